/*
 * Exercises a set of custom Swing widgets off screen: link and rollover buttons, one-sided split
 * panes, list drag and drop, a filtered tree, a check-box list, a wait dialog and a quick launch
 * bar. Most tests build the component, drive it through its public methods or by clicking the
 * buttons it contains, then check its state or its painted pixels. The find helper walks the
 * component tree, so tests can reach inner buttons and labels without touching private fields.
 */
package com.solsadex.util.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.TransferHandler;
import javax.swing.event.TreeModelEvent;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

import com.solsadex.basic.misc.ValuesConstants;
import com.solsadex.util.IconKey;
import com.solsadex.util.swing.onesidedsplitpane.LeftSidedCollapsableSplitPane;
import com.solsadex.util.swing.onesidedsplitpane.LeftSidedSplitPane;
import com.solsadex.util.swing.onesidedsplitpane.RightSidedSplitPane;

class ComponentsTest {

	/**
	 * Depth-first search of every descendant, returning matches in visit order: a container that
	 * matches is listed before its own children. Callers that pick an element by index depend on
	 * this order.
	 */
	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Paints into an RGB image the size of the component, so the component must already have a
	 * non-zero size. Pixels left unpainted stay black.
	 */
	private static BufferedImage paint(Component c) {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(img.getGraphics());
		return img;
	}

	/**
	 * Calls the listeners directly instead of posting to the event queue. Only MOUSE_ENTERED is
	 * delivered; any other id reaches no listener.
	 */
	private static void mouse(Component c, int id) {
		MouseEvent e = new MouseEvent(c, id, 0, 0, 1, 1, 0, false);
		for (MouseListener l : c.getMouseListeners()) {
			if (id == MouseEvent.MOUSE_ENTERED) {
				l.mouseEntered(e);
			}
		}
	}

	@Test
	void linkButtonUnderlinesOnRolloverAndRolloverButtonShowsTextOnHover() {
		LinkButton link = new LinkButton("link");
		assertFalse(link.isBorderPainted());
		assertEquals(Cursor.HAND_CURSOR, link.getCursor().getType());
		link.setSize(link.getPreferredSize());
		BufferedImage plain = paint(link);
		// Rollover is set on the button model. Comparing the full pixel arrays before and after
		// shows that the painting changed.
		link.getModel().setRollover(true);
		assertFalse(Arrays.equals(plain.getRGB(0, 0, link.getWidth(), link.getHeight(), null, 0, link.getWidth()),
				paint(link).getRGB(0, 0, link.getWidth(), link.getHeight(), null, 0, link.getWidth())), "underlined");

		List<RolloverTextButton> buttons = new ArrayList<>();
		// The constructor registers the button in the given list. With the last argument true, the
		// button starts in reduced mode and shows no text.
		RolloverTextButton button = new RolloverTextButton("Open", IconKey.EMPTY, buttons, true);
		assertEquals(List.of(button), buttons);
		assertNull(button.getText(), "reduced: icon only");
		mouse(button, MouseEvent.MOUSE_ENTERED);
		assertEquals("Open", button.getText());
		button.setEnabled(false);
		assertEquals("Open", button.getToolTipText(), "a disabled reduced button explains itself");
		button.setReducedMode(false);
		assertEquals("Open", button.getText());
	}

	/**
	 * Lays out a 400 px wide pane with the divider in the middle, then clicks one of the divider's
	 * one-touch buttons. Index 0 is the first JButton found in the divider and index 1 the second.
	 */
	private static void oneTouch(JSplitPane split, int button) {
		split.setLeftComponent(new JPanel());
		split.setRightComponent(new JPanel());
		split.setOneTouchExpandable(true);
		split.setSize(400, 200);
		split.setDividerLocation(200);
		split.doLayout();
		find(((BasicSplitPaneUI) split.getUI()).getDivider(), JButton.class).get(button).doClick();
	}

