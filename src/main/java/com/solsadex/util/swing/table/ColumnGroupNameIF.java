/*
 * Maps a model column index to its group key; null means ungrouped.
 */
package com.solsadex.util.swing.table;

public interface ColumnGroupNameIF<T> {
	T getColumnGroup(int modelIndex);
}
