/*
 * Fills a table's visible width with as many columns of one shared width as fit, capped by
 * cellCount, and rebuilds them when the table's parent is resized. When the user drags a header
 * column to a new width, that width becomes the shared width. The columns are rebuilt on mouse
 * release, and resize events are ignored while the drag is pending. The constructor installs the
 * model on the table and adds a narrow row header if the table sits in a scroll pane's viewport.
 */
package com.solsadex.util.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * This classe allow to Adapt the cell to the panel size. The main idea is to
 * concentrate column size adaptation. The table has to be put in a Scrollpane
 * before this TableColumnModel is created; it then installs itself on the table.
 * <br/>
 * {@link #setCellCount(int)} allow to set the number but columns max (in case of) <br/>
 * {@link #adapt(int)} allow to both see modify the size of each column.
 * 
 */
public class AutoAdaptiveTableColumnModel extends DefaultTableColumnModel {

	  private final JTable jTable;
	  private final Component component;
	  private final RowHeaderResizer rowHeaderResizer ;
	  private final JTable rowHeader ;
	  /**
	   * The one width used for every column; it must be positive, because initializeColums divides
	   * by it and zero throws ArithmeticException.
	   */
	  private int columnWidth;
	  /**
	   * True from a header drag until the mouse is released, and suppresses resize-driven rebuilds
	   * in between.
	   */
	  private boolean armed;
	  /**
	   * Starts at 0, so the constructor builds no columns until setCellCount gives a positive
	   * count.
	   */
	  private int cellCount;

	public AutoAdaptiveTableColumnModel(JTable jTable,int columnWidth,int rowHeight)
	{
		this.columnWidth = columnWidth;
		this.jTable = jTable;
		// The table's parent at construction time; it is both the component whose resizes are
		// watched and the base for the width measured in initializeColums.
		this.component = jTable.getParent();
		jTable.setRowHeight(rowHeight);
		if (component instanceof JViewport )
		{
			// Assumes a viewport's parent is a JScrollPane; any other parent would throw
			// ClassCastException here.
			JScrollPane jScrollPane = (JScrollPane) component.getParent() ;
		    this.rowHeader= new JTable(new SprRowHeaderModel(jTable,false));
		    Dimension d = rowHeader.getPreferredScrollableViewportSize() ;
		    d.width = 10 ;
		    rowHeader.setPreferredScrollableViewportSize(d) ;
		    rowHeader.setCellSelectionEnabled(false) ;
		   	rowHeader.setRowHeight(rowHeight);
		   	// Borrows the header renderer so row header cells look like column header cells.
		   	rowHeader.setDefaultRenderer(Object.class, jTable.getTableHeader().getDefaultRenderer());
		    jScrollPane.setRowHeaderView(rowHeader);
		    this.rowHeaderResizer = new RowHeaderResizer(jScrollPane);
		    rowHeaderResizer.setAlwaysGlobal(true);
		    rowHeaderResizer.setMinHeight(50);
		}
		else
		{
			rowHeaderResizer = null ;
			rowHeader = null ;
		}
		// Stops model changes from recreating columns, and turns off auto-resize so the set widths
		// stand. Reordering is disabled because column i always shows model column i.
		jTable.setAutoCreateColumnsFromModel(false);
		jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable.getTableHeader().setReorderingAllowed(false);
		initializeColums();
		jTable.setColumnModel(this);
		addColumnModelListener(new SpecificTableColumnModelListener());
		component.addComponentListener(new SpecificComponentListener());
		jTable.getTableHeader().addMouseListener(new SpecificHeaderMouseListener());
	}
	
	/**
	 * A count of zero or less does not rebuild, so the current columns stay until the next rebuild
	 * removes them.
	 */
	public void setCellCount(int cells)
	{
		cellCount = cells;
		if (cells > 0) initializeColums() ;
	}

	public int getColumnHeight()
	{
		return jTable.getRowHeight();
	}
	
	public int getColumnWidth()
	{
		return columnWidth;
	}
	
	public void adapt(int columnWidth)
	{
		this.columnWidth = columnWidth ;
		initializeColums();
	}
	
	private void initializeColums()
	{
		// Measures the parent of the table's parent, which is the scroll pane when the table is in
		// a viewport. Example: a width of 450 with columnWidth 100 gives 4 visible columns, and
		// cellCount 10 yields 4 columns while cellCount 3 yields 3. A width of 50 gives 0, which
		// is raised to 1.
		int width = component.getParent().getSize().width  ;
		int nbColVisible = width/columnWidth ;
		if (nbColVisible == 0) nbColVisible = 1 ;
		int itt = cellCount < nbColVisible ? cellCount : nbColVisible ;
        while(getColumnCount() != 0) removeColumn(getColumn(0));
		for(int i=0;i<itt;i++)
		{
			// Column i maps to model index i, so columns always show the model's first itt columns
			// in order.
			this.addColumn(new TableColumn(i,columnWidth));
		}
	}
	
	private  class SpecificTableColumnModelListener implements TableColumnModelListener {

    	@Override
    	public void columnAdded(TableColumnModelEvent e) {
    	    
    	}
    	
    	@Override
    	public void columnRemoved(TableColumnModelEvent e) {
    	    
    	    
    	}
    	
    	@Override
    	public void columnMoved(TableColumnModelEvent e) {
    	    
    	    
    	}
    	
    	@Override
    	public void columnMarginChanged(ChangeEvent e) {
    	    // The resizing column is set only while the user drags in the header, so margin
    	    // changes from adding or removing columns are ignored here.
    	    TableColumn column = jTable.getTableHeader().getResizingColumn();
    	    if (column != null) { 
    	        columnWidth = column.getWidth();
                armed = true;
    	    }
    	    
    	}
    	
    	@Override
    	public void columnSelectionChanged(ListSelectionEvent e) {
    	    
    	    
    	}
    	
    }
	
    private class SpecificComponentListener implements ComponentListener {
        
        @Override
        public void componentResized(ComponentEvent e) {
            // Resizes during a pending header drag are skipped so the dragged width is not
            // overwritten before release.
            if (!armed) initializeColums();
        }
        
        @Override
        public void componentMoved(ComponentEvent e) {
            
            
        }
        
        @Override
        public void componentShown(ComponentEvent e) {
            
            
        }
        
        @Override
        public void componentHidden(ComponentEvent e) {
        	
        	
        }

    }
    
    private class SpecificHeaderMouseListener implements MouseListener {
        
        @Override
        public void mouseClicked(MouseEvent e) {
            
        }
        
        @Override
        public void mousePressed(MouseEvent e) {
            
        }
        
        @Override
        public void mouseReleased(MouseEvent e) {
            // Rebuilding on release spreads the dragged width to every column and recounts how
            // many fit.
            if (armed) {
                armed = false;
                initializeColums();
            }
        }
        
        @Override
        public void mouseEntered(MouseEvent e) {
            
            
        }
        
        @Override
        public void mouseExited(MouseEvent e) {
            
        }

    }
}
