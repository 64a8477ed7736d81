/*
 * Stacks column groups above the ordinary column header cells. Groups are registered on the
 * header; for a column, getColumnGroups returns the chain of groups holding it, outermost first.
 * The UI walks the columns left to right, paints each group once at the first column it meets, and
 * paints the column cell in the height left below its groups. Preferred height is the tallest
 * column cell plus its groups.
 */
package com.solsadex.util.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * Table header with column groups: each {@link ColumnGroup} is painted over its columns,
 * above their own header cells (see {@link ColumnGroup#setColumnGroup}).
 */
public class GroupableTableHeader extends JTableHeader {

	/**
	 * Top-level groups only, searched in order; a column under several of them is reported from
	 * the first.
	 */
	private final List<ColumnGroup> columnGroups = new ArrayList<>();

	public GroupableTableHeader(final TableColumnModel model) {
		super(model);
	}

	@Override
	public void updateUI() {
		// Also called from the JTableHeader constructor, so the header gets this group-aware UI
		// from the start and again after each look-and-feel change.
		setUI(new GroupableTableHeaderUI());
	}

	public void addColumnGroup(final ColumnGroup group) {
		columnGroups.add(group);
	}

	public void resetColumnGroup() {
		columnGroups.clear();
	}

	/**
	 * @return the groups holding the column, outermost first, or <code>null</code>
	 */
	public List<ColumnGroup> getColumnGroups(final TableColumn column) {
		for (final ColumnGroup group : columnGroups) {
			// Each search starts a fresh path list; a null result means the column is not under
			// that group and the next one is tried.
			final List<ColumnGroup> groups = group.getColumnGroups(column, new ArrayList<>());
			if (groups != null) {
				return groups;
			}
		}
		return null;
	}

	/**
	 * Paints the group cells above the column cells.
	 */
	private static class GroupableTableHeaderUI extends BasicTableHeaderUI {

		private GroupableTableHeader groupableHeader() {
			// The cast holds because this UI is only created by GroupableTableHeader.updateUI.
			return (GroupableTableHeader) header;
		}

		@Override
		public void paint(final Graphics g, final JComponent c) {
			final TableColumnModel columnModel = header.getColumnModel();
			if (columnModel == null || columnModel.getColumnCount() <= 0) {
				return;
			}
			final Rectangle clip = g.getClipBounds();
			final Dimension size = header.getSize();
			// A group spans several columns, so its rectangle is built and painted at the first
			// column reached, then reused to stack the groups below it.
			final Map<ColumnGroup, Rectangle> groupRects = new HashMap<>();
			int x = 0;
			for (int column = 0; column < columnModel.getColumnCount(); column++) {
				final TableColumn tableColumn = columnModel.getColumn(column);
				final Rectangle cellRect = new Rectangle(x, 0, tableColumn.getWidth(), size.height);
				final List<ColumnGroup> groups = groupableHeader().getColumnGroups(tableColumn);
				if (groups != null) {
					int groupHeight = 0;
					for (final ColumnGroup group : groups) {
						Rectangle groupRect = groupRects.get(group);
						if (groupRect == null) {
							final Dimension d = group.getSize(header);
							groupRect = new Rectangle(x, groupHeight, d.width, d.height);
							groupRects.put(group, groupRect);
							if (clip == null || groupRect.intersects(clip)) {
								paintCell(g, groupRect, group.getHeaderRenderer(), group.getHeaderValue(), column);
							}
						}
						// Each level pushes the next one down; with two groups 20 high, the column
						// cell starts at y=40 and takes the rest of the height.
						groupHeight += groupRect.height;
					}
					cellRect.y = groupHeight;
					cellRect.height = size.height - groupHeight;
				}
				if (clip == null || cellRect.intersects(clip)) {
					paintCell(g, cellRect, getRenderer(tableColumn), tableColumn.getHeaderValue(), column);
				}
				x += tableColumn.getWidth();
			}
			rendererPane.removeAll();
		}

		private TableCellRenderer getRenderer(final TableColumn column) {
			final TableCellRenderer renderer = column.getHeaderRenderer();
			return renderer != null ? renderer : header.getDefaultRenderer();
		}

		private void paintCell(final Graphics g, final Rectangle rect, final TableCellRenderer renderer,
				final Object value, final int column) {
			// Row -1 marks a header cell; a group cell passes the index of its first column.
			final Component comp = renderer.getTableCellRendererComponent(header.getTable(), value, false, false, -1, column);
			rendererPane.paintComponent(g, comp, header, rect.x, rect.y, rect.width, rect.height, true);
		}

		private int getHeaderHeight() {
			final TableColumnModel columnModel = header.getColumnModel();
			int height = 0;
			for (int column = 0; column < columnModel.getColumnCount(); column++) {
				final TableColumn tableColumn = columnModel.getColumn(column);
				final Component comp = getRenderer(tableColumn).getTableCellRendererComponent(header.getTable(),
						tableColumn.getHeaderValue(), false, false, -1, column);
				// A column needs its own cell's preferred height plus every group above it; the
				// header takes the maximum, e.g. 18+20 against 18 gives 38.
				int columnHeight = comp.getPreferredSize().height;
				final List<ColumnGroup> groups = groupableHeader().getColumnGroups(tableColumn);
				if (groups != null) {
					for (final ColumnGroup group : groups) {
						columnHeight += group.getSize(header).height;
					}
				}
				height = Math.max(height, columnHeight);
			}
			return height;
		}

		@Override
		public Dimension getPreferredSize(final JComponent c) {
			final TableColumnModel columnModel = header.getColumnModel();
			// Summed in a long and capped at Integer.MAX_VALUE so many wide columns cannot
			// overflow the int width.
			long width = 0;
			for (int column = 0; column < columnModel.getColumnCount(); column++) {
				width += columnModel.getColumn(column).getPreferredWidth();
			}
			return new Dimension((int) Math.min(width, Integer.MAX_VALUE), getHeaderHeight());
		}
	}
}
