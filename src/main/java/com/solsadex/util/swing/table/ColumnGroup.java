/*
 * A header group node whose children are table columns or nested groups, with a label and a flag
 * that alternates between neighbouring groups. setColumnGroup rebuilds a GroupableTableHeader's
 * groups by walking columns in view order and starting a new group whenever the ColumnGroupNameIF
 * key changes. getResizeZonePosition sorts a header point into group, resize, filter or column
 * zones, using the same row fractions as ColumnFilterHeaderRenderer. getSize sums child widths
 * recursively and takes its height from the renderer.
 */
package com.solsadex.util.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ColumnGroup {
	private ColumnGroupRenderer renderer;
	private final List<Object> children;
	private final String text;
	private final boolean alternate;

	/**
	 * Example: keys A, A, null, B. Column 0 starts group A and flips parity to false, and column 1
	 * joins it. Column 2 flips to true with no group. Column 3 flips to false and starts group B.
	 * Parity thus flips on every key change, including into or out of no group. Equal keys that
	 * are not adjacent make separate groups. Other header types are left untouched.
	 */
	public static void setColumnGroup(ColumnGroupRenderer groupRenderer, JTableHeader header, ColumnGroupNameIF<?> columnGroupName) {

		if(header instanceof GroupableTableHeader) {
			GroupableTableHeader groupableTableHeader=(GroupableTableHeader) header;
			
	        groupableTableHeader.resetColumnGroup();
			
			ColumnGroup columnGroup=null;
			Object part=null;
			boolean useOddGroup=true;
			for(int pos=0; pos<groupableTableHeader.getColumnModel().getColumnCount(); ++pos) {
				TableColumn col=groupableTableHeader.getColumnModel().getColumn(pos);
				int modelIndex=col.getModelIndex();
				if(part!=null?!part.equals(columnGroupName.getColumnGroup(modelIndex)):columnGroupName.getColumnGroup(modelIndex)!=null) {
					useOddGroup=!useOddGroup;
					part=columnGroupName.getColumnGroup(modelIndex);
					columnGroup=part!=null?new ColumnGroup(groupRenderer, part.toString(), useOddGroup):null;
					if(columnGroup!=null)
						{ groupableTableHeader.addColumnGroup(columnGroup); }
				}					
				col.setIdentifier(useOddGroup); // identifier holds the group parity
				if(columnGroup!=null)
					{ columnGroup.add(col); }
				
			}
		}
	}
	
	/**
	 * Checks run in order: group band, then the resize edges, then the filter band, else column.
	 * Example: with height 60, a filter renderer and groups, y below 20 is GROUP and y above 40 is
	 * FILTER. If only the default renderer filters, the FILTER band starts above 30 + 15 = 45.
	 */
	public static ResizeZonePosition getResizeZonePosition(JTable table, int columnIndex, Point point) {
		
		if(columnIndex<0)
			{ return ResizeZonePosition.OUT_ZONE; }
		boolean displayGroup=table.getTableHeader() instanceof GroupableTableHeader;
		
		Rectangle rect=table.getTableHeader().getHeaderRect(columnIndex);
		
		TableColumn column=table.getColumnModel().getColumn(columnIndex);
		
		boolean hasColumnFilter=column.getHeaderRenderer() instanceof ColumnFilterHeaderRenderer;
		
		if(displayGroup) {
			if(hasColumnFilter) {
				if(point.y<rect.y + (rect.height/3))
					{ return ResizeZonePosition.GROUP_ZONE; }
			} else {
				if(point.y<rect.y + (rect.height/2))
					{ return ResizeZonePosition.GROUP_ZONE; }
			}
		}
		
		if(isAround(point.x, rect.x))
			{ return ResizeZonePosition.LEFT_RESIZE_ZONE; }
		
		if(isAround(point.x, rect.x + rect.width))
			{ return ResizeZonePosition.RIGHT_RESIZE_ZONE; }
		
		if(hasColumnFilter ||
			(table.getTableHeader().getDefaultRenderer() instanceof ColumnFilterHeaderRenderer)) {
			if(displayGroup) {
				if(hasColumnFilter) {
					if(point.y>rect.y + 2*(rect.height/3))
						{ return ResizeZonePosition.FILTER_ZONE; }
				} else {
					if(point.y>rect.y +(rect.height/2) + (rect.height/4))
						{ return ResizeZonePosition.FILTER_ZONE; }
				}
			} else {
				if(point.y>rect.y + (rect.height/2))
					{ return ResizeZonePosition.FILTER_ZONE; }
			}
		}
		return ResizeZonePosition.COLUMN_ZONE;
	}
	
	/**
	 * True within 3 px on either side, a 7 px band.
	 */
	private static boolean isAround(int x, int limit) {
		int limitSize=3;
		return Math.abs(x - limit)<=limitSize;
	}
	
	public ColumnGroup(ColumnGroupRenderer renderer, String text, boolean alternate) {
		super();
		this.renderer=renderer;
		this.text=text;
		this.alternate=alternate;
		this.children=new ArrayList<>();
	}

	public void add(TableColumn c) {
		if (c == null) {
			return;
		}
		this.children.add(c);
	}

	
	public void add(ColumnGroup g) {
		if (g == null) {
			return;
		}
		this.children.add(g);
	}
	
	/**
	 * Depth-first search that returns the chain from this group down to the group directly holding
	 * c, or null. Each branch gets a cloned list, so a failed branch leaves no entries behind.
	 */
	@SuppressWarnings("unchecked")
	public List<ColumnGroup> getColumnGroups(TableColumn c, ArrayList<ColumnGroup> g) {
		g.add(this);
		if (this.children.contains(c)) {
			return g;
		}
		for(Object obj:this.children) {
			if(obj instanceof ColumnGroup) {
				List<ColumnGroup> groups=((ColumnGroup)obj).getColumnGroups(c, (ArrayList<ColumnGroup>)g.clone());
				if(groups!=null)	
					{ return groups; }
			}
		}
		return null;
	}

	/**
	 * The renderer may be shared, so the alternate flag is set on every call.
	 */
	public TableCellRenderer getHeaderRenderer() {
		this.renderer.setAlternate(this.alternate);
		return renderer;
	}

	public void setHeaderRenderer(ColumnGroupRenderer renderer) {
		if (renderer!=null)
			{ this.renderer = renderer; }
	}

	public Object getHeaderValue() {
		return this.text;
	}

	/**
	 * The renderer is asked with row and column -1 only for its preferred height.
	 */
	public Dimension getSize(JTableHeader header) {
		
		Component comp=this.renderer.getTableCellRendererComponent(header.getTable(), getHeaderValue(), false, false, -1, -1);
		
		int height=comp.getPreferredSize().height;
		int width=0;
		for(Object obj:children) {
			if(obj instanceof TableColumn) {
				TableColumn aColumn=(TableColumn)obj;
				width+=aColumn.getWidth();
			} else {
				width+=((ColumnGroup)obj).getSize(header).width;
			}
		}
		return new Dimension(width, height);
	}
	
	@Override
	public String toString() {
		return "ColumnGroup{text="+this.text+"}";
	}

}
