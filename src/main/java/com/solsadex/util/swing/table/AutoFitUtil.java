package com.solsadex.util.swing.table;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <b>Resize the size of the columns, according to the width of their contents.<br/></b>
 *  Do not take account of width "" ==&gt; Should be used alone.<br>
 *  Detail :
 *  #getDefaultRenderer(xxx.class)  not used => getDefaultRenderer,...
 *       take the renderer that is bind to the class of an object to be display not the class of columns but still not the default one ...
 */
public class AutoFitUtil 
{
    private final static LoggerIF LOGGER = Logger.getLogger(AutoFitUtil.class);

	//--------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------- Public static method
	// --------------------------------- avoid to have to manage column resize report manually
	//--------------------------------------------------------------------------------------------
	//-------------
	/** Margin of any resized column to avoid to fit "precisly" at the end */
	//-------------
	private final static int DEFAULT_COLUMN_MARGIN = 10; 
	//-------------
	/** 
	 * By default header takes exactly the width to display
	 *  ==&gt; too little if sort is available  a ^ icon now indicate if sorted/desc/asc
	 */
	//-------------
	private final static int DEFAULT_HEADER_MARGIN = 20; 
	 
    
	//--------------------------------------------------------------------  
	/**
	 * Set the column width to the header width or the greater column to render.<br/>
	 * @param table
	 * @param viewColumn : view index (not model)
	 */
	public static void autoFitColumnWidth(JTable table, int viewColumn) {
		autoFitColumnWidth(table,viewColumn, DEFAULT_HEADER_MARGIN, DEFAULT_COLUMN_MARGIN);
	}
	//--------------------------------------------------------------------  
	/**
	 * Set the column width to the header width or the greater column to render.<br/>
	 * @param table
	 * @param viewColumn : view index (not model)
	 */
	public static void autoFitColumnWidth(JTable table, int viewColumn,int headerMargin, int columnMargin) {
		// JTable counts view rows, so rows hidden by a sorter's filter are not measured.
		int rowCount = table.getRowCount();
		TableColumn column = table.getColumnModel().getColumn(viewColumn);
		int width = -1;
		// Renderer precedence is the column's own header renderer, then the header default, then
		// the Object default.
		TableCellRenderer h = column.getHeaderRenderer();
		if (h == null) h =  table.getTableHeader().getDefaultRenderer();
		if (h == null) h =  table.getDefaultRenderer(Object.class);  // TODO we could use class given by #getColumnClass(index) ... but still get the default one
	    LOGGER.debug("autoFitColumnWidth for column "+viewColumn);
		if (h != null)
		{
			// Row -1 tells the renderer this is the header.
			Component c = h.getTableCellRendererComponent(table, table.getColumnName(viewColumn), false, false, -1, viewColumn);
			// headerMargin leaves room beyond the header text, such as for a sort icon.
			width = c.getPreferredSize().width+headerMargin; 
		    LOGGER.debug("   Header width : "+width);
		}
		for (int viewRow = 0; viewRow < rowCount; viewRow++) 
		{
			// Renderers are fetched per cell, so each cell is measured with the renderer that
			// would paint it.
			TableCellRenderer r = table.getCellRenderer(viewRow, viewColumn);
			Component c = r.getTableCellRendererComponent(table, table.getValueAt(viewRow, viewColumn), false, false, viewRow, viewColumn);
		    // With a header of 60+20=80 and a widest cell of 90+10=100, the preferred width
		    // becomes 100.
		    width = Math.max(width, c.getPreferredSize().width+columnMargin);
		    LOGGER.debug("     Row width : "+width+"     PreferredSize : "+c.getPreferredSize().width);
		}
		// width stays -1 only when there is neither a header renderer nor any row; the column is
		// then left unchanged.
		if(width >= 0) column.setPreferredWidth(width);
	}
	 
	public static void autoFitColumnWidths(JTable jTable)
	{
        TableColumnModel columnModel = jTable.getColumnModel();
		for (int c=columnModel.getColumnCount()-1;c>=0;c--) 
		{
			autoFitColumnWidth(jTable,c);
		}
	}
	public static void autoFitColumnWidths(JTable jTable,int headerMargin, int columnMargin)
	{
        TableColumnModel columnModel = jTable.getColumnModel();
		for (int c=columnModel.getColumnCount()-1;c>=0;c--) 
		{
			autoFitColumnWidth(jTable,c,headerMargin,columnMargin);
		}
	}
	/** Static Only */
    private AutoFitUtil(){}}