	@Test
	void oneSidedSplitPanesCollapseOneSide() {
		LeftSidedSplitPane left = new LeftSidedSplitPane();
		oneTouch(left, 1); // right arrow: the right side is hidden
		assertTrue(left.getDividerLocation() >= left.getMaximumDividerLocation());
		RightSidedSplitPane right = new RightSidedSplitPane();
		oneTouch(right, 0); // left arrow: the left side is hidden
		assertTrue(right.getDividerLocation() <= right.getMinimumDividerLocation());

		LeftSidedCollapsableSplitPane collapsable = new LeftSidedCollapsableSplitPane();
		collapsable.setLeftComponent(new JPanel());
		collapsable.setRightComponent(new JPanel());
		collapsable.setSize(400, 200);
		collapsable.setDividerLocation(300);
		collapsable.doLayout();
		// With the divider at 300, the right component gets what remains after the divider. The
		// later check therefore measures the divider position back from the 400 px right edge.
		int rightWidth = collapsable.getRightComponent().getWidth();
		collapsable.setRightSideComponentVisible(false);
		assertFalse(collapsable.getRightComponent().isVisible());
		// Hiding the right side also removes the divider.
		assertEquals(0, collapsable.getDividerSize());
		collapsable.setRightSideComponentVisible(true);
		assertEquals(400 - rightWidth, collapsable.getDividerLocation(), "the right side gets its width back");
	}

	/** List model accepting drops, as the lists using ListTransferHandler have. */
	private static class DnDModel extends DefaultListModel<String> implements DnDListModelIF<Object> {
		DnDModel(String... values) {
			Arrays.stream(values).forEach(this::addElement);
		}
		@Override
		public int drop(int index, Object[] rows) {
			// A negative index means there is no drop row, so the rows are appended at the end.
			int at = index < 0 ? getSize() : index;
			for (Object row : rows) {
				add(at++, (String) row);
			}
			return rows.length;
		}
		@Override
		public void remove(int[] rows) {
			// Removes from the highest index down, so each removal does not shift the indices
			// still to be removed. This relies on the indices coming in ascending order.
			for (int i = rows.length - 1; i >= 0; i--) {
				remove(rows[i]);
			}
		}
	}

	@Test
	void listTransferHandlerMovesRowsWithinTheList() throws Exception {
		ListTransferHandler handler = new ListTransferHandler(new DataFlavor(Object[].class, "rows"));
		JList<String> list = new JList<>(new DnDModel("a", "b", "c", "d"));
		// Selects c and d, the rows to be dragged.
		list.setSelectedIndices(new int[] { 2, 3 });
		assertEquals(TransferHandler.COPY_OR_MOVE, handler.getSourceActions(list));

		Transferable moved = handler.createTransferable(list);
		list.setSelectedIndex(0); // drop location
		// The handler takes the list's selection as the drop row. The c and d rows are inserted
		// before a, giving c, d, a, b, c, d.
		assertTrue(handler.importData(list, moved));
		// The move then removes the dragged copies, which the insert shifted two places to indices
		// 4 and 5, leaving c, d, a, b.
		handler.exportDone(list, moved, TransferHandler.MOVE);
		assertEquals("[c, d, a, b]", list.getModel().toString(), "the dragged rows, not the shifted ones, are removed");

		list.setSelectedIndices(new int[] { 1, 2 });
		// Rows 1 and 2 are both dragged and selected, so the drop row falls inside the dragged
		// rows.
		Transferable onItself = handler.createTransferable(list);
		assertFalse(handler.importData(list, onItself), "no drop onto the dragged rows");
		// A JList built from an array has a plain model that does not implement DnDListModelIF.
		assertFalse(handler.canImport(new JList<>(new String[] { "z" }), moved.getTransferDataFlavors()), "plain models refuse drops");
	}

	@Test
	void filteredTreeRefreshesOnFilterChangeAndFiltersCombine() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		FilteredJTree<Object> tree = new FilteredJTree<>(new DefaultTreeModel(root));
		List<TreeModelEvent> changes = new ArrayList<>();
		// Counts only structure-changed events, which is how the tree signals a refresh on a
		// filter change.
		tree.getModel().addTreeModelListener(new TreeModelListener() {
			public void treeStructureChanged(TreeModelEvent e) { changes.add(e); }
			public void treeNodesRemoved(TreeModelEvent e) { }
			public void treeNodesInserted(TreeModelEvent e) { }
			public void treeNodesChanged(TreeModelEvent e) { }
		});
		// With no filter set, the default filter lets everything through.
		assertTrue(tree.getFilter().include("anything"));

