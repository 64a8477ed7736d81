/*
 * Header renderer told by ColumnGroup which alternating style to draw.
 */
package com.solsadex.util.swing.table;

import javax.swing.table.TableCellRenderer;

public interface ColumnGroupRenderer extends TableCellRenderer {

	void setAlternate(boolean alternate);

}
