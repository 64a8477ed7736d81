/*
 * Paints a JTable in two passes. The standard BasicTableUI pass draws every cell at its own width.
 * Then, for the rows inside the clip, each cell whose value is an NC10nGraphElemType with a cell
 * width above one is painted again over the union of the cells it covers, so its content runs
 * across the neighbouring columns. The second pass uses the table's own renderer and the inherited
 * rendererPane, and it skips the cell being edited.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.shared.NC10nGraphElemType;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * UI des tables de la grille des opérations : une cellule dont l'élément occupe plusieurs colonnes
 * ({@link NC10nGraphElemType#getCellWidth()}) est dessinée sur toute sa largeur.
 */
public class OperationPartTableUI extends BasicTableUI {

	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		Rectangle clip = g.getClipBounds();
		int rowCount = table.getRowCount();
		int colCount = table.getColumnCount();
		if (clip == null || rowCount == 0 || colCount == 0) {
			return;
		}
		// A clip edge outside the rows gives -1. A top edge above the first row then starts at row
		// 0, and a bottom edge below the last row ends at the last row.
		int rMin = table.rowAtPoint(clip.getLocation());
		int rMax = table.rowAtPoint(new java.awt.Point(clip.x, clip.y + clip.height - 1));
		rMin = rMin < 0 ? 0 : rMin;
		rMax = rMax < 0 ? rowCount - 1 : rMax;
		for (int r = rMin; r <= rMax; r++) {
			for (int col = 0; col < colCount; col++) {
				Object value = table.getValueAt(r, col);
				if (value instanceof NC10nGraphElemType) {
					// The span is clamped to the last column. For example, width 3 at column 4 of
					// 6 columns gives last = min(4 + 3 - 1, 5) = 5.
					int last = Math.min(col + ((NC10nGraphElemType) value).getCellWidth() - 1, colCount - 1);
					if (last > col) {
						Rectangle rect = table.getCellRect(r, col, false).union(table.getCellRect(r, last, false));
						if (rect.intersects(clip)) {
							paintSpanningCell(g, rect, r, col);
						}
					}
				}
			}
		}
	}

	private void paintSpanningCell(Graphics g, Rectangle rect, int row, int col) {
		// The cell being edited is shown by its editor, so its renderer is not painted over the
		// span.
		if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == col) {
			return;
		}
		Component component = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
		rendererPane.paintComponent(g, component, table, rect.x, rect.y, rect.width, rect.height, true);
	}
}