		// Keeps items that contain ETE but not hiver. The checks below show that the string filter
		// ignores case and accents.
		AbstractFilter<Object> filter = AbstractFilter.andFilter(AbstractFilter.stringFilter("ETE"),
				AbstractFilter.notFilter(AbstractFilter.stringFilter("hiver")));
		tree.setFilter(filter);
		// Setting the same filter a second time must not refresh the tree again.
		tree.setFilter(filter);
		assertEquals(1, changes.size(), "the tree is refreshed once per new filter");
		assertTrue(tree.getFilter().include("Été indien"));
		assertFalse(tree.getFilter().include("été et hiver"));
		assertFalse(tree.getFilter().include("printemps"));
		// Or-ing with an always-false filter leaves the result of the first filter unchanged.
		assertTrue(AbstractFilter.orFilter(filter, AbstractFilter.alwaysFalseFilter()).include("ete"));
		assertThrows(IllegalArgumentException.class, () -> tree.setFilter(null));
	}

	@Test
	void checkBoxListTogglesItemsAndRendersThemChecked() {
		JCheckBoxJList<String> list = new JCheckBoxJList<>();
		DefaultListModel<String> model = new DefaultListModel<>();
		model.addElement("a");
		model.addElement("b");
		model.addElement("c");
		list.setModel(model);
		// Each selection call toggles that item instead of replacing the selection, so a and c end
		// up selected together.
		list.setSelectedValue("a", false);
		list.setSelectedValue("c", false);
		assertEquals(List.of("a", "c"), list.getSelectedValuesList(), "each item toggles on its own");
		// Selecting a again toggles it off, leaving only c selected.
		list.setSelectedIndex(0);
		assertEquals(List.of("c"), list.getSelectedValuesList());

		JCheckBoxJList.CheckBoxListCellRenderer renderer = (JCheckBoxJList.CheckBoxListCellRenderer) list.getCellRenderer();
		// Row 2 holds c, which is selected, so its check box must be ticked.
		Container row = (Container) renderer.getListCellRendererComponent(list, "c", 2, true, false);
		assertTrue(find(row, javax.swing.JCheckBox.class).get(0).isSelected());
		assertEquals("c", renderer.getDefaultRenderer().getText());
		// After a flush, the renderer hands back a new row component instead of the cached one.
		list.flushCache();
		assertNotEquals(row, renderer.getListCellRendererComponent(list, "c", 2, true, false), "rows built again after a flush");
	}

	@Test
	void waitDialogFollowsProgression() {
		SimpleWaitDialog dialog = new SimpleWaitDialog(null, "Wait", "Loading", 10);
		try {
			JProgressBar bar = find(dialog.getContentPane(), JProgressBar.class).get(0);
			// 3 plus one increment gives 4, out of the maximum of 10 passed to the constructor.
			dialog.setProgression(3);
			dialog.incrementProgression();
			assertEquals(4, bar.getValue());
			assertEquals(10, bar.getMaximum());
			dialog.changeWaitMessage("Saving");
			assertEquals("Saving", find(dialog.getContentPane(), JLabel.class).get(0).getText());
			// Passing the null marker as the maximum switches the bar to indeterminate.
			dialog.setMaxProgression(ValuesConstants.NULL_LONG);
			assertTrue(bar.isIndeterminate(), "no maximum: indeterminate");
		} finally {
			// The dialog is disposed even when an assertion fails, so no window is left open.
			dialog.dispose();
		}
	}

	@Test
	void quickLaunchBarShowsTheItemsOfTheBarWhoseHeaderIsClicked() {
		QuickLaunchBarModel model = new QuickLaunchBarModel();
		// addBar returns the new bar's index: Files is 0 and Tools is 1.
		model.addItem(model.addBar("Files"), "open");
		int tools = model.addBar("Tools");
		model.addItem(tools, "zoom");
		model.addItem(tools, "measure");
		// The first factory builds each bar's header button and the second each item's component.
		// Items are labelled item@bar so the test can tell them apart from headers.
		QuickLaunchBarPanel panel = new QuickLaunchBarPanel(model, (text, expanded) -> new JButton(text),
				(item, bar, index) -> new JLabel(item + "@" + bar.getName()));

		JButton toolsHeader = find(panel, JButton.class).stream().filter(b -> "Tools".equals(b.getText())).findFirst().get();
		// Clicking a header makes its bar current and shows that bar's items.
		toolsHeader.doClick();
		assertEquals(1, model.getCurrentBarIndex());
		List<JLabel> items = new ArrayList<>();
		for (JLabel l : find(panel, JLabel.class)) {
			if (l.getText().contains("@")) {
				items.add(l);
			}
		}
		assertEquals("[zoom@Tools, measure@Tools]", items.stream().map(JLabel::getText).toList().toString());
		// The model maps a shown item component back to its index within its bar and to the bar
		// itself.
		assertEquals(1, model.getItemIndex(items.get(1)));
		assertEquals("Tools", model.getBarModel(items.get(1)).getName());
		// Renaming a bar is reflected in its header button.
		model.setBarName(tools, "Tools 2");
		assertTrue(find(panel, JButton.class).stream().anyMatch(b -> "Tools 2".equals(b.getText())));
	}
}
