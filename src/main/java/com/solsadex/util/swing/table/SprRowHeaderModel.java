package com.solsadex.util.swing.table;

import java.beans.PropertyChangeEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Model of a row header: one column, as many rows as the main table, following its changes.
 * Each row shows its number (from 1) when asked, else nothing.
 */
public class SprRowHeaderModel extends AbstractTableModel {

	private final JTable mainTable;
	private final boolean showRowNumbers;
	/**
	 * Any change of the main model is passed on as a full data change, so the header asks again
	 * for its row count.
	 */
	private final TableModelListener mainModelListener = e -> fireTableDataChanged();

	/**
	 * @param mainTable the table whose rows the header follows
	 * @param showRowNumbers whether each row shows its number
	 */
	public SprRowHeaderModel(final JTable mainTable, final boolean showRowNumbers) {
		this.mainTable = mainTable;
		this.showRowNumbers = showRowNumbers;
		mainTable.getModel().addTableModelListener(mainModelListener);
		// The header must follow a model swapped later on the main table, not only the model
		// present now.
		mainTable.addPropertyChangeListener("model", this::modelChanged);
	}

	private void modelChanged(final PropertyChangeEvent e) {
		// Detach from the old model so it no longer refreshes this header, then attach to the new
		// one.
		if (e.getOldValue() instanceof TableModel) {
			((TableModel) e.getOldValue()).removeTableModelListener(mainModelListener);
		}
		if (e.getNewValue() instanceof TableModel) {
			((TableModel) e.getNewValue()).addTableModelListener(mainModelListener);
		}
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		// The main table's row count is taken on every call and never stored, so both tables
		// always report the same number of rows.
		return mainTable.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(final int column) {
		return "";
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// Numbers start at 1: row 0 shows "1".
		return showRowNumbers ? Integer.toString(rowIndex + 1) : "";
	}
}
