/*
 * Exercises the table helpers of this package without showing any window: headers are sized by
 * hand and painted into off-screen images, and clicks are delivered by calling the header's mouse
 * listeners directly with synthetic events. The filteredSortedTable fixture is shared by the
 * filter and sort tests, which click at y 35 for the filter half of a column and at y 5 for its
 * title half. Each test builds its own table and renderers, so no state carries from one test to
 * the next.
 */
package com.solsadex.util.swing.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import com.solsadex.util.swing.AutoSizeImageTableRenderer;

class TableHelpersTest {

	/**
	 * Wraps the rows in a DefaultTableModel, so tests can attach a sorter to it or add rows later.
	 */
	private static JTable table(Object[][] rows, String... columns) {
		return new JTable(new DefaultTableModel(rows, columns));
	}

	private static void click(JTableHeader header, int x, int y) {
		// Click count 1, left button; each registered listener's mouseClicked is called directly
		// rather than the event being posted to the queue, so the click is handled before the next
		// assertion runs.
		MouseEvent e = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
		for (MouseListener l : header.getMouseListeners()) {
			l.mouseClicked(e);
		}
	}

	/** Group renderer recording the group names it paints. */
	private static class RecordingGroupRenderer extends JLabel implements ColumnGroupRenderer {
		/**
		 * Texts in paint order; the test clears it just before the header paint so only that paint
		 * is counted.
		 */
		final List<Object> painted = new ArrayList<>();
		/**
		 * Striping plays no part in these checks, so the alternate flag is ignored.
		 */
		@Override
		public void setAlternate(boolean alternate) {
		}
		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean s, boolean f, int r, int c) {
			// Keeps the value as the label text so paintComponent can record which group name it
			// paints.
			setText(String.valueOf(value));
			return this;
		}
		@Override
		protected void paintComponent(java.awt.Graphics g) {
			painted.add(getText());
			super.paintComponent(g);
		}
	}

	@Test
	void columnGroupsArePaintedOverTheirColumns() {
		// Four columns; the labeller passed to setColumnGroup gives A to columns 0 and 1 and B to
		// columns 2 and 3, so two groups are expected, painted in column order.
		JTable table = table(new Object[][] { { 1, 2, 3, 4 } }, "a", "b", "c", "d");
		GroupableTableHeader header = new GroupableTableHeader(table.getColumnModel());
		table.setTableHeader(header);
		// Height of a header without groups over the same columns, the baseline the grouped header
		// must exceed.
		int plainHeight = new JTableHeader(table.getColumnModel()).getPreferredSize().height;
		RecordingGroupRenderer groupRenderer = new RecordingGroupRenderer();
		ColumnGroup.setColumnGroup(groupRenderer, header, i -> i < 2 ? "A" : "B");

		Dimension size = header.getPreferredSize();
		assertTrue(size.height > plainHeight, "a group row above the titles");
		// Gives the header its preferred size so the paint covers both the group row and the title
		// row.
		header.setSize(size);
		groupRenderer.painted.clear();
		BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		header.paint(img.getGraphics());
		assertEquals(List.of("A", "B"), groupRenderer.painted);
		// The same x of 110 gives GROUP_ZONE at y 2, inside the group row on top, and COLUMN_ZONE
		// two pixels above the bottom, inside the title row.
		assertEquals(ResizeZonePosition.GROUP_ZONE, ColumnGroup.getResizeZonePosition(table, 1, new java.awt.Point(110, 2)));
		assertEquals(ResizeZonePosition.COLUMN_ZONE, ColumnGroup.getResizeZonePosition(table, 1, new java.awt.Point(110, size.height - 2)));
	}

	private static JTable filteredSortedTable() {
		// Values chosen so sorting on n reorders the rows: ascending gives Été (1), hiver (2),
		// printemps (3); descending puts printemps first.
		JTable table = table(new Object[][] { { "printemps", 3 }, { "Été", 1 }, { "hiver", 2 } }, "season", "n");
		table.setRowSorter(new ThreeStateToggleTableRowSorter<TableModel>(table.getModel()));
		JTableHeader header = table.getTableHeader();
		header.setDefaultRenderer(new ColumnFilterHeaderRenderer(table));
		header.addMouseListener(new DefaultColumnGroupHeaderMouseListener(table));
		// A size of 150 by 40 so the clicks at y 5 and y 35 fall in the upper and lower halves of
		// the header.
		header.setSize(150, 40);
		return table;
	}

	@Test
	void filterHeaderKeepsMatchingRowsIgnoringCaseAndAccents() {
		JTable table = filteredSortedTable();
		click(table.getTableHeader(), 30, 35); // filter zone (lower half) of column 0
		// The filter click adds a JTextField to the header; the loop keeps the last one found.
		JTextField editor = null;
		for (Component c : table.getTableHeader().getComponents()) {
			if (c instanceof JTextField) {
				editor = (JTextField) c;
			}
		}
		// Upper case and without the accent, yet only Été must match.
		editor.setText("ETE");
		// postActionEvent fires the field's action listeners as Enter would; after it the editor
		// must be gone and the filter applied.
		editor.postActionEvent();

		assertEquals(-1, java.util.Arrays.asList(table.getTableHeader().getComponents()).indexOf(editor), "editor removed");
		assertEquals(1, table.getRowCount());
		assertEquals("Été", table.getValueAt(0, 0));
	}

	@Test
	void headerClicksCycleAscendingDescendingUnsorted() {
		JTable table = filteredSortedTable();
		JTableHeader header = table.getTableHeader();
		click(header, 100, 5); // title zone of column 1
		// First click sorts n ascending, so Été, with n 1, comes first.
		assertEquals(SortOrder.ASCENDING, table.getRowSorter().getSortKeys().get(0).getSortOrder());
		assertEquals("Été", table.getValueAt(0, 0));
		// Renders column 1's header with row -1, as a header renderer is called; the result is a
		// JPanel whose first child is the label carrying the sort icon.
		JPanel cell = (JPanel) header.getDefaultRenderer().getTableCellRendererComponent(table, "n", false, false, -1, 1);
		assertInstanceOf(SortIcon.class, ((JLabel) cell.getComponent(0)).getIcon());

		click(header, 100, 5);
		assertEquals(SortOrder.DESCENDING, table.getRowSorter().getSortKeys().get(0).getSortOrder());
		// Second click reverses the order: printemps, with n 3, comes first.
		assertEquals("printemps", table.getValueAt(0, 0));

		click(header, 100, 5);
		// Third click clears the sort keys; rows return to model order, where printemps is also
		// first.
		assertTrue(table.getRowSorter().getSortKeys().isEmpty());
		assertEquals("printemps", table.getValueAt(0, 0));
		cell = (JPanel) header.getDefaultRenderer().getTableCellRendererComponent(table, "n", false, false, -1, 1);
		assertNull(((JLabel) cell.getComponent(0)).getIcon());
	}

	@Test
	void rowHeaderFollowsTableAndColumnsFitTheWidth() {
		// Three rows and one model column; the column model below replaces the table's visible
		// columns.
		DefaultTableModel model = new DefaultTableModel(3, 1);
		JTable table = new JTable(model);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setSize(320, 200);
		// 100 is the column width and 40 the row height: 320 px holds three 100 px columns, and
		// the row header is checked for height 40.
		AutoAdaptiveTableColumnModel columnModel = new AutoAdaptiveTableColumnModel(table, 100, 40);
		columnModel.setCellCount(10);
		assertEquals(3, table.getColumnCount(), "as many 100 px columns as fit in 320 px");
		columnModel.adapt(150);
		assertEquals(2, table.getColumnCount());

		// The column model has put a row header JTable into the scroll pane; its row count follows
		// the model, 3 and then 4 after addRow.
		JTable rowHeader = (JTable) scrollPane.getRowHeader().getView();
		assertEquals(3, rowHeader.getRowCount());
		model.addRow(new Object[] { "x" });
		assertEquals(4, rowHeader.getRowCount());
		assertEquals(40, rowHeader.getRowHeight());
	}

	@Test
	void autoFitWidensToContentAndImageRendererScalesTheImage() {
		JTable table = table(new Object[][] { { "a rather long text in the first cell" } }, "t");
		AutoFitUtil.autoFitColumnWidths(table);
		// Width the renderer asks for with this cell's value; autoFitColumnWidths must give the
		// column at least that.
		int wanted = table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getPreferredSize().width;
		assertTrue(table.getColumnModel().getColumn(0).getPreferredWidth() >= wanted);

		// A solid red 10 by 10 image; drawn 50 by 50 and centred in a 100 by 50 cell it spans x 25
		// to 74, so (50, 25) is red and (10, 25) is not.
		BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = red.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 10);
		AutoSizeImageTableRenderer renderer = new AutoSizeImageTableRenderer();
		renderer.setImage(new ImageIcon(red));
		// The value is null: the renderer draws the image given to setImage, not a cell value.
		Component c = renderer.getTableCellRendererComponent(table, null, false, false, 0, 0);
		c.setSize(100, 50);
		BufferedImage out = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
		c.paint(out.getGraphics());
		assertEquals(Color.RED.getRGB(), out.getRGB(50, 25), "image drawn 50x50 in the middle");
		assertTrue(out.getRGB(10, 25) != Color.RED.getRGB());
	}

	@Test
	void aClickOnARowBorderKeepsTheRowHeight() {
		// Row height 60 makes y 59 the last pixel of row 0, its bottom border; a press and release
		// at the same point, with no drag between, must leave the height at 60.
		JTable table = new JTable(new DefaultTableModel(3, 1));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setSize(320, 200);
		new AutoAdaptiveTableColumnModel(table, 100, 60);
		JTable rowHeader = (JTable) scrollPane.getRowHeader().getView();
		MouseEvent e = new MouseEvent(rowHeader, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 59, 1, false, MouseEvent.BUTTON1);
		for (MouseListener l : rowHeader.getMouseListeners()) {
			// Only the RowHeaderResizer receives the events, so the row header's other listeners
			// cannot change the selection or the height.
			if (l instanceof RowHeaderResizer) {
				l.mousePressed(e); // on the bottom border of the first row, no drag
				l.mouseReleased(e);
			}
		}
		assertEquals(60, table.getRowHeight());
	}
}
