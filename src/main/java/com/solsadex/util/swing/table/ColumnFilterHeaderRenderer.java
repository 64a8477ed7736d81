/*
 * Renders a table header cell as two stacked rows: the sorted-header title on top, and below it a
 * filter line showing the column's filter text with a removal icon, or a prompt when there is
 * none. Filters are kept per model column index. enterEdit either removes a filter, when the click
 * lands on the icon, or overlays a text field on the filter row. When the edit stops, the map is
 * updated and fillRowFilter rebuilds the row sorter's filter as an AND of one text filter per
 * column. Cancelling or losing focus only removes the editor.
 */
package com.solsadex.util.swing.table;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class ColumnFilterHeaderRenderer extends JPanel implements TableCellRenderer
, CellEditorListener, FocusListener {

	private static final LoggerIF LOGGER=Logger.getLogger(ColumnFilterHeaderRenderer.class);
	
	private final JTable table;
	/**
	 * Filter text keyed by model column index, so entries follow a column when it is moved; a
	 * missing or blank entry means the column has no filter.
	 */
	private final Map<Integer, String> filterByColumn;
	private final SortedTableHeaderRenderer sortedTableHeaderRenderer;
	private final JLabel filterRenderer;
	/**
	 * Current inline editor and its component. They are non-null only while a filter is being
	 * edited, and removeEditor clears both.
	 */
	private DefaultCellEditor filterEditor;
	private Component filterEditorComp;
	/**
	 * The view index places and repaints the editor; the model index is the key into
	 * filterByColumn.
	 */
	private int editingViewColumn;	
	private int editingColumnModelIndex;
	
	public ColumnFilterHeaderRenderer(JTable table) {
		this.table=table;
		this.filterByColumn=new HashMap<>();
		
		this.sortedTableHeaderRenderer=new SortedTableHeaderRenderer(table);
		// Two equal rows: the column title above, the filter line below.
		super.setLayout(new GridLayout(2,1));
		super.add(this.sortedTableHeaderRenderer);
		
		
		this.filterRenderer=new JLabel();
		this.filterRenderer.setHorizontalTextPosition(SwingConstants.LEADING);
		this.filterRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		
		this.filterRenderer.setBorder(new BevelBorder(BevelBorder.RAISED));
		super.add(this.filterRenderer);
		
	}	
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		
		this.sortedTableHeaderRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// A null table falls back to the table given at construction.
		if(table==null) {
			LOGGER.warn("  table is null in Header renderer !");
			table=this.table;
		}
		// Filters are stored by model index, so the view column is converted before the lookup.
		int modelIndex=table.convertColumnIndexToModel(column);
		String filter=this.filterByColumn.get(modelIndex);
		if(filter!=null && !filter.isEmpty()) {
			this.filterRenderer.setText(filter);
			this.filterRenderer.setFont(this.filterRenderer.getFont().deriveFont(Font.PLAIN));
			this.filterRenderer.setIcon(IconManagement.getIcon(IconKey.FILTER_REMOVAL));
			this.sortedTableHeaderRenderer.setFont(this.sortedTableHeaderRenderer.getFont().deriveFont(Font.BOLD));
		} else {
			this.filterRenderer.setText(BasicPluginManagement.getInstance().getString("Dic_Xm_Name_Filter_On_Column"));
			this.filterRenderer.setFont(this.filterRenderer.getFont().deriveFont(Font.ITALIC));
			this.filterRenderer.setIcon(null);
		}
		// The same panel and its two children are reconfigured and returned for every column.
		return this;
		
	}

	/**
	 * Does nothing when disabled, or when an editor already open refuses to stop. threeRowsHeader
	 * puts the editor in the last third of the header instead of the lower half.
	 */
	public void enterEdit(MouseEvent e, int viewColumn, int columnModelIndex, boolean threeRowsHeader) {
		if(!this.isEnabled())
			{ return; }
		Rectangle rect=this.table.getTableHeader().getHeaderRect(viewColumn);
		
		// Commits any editor already open; stopCellEditing reaches editingStopped, which stores
		// that filter and removes the editor.
		if(this.filterEditor!=null && !this.filterEditor.stopCellEditing())
			{ return; }
		
		this.editingViewColumn=viewColumn;
		this.editingColumnModelIndex=columnModelIndex;
		String filter=this.filterByColumn.get(this.editingColumnModelIndex);
		if(filter!=null && !filter.isBlank()) {
			Font filterFont=this.filterRenderer.getFont();
			// The removal icon is taken to be 16 px wide when hit-testing the click.
			int deleteIconSize=16;
			int deleteIconDisplayStart;
			int filterTextFontWidth=(int)filterFont.getStringBounds(filter, 
										new FontRenderContext(filterFont.getTransform(), true, true)).getWidth();
			// Example: with rect.x 100, width 200, text width 60 and icon gap 4, the start is 100
			// + (200-60-4-16)/2 + 60 + 4 = 224, so a click with x from 224 to 240 removes the
			// filter. Text wider than the cell pins the icon to the right edge, inside the border
			// inset.
			if(filterTextFontWidth > rect.width - deleteIconSize) {
				deleteIconDisplayStart=rect.x + rect.width - deleteIconSize - this.filterRenderer.getInsets().right;
			} else {
				deleteIconDisplayStart=rect.x + (rect.width - filterTextFontWidth - this.filterRenderer.getIconTextGap() - deleteIconSize)/2
						+ filterTextFontWidth + this.filterRenderer.getIconTextGap();
			}
			// click on the filter removal icon
			if(e.getX()>=deleteIconDisplayStart && e.getX()<=(deleteIconDisplayStart + deleteIconSize)) {
				this.filterByColumn.remove(this.editingColumnModelIndex);
				// The row filter is rebuilt at once, and only this header cell is repainted.
				this.fillRowFilter();
				this.table.getTableHeader().repaint(this.table.getTableHeader().getHeaderRect(this.editingViewColumn));
				return;
			}
		}
		
		// Each edit gets a fresh editor, seeded with the current filter, or null when there is
		// none.
		this.filterEditor=new DefaultCellEditor(new JTextField());
		int row = -10; // header cell, not a table row
		this.filterEditorComp=this.filterEditor.getTableCellEditorComponent(this.table, filter, true, row, this.editingViewColumn);
		Rectangle cellRect=this.table.getTableHeader().getHeaderRect(this.editingViewColumn);
		// Example: a header 41 px high gives an editor (41+1)/3 = 14 px tall, moved down 28 px, or
		// (41+1)/2 = 21 px tall, moved down 21 px.
		this.filterEditorComp.setSize(cellRect.width, threeRowsHeader?
				(cellRect.height+1)/3:(cellRect.height+1)/2);
		Point loc=cellRect.getLocation();
		if(threeRowsHeader) {
			loc.y+=2*((cellRect.height+1)/3);				
		} else {
			loc.y+=(cellRect.height+1)/2;
		}
		this.filterEditorComp.setLocation(loc);
		// Adding the field as a child of the header paints it over the cell.
		this.table.getTableHeader().add(this.filterEditorComp);
		
		// Stop and cancel events come back to editingStopped and editingCanceled, and losing focus
		// cancels through focusLost.
		this.filterEditor.addCellEditorListener(this);
		this.filterEditorComp.requestFocus();
		this.filterEditorComp.addFocusListener(this);
	}
	
	/**
	 * Detaches both listeners and the component so later events no longer reach this renderer;
	 * does nothing when no editor is open.
	 */
	private void removeEditor() {
		if(this.filterEditor!=null) {
			this.filterEditor.removeCellEditorListener(this);
			this.filterEditor=null;
			this.filterEditorComp.removeFocusListener(this);
			this.table.getTableHeader().remove(this.filterEditorComp);
			this.filterEditorComp=null;
			this.table.getTableHeader().repaint(this.table.getTableHeader().getHeaderRect(this.editingViewColumn));
		}
	}
	
	/**
	 * Acts only when the sorter is a TableRowSorter. Columns with no view index (-1) are skipped,
	 * but their filter stays in the map. An empty list clears filtering instead of setting an
	 * empty AND.
	 */
	private void fillRowFilter() {
		if(this.table.getRowSorter() instanceof TableRowSorter) {
			List<RowFilter<TableModel, Integer>> filters=new ArrayList<>();
			this.filterByColumn.entrySet().forEach(entry -> {
				Integer modelIndex=entry.getKey();
				String filter=entry.getValue();
				int viewIndex=this.table.convertColumnIndexToView(modelIndex);
				if(viewIndex>=0) {
					RowFilter<TableModel, Integer> rowFilter=TextFilter.filter(this.table, filter, viewIndex);
					filters.add(rowFilter);
				}
			});
			@SuppressWarnings("unchecked")
			TableRowSorter<? extends TableModel> sorter=(TableRowSorter<? extends TableModel>)this.table.getRowSorter();
			if(filters.isEmpty())
				{ sorter.setRowFilter(null); }
			else
				{ sorter.setRowFilter(RowFilter.andFilter(filters)); }
		}
	}
	
	
	@Override
	public void editingStopped(ChangeEvent e) {
		// Blank text or a non-String value deletes the column's filter; anything else replaces it.
		if(this.filterEditor!=null) {
			Object value=this.filterEditor.getCellEditorValue();
			if(value instanceof String) {
				String filter=(String)value;
				if(filter.isBlank())
					{ this.filterByColumn.remove(this.editingColumnModelIndex); }
				else {
					this.filterByColumn.put(this.editingColumnModelIndex, filter);
				}
				
			} else {
				this.filterByColumn.remove(this.editingColumnModelIndex);
			}
			this.fillRowFilter();
				
		}
		this.removeEditor();
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		this.removeEditor();
		
	}

	@Override
	public void focusGained(FocusEvent e) {
		// nothing to do
	}

	/**
	 * Cancelling here means text not committed with Enter is dropped when the field loses focus.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		if(this.filterEditor!=null)
			{ this.filterEditor.cancelCellEditing(); }
	}

	/**
	 * Disabling lowers the filter row's bevel and cancels any open edit; enterEdit then ignores
	 * clicks.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(this.filterRenderer!=null) {
			this.filterRenderer.setEnabled(enabled);
			this.filterRenderer.setBorder(new BevelBorder(enabled?BevelBorder.RAISED:BevelBorder.LOWERED));
		}
		if(!enabled && this.filterEditor!=null) {
			this.filterEditor.cancelCellEditing();
		}
		this.table.getTableHeader().repaint();
			
	}
	
	

	
}
