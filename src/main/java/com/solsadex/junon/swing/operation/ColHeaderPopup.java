/*
 * Fills the popup for a column header click on a contained table. prepare turns the clicked column
 * into an index over the whole container, then adds only the actions the container allows: split
 * before or after, move left or right, and release lock when there is more than one table. Each
 * action calls back into the container with that index. prepare only appends items, so it expects
 * a freshly built popup.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.util.swing.StrMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

public class ColHeaderPopup extends JPopupMenu {

	private final TablesContainer tablesContainer;

	public ColHeaderPopup(final TablesContainer tablesContainer) {
		this.tablesContainer = tablesContainer;
	}

	public TablesContainer getTablesContainer() {
		return tablesContainer;
	}

	public void prepare(final MouseEvent e) {
		final JTableHeader source = (JTableHeader) e.getSource();
		final ContainedTable table = (ContainedTable) source.getTable();
		final int columnId = table.columnAtPoint(e.getPoint());
		// Local header columns are offset by the table's first column. For example, a table
		// starting at column 4 with a click on its column 2 gives container column 6.
		final int actualColumnId = table.getModel().getColFrom() + columnId;
		// The boolean picks the side of the split: true splits before the column, false after it.
		if (tablesContainer.canBeColSplitted(actualColumnId, true)) {
			add(new StrMenuItem(tablesContainer.getString("dic_xm_dynamic_table_split_before"), null, new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					tablesContainer.splitByColumn(actualColumnId, true, true);
				}
			}));
		}
		if (tablesContainer.canBeColSplitted(actualColumnId, false)) {
			add(new StrMenuItem(tablesContainer.getString("dic_xm_dynamic_table_split_after"), null, new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					tablesContainer.splitByColumn(actualColumnId, false, true);
				}
			}));
		}
		if (tablesContainer.canBeMovedLeft(actualColumnId)) {
			add(new StrMenuItem(tablesContainer.getString("dic_xm_dynamic_table_move_left"), null, new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					tablesContainer.moveLeft(actualColumnId);
				}
			}));
		}
		if (tablesContainer.canBeMovedRight(actualColumnId)) {
			add(new StrMenuItem(tablesContainer.getString("dic_xm_dynamic_table_move_right"), null, new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					tablesContainer.moveRight(actualColumnId);
				}
			}));
		}
		// Releasing the lock only makes sense when the container holds several tables; the
		// separator is added only when column splitting is allowed.
		if (tablesContainer.getTables().size() > 1) {
			if (tablesContainer.isAllowColumnSplit()) {
				add(new JPopupMenu.Separator());
			}
			add(new StrMenuItem(tablesContainer.getString("dic_xm_dynamic_table_release_lock"), null, new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					tablesContainer.releaseLockAndClear();
				}
			}));
		}
	}
}
