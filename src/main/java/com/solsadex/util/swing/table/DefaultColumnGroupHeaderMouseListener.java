package com.solsadex.util.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Routes each header click by the zone it lands in, then always passes it on to the protected
 * hook, whether or not a built-in action ran.
 */
public class DefaultColumnGroupHeaderMouseListener extends MouseAdapter{

	private final JTable table;
	
	/**
	 * Construct an instance of this class. It will manage the following actions on Column Header:<br>
	 * - auto fit column width (double click on resize handle)<br>
	 * - three state sort toggle (single click on column)<br>
	 * - filter edition (click on filter zone)<br>
	 *
	 * @param table The JTable managed.
	 */
	public DefaultColumnGroupHeaderMouseListener(final JTable table){
		this.table = table;
	}

	@Override
	public void mouseClicked(final MouseEvent event){

		// This is -1 when the click is to the right of the last column, and modelColumn is -1 too
		// in that case.
		final int viewColumn = table.getColumnModel().getColumnIndexAtX(event.getX());
		final int modelColumn = viewColumn >= 0 ? table.convertColumnIndexToModel(viewColumn): -1;
		final ResizeZonePosition resizeZoneposition = ColumnGroup.getResizeZonePosition(table, viewColumn, event.getPoint());

		switch (resizeZoneposition){
		case LEFT_RESIZE_ZONE:
			// The left edge of a column is the border it shares with the previous column, so that
			// column is auto-fitted. The first column has no left neighbour.
			if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() > 1 && viewColumn > 0)
				AutoFitUtil.autoFitColumnWidth(table, viewColumn - 1);
			break;
		case RIGHT_RESIZE_ZONE:
			if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() > 1)
				AutoFitUtil.autoFitColumnWidth(table, viewColumn);
			break;
		case COLUMN_ZONE:
			// A click count of exactly 1 means later clicks of a quick series do not cycle the
			// sort order again.
			if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 1 && viewColumn >= 0 && table.getRowSorter() instanceof ThreeStateToggleTableRowSorter){
				final ThreeStateToggleTableRowSorter sorter = (ThreeStateToggleTableRowSorter)table.getRowSorter();
				final int column = table.convertColumnIndexToModel(viewColumn);
				sorter.threeStateSortOrder(column);
			}
			break;
		case FILTER_ZONE:
			// the column model is indexed by view position
			final TableColumn column_ = table.getColumnModel().getColumn(viewColumn);
			final boolean hasColumnFilter = column_.getHeaderRenderer() instanceof ColumnFilterHeaderRenderer;
			// The shared default renderer and a per-column renderer can both enter edit on the
			// same click. The last argument tells them apart.
			if (table.getTableHeader().getDefaultRenderer() instanceof ColumnFilterHeaderRenderer){
				final ColumnFilterHeaderRenderer headerRenderer = (ColumnFilterHeaderRenderer)table.getTableHeader().getDefaultRenderer();
				headerRenderer.enterEdit(event, viewColumn, modelColumn, false);
			}
			if (hasColumnFilter){
				final ColumnFilterHeaderRenderer headerRenderer = (ColumnFilterHeaderRenderer)column_.getHeaderRenderer();
				headerRenderer.enterEdit(event, viewColumn, modelColumn, true);
			}
			break;
		default:
			break;
		}

		// The hook also gets -1 columns and clicks that matched no action.
		mouseClicked(event, viewColumn, modelColumn, resizeZoneposition);
	}

	/**
	 * Get JTable managed by this listener.
	 * 
	 * @return The JTable.
	 */
	public JTable getTable(){

		return table;
	}

	/**
	 * Can be implemented by sub classes. Default implementation does nothing.
	 * 
	 * @param event
	 *            The <code>MouseEvent</code> reported.
	 * @param viewColumn
	 *            The view column in which the mouse event occurs (-1 if no column).
	 * @param modelColumn
	 *            The model column in which the mouse event occurs (-1 if no column).
	 * @param resizeZonePosition
	 *            The <code>ResizeZonePosition</code> of the mouse click in the header.
	 */
	protected void mouseClicked(final MouseEvent event, final int viewColumn, final int modelColumn, final ResizeZonePosition resizeZonePosition){

	}
}
