package com.solsadex.junon.swing.operation;

import javax.swing.table.AbstractTableModel;

/**
 * Single-column row header covering global rows minRow to maxRow inclusive.
 */
public class RowTableModel extends AbstractTableModel
{
	private final int minRow;
	private int maxRow;
	
	
	public RowTableModel(int minRow, int maxRow)
	{
		this.minRow = minRow;
		this.maxRow = maxRow;
	}
	
	public void setMaxRow(int maxRow)
	{
		this.maxRow = maxRow;
		fireTableStructureChanged();
	}
	
	@Override
	public int getRowCount() {
		// Inclusive bounds; minRow 10 and maxRow 14 give 5 rows.
		return maxRow - minRow + 1;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	
	@Override
	public Object getValueAt(int row, int column) {
		// Shows 1-based numbers; with minRow 10, local row 0 displays 11.
		return this.minRow + row + 1;	
	}
	
	
	@Override
	public String getColumnName(int column) {
		return "";
	}
	
	
	/**
	 * Retourne l'indice de la première ligne (0-based) gérée par le model
	 *
	 * @return
	 */
	public int getMinRow() {
		return minRow;
	}
	
	/**
	 * Retourne l'indice de la dernière ligne (0-based) gérée par le model
	 * @return
	 */
	public int getMaxRox() {
		return maxRow;
	}
	
	
}
