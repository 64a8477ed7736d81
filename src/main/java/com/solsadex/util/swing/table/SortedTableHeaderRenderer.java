/*
 * Renders each table header cell as a centred label holding the column title and a sort icon built
 * from the table's row sorter. The same label is reconfigured and returned on every call. When
 * more than one sort key is active, the icon also carries the key's rank.
 */
package com.solsadex.util.swing.table;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Column title followed by a {@link SortIcon} telling how the table row sorter sorts the column
 * (with its position when several columns are sorted).
 */
public class SortedTableHeaderRenderer extends JLabel implements TableCellRenderer {

	private final JTable table;

	public SortedTableHeaderRenderer(final JTable table) {
		this.table = table;
		setHorizontalAlignment(SwingConstants.CENTER);
		// LEADING places the text before the icon, so the sort icon follows the title.
		setHorizontalTextPosition(SwingConstants.LEADING);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// Swing may pass a null table; the table given to the constructor is used instead.
		final JTable t = table != null ? table : this.table;
		final JTableHeader header = t.getTableHeader();
		// Font, colours and enabled state are copied only when the table has a header; otherwise
		// the label keeps its previous values.
		if (header != null) {
			setFont(header.getFont());
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setEnabled(header.isEnabled());
		}
		setText(value == null ? "" : value.toString());
		setIcon(getSortIcon(t, column));
		return this;
	}

	private static Icon getSortIcon(final JTable table, final int viewColumn) {
		final RowSorter<?> sorter = table.getRowSorter();
		if (sorter == null || viewColumn < 0) {
			return null;
		}
		// Sort keys hold model indexes. Without this conversion, a moved column would show another
		// column's icon.
		final int modelColumn = table.convertColumnIndexToModel(viewColumn);
		final List<? extends SortKey> keys = sorter.getSortKeys();
		// Counts only the keys that really sort; an UNSORTED key never raises the count.
		final long sortedCount = keys.stream().filter(k -> k.getSortOrder() != SortOrder.UNSORTED).count();
		for (int i = 0; i < keys.size(); i++) {
			final SortKey key = keys.get(i);
			if (key.getColumn() == modelColumn && key.getSortOrder() != SortOrder.UNSORTED) {
				// With keys [col 3 ASC, col 1 DESC], the count is 2 and column 1 gets rank 2. With
				// a single sorting key the rank passed is 0. The index i counts every key before
				// it, including UNSORTED ones.
				return new SortIcon(key.getSortOrder() == SortOrder.ASCENDING, sortedCount > 1 ? i + 1 : 0);
			}
		}
		return null;
	}
}
