/*
 * Builds a JOutlookBar with two tabs in a shown frame and checks the item layout of the first tab,
 * item selection, and opening the second tab by clicking its header. All Swing work runs on the
 * event thread through invokeAndWait; since the tab switch may complete after doClick returns, the
 * test thread polls the selected tab for up to five seconds. The selection listener records each
 * event as tab/item, so the final list checks both which events fired and their order.
 */
package com.zenrira.jai.outlookbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JOutlookBarTest {

	/**
	 * Depth-first search for the first component of the given type; null when none is found.
	 */
	private static <T> T find(final Container container, final Class<T> type) {
		for (final Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				final T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void tabsItemsLayoutAndSelection() throws Exception {
		final DefaultOutlookBarModel model = new DefaultOutlookBarModel();
		// One-element array so the lambda run on the event thread can hand the bar back to the
		// test.
		final JOutlookBar[] bar = new JOutlookBar[1];
		final JFrame frame = new JFrame();
		final List<String> events = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			bar[0] = new JOutlookBar(model);
			model.addTab("Files");
			model.addTab("Tools");
			model.addItem(0, "Open");
			model.addItem(0, "Save");
			model.addItem(0, "Print");
			model.addItem(1, "Cut");
			bar[0].setAnimationSpeed(1);
			bar[0].addOutlookBarSelectionListener(e -> events.add(e.getTabIndex() + "/" + e.getItemIndex()));
			frame.add(bar[0]);
			frame.setSize(200, 400);
			frame.setVisible(true);
			frame.validate();
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				assertEquals(0, bar[0].getSelectedTabIndex());
				// The scroll pane's view holds one component per item of the selected tab, three
				// for Files.
				final Container items = (Container) find(bar[0], JScrollPane.class).getViewport().getView();
				assertEquals(3, items.getComponentCount());
				items.doLayout();
				final Component first = items.getComponent(0);
				final Component second = items.getComponent(1);
				// The expected layout is a single full-width column with a 5 px margin on each
				// side and 5 px between items, so the preferred height is at least 3 item heights
				// plus 2 gaps plus 2 margins.
				assertEquals(5, first.getX(), "left margin");
				assertEquals(5, first.getY(), "top margin");
				assertEquals(items.getWidth() - 10, first.getWidth(), "one column, full width");
				assertEquals(first.getY() + first.getHeight() + 5, second.getY(), "gap between items");
				assertTrue(items.getPreferredSize().height >= 3 * first.getHeight() + 2 * 5 + 10);

				// Selecting item 1 of tab 0 fires the event recorded as 0/1.
				bar[0].setSelectedItem(0, 1);
				assertEquals(1, bar[0].getSelectedItemIndex());
			});
			// the header of the second tab opens it (animated)
			SwingUtilities.invokeAndWait(() -> {
				final List<JButton> headers = new ArrayList<>();
				collect(bar[0], headers);
				// Finds the Tools header among all buttons by its text and clicks it; orElseThrow
				// fails the test if none is found.
				headers.stream().filter(b -> "Tools".equals(b.getText())).findFirst().orElseThrow().doClick();
			});
			final long end = System.currentTimeMillis() + 5000;
			while (bar[0].getSelectedTabIndex() != 1 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertEquals(1, bar[0].getSelectedTabIndex());
			// Opening tab 1 fires 1/-1, a tab with no item selected.
			assertEquals(List.of("0/1", "1/-1"), events);
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	/**
	 * Unlike find, collects every button and does not search inside a JButton.
	 */
	private static void collect(final Container container, final List<JButton> buttons) {
		for (final Component c : container.getComponents()) {
			if (c instanceof JButton) {
				buttons.add((JButton) c);
			} else if (c instanceof Container) {
				collect((Container) c, buttons);
			}
		}
	}
}
