package com.solsadex.junon.swing.operation;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.click;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.swing.HostScreens;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import junonhost.JunonHost;
import junonhost.Model;

class JOperationPanelTest {

	@AfterEach
	void tearDown() throws Exception {
		HostScreens.disposeAll();
	}

	private static int[] cellOf(JOperationTableModel model, int layer) {
		for (int r = 0; r < model.getRowCount(); r++) {
			for (int c = 0; c < model.getColumnCount(); c++) {
				Object v = model.getValueAt(r, c);
				if (v != null && ((NC10nGraphElemType) v).getLayer().getId() == layer) {
					return new int[] {r, c};
				}
			}
		}
		return null;
	}

	/** Click, then right-click on the cell of a layer, then the item of the cell popup. */
	private static void popupItem(JOperationTableContainer container, int layer, String key) throws Exception {
		edt(() -> {
			int[] cell = cellOf(container.getModel(), layer);
			ContainedTable table = container.getTableAt(cell[0], cell[1]);
			Rectangle r = table.getCellRect(cell[0] - table.getModel().getFirstRow(), cell[1] - table.getModel().getColFrom(), false);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		click(await(C10NPopupMenu.class), key);
	}

	/** Right-button press and release, with the given modifiers, on the cell of the grid (row, column). */
	private static void rightClick(JOperationTableContainer container, int row, int column, int modifiers) {
		ContainedTable table = container.getTableAt(row, column);
		Rectangle r = table.getCellRect(row - table.getModel().getFirstRow(), column - table.getModel().getColFrom(), false);
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
			table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), modifiers | InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
		}
	}

	@Test
	void newOperationThenRenameChangeTheGraphAndTheGrid(@TempDir Path dir) throws Exception {
		Model m = HostScreens.startDemo(dir);
		// "Cutting vamp" (after the part "Vamp" and its precut) ends its stream: the subset that follows it is taken off
		m.lines("c10n").removeIf(f -> f[0].equals("50"));
		assertEquals("", JunonHost.command("operations"));
		JOperationPanel panel = await(JOperationPanel.class);
		JOperationTableContainer container = (JOperationTableContainer) panel.getTableContainer();
		assertEquals(2, edt(() -> cellOf(container.getModel(), 30)[1]));

		// new operation after "Cutting vamp": nature, copy of the entities, new destination layer
		popupItem(container, 30, "dic_r2_New_Operation...");
		click(await(OperationNatureDialog.class), "dial_ok");
		CopyEntitiesOptionsOkCancelDialog copy = await(CopyEntitiesOptionsOkCancelDialog.class);
		edt(() -> HostScreens.find(copy, JRadioButton.class, b -> b.getName().equals("COPIE_TOUT")).setSelected(true));
		click(copy, "dial_ok");
		com.solsadex.junon.swing.layer.LayerSelectionDialog select = await(com.solsadex.junon.swing.layer.LayerSelectionDialog.class);
		click(select, "new");
		waitFor(() -> select.getSelectedLayer() != null);
		int dest = edt(() -> select.getSelectedLayer().getId());
		String destId = Integer.toString(dest);
		click(select, "dial_ok");
		waitFor(() -> cellOf(container.getModel(), dest) != null);

		Model.Layer created = m.layer(dest);
		assertEquals("OPERATION", created.nature);
		assertEquals("Cutting vamp - Cutting", created.name);
		assertEquals("30", m.line("c10n", destId)[1]);
		assertEquals(1, m.primsOfLayer(dest).size(), "the entities of the origin layer are copied");
		assertEquals(3, edt(() -> cellOf(container.getModel(), dest)[1]));

		// rename "Cutting vamp": the following layer, named after it, is renamed too; the grid is redrawn with the names
		popupItem(container, 30, "dic_rename");
		LayerNameOkCancelDialog rename = await(LayerNameOkCancelDialog.class);
		java.util.concurrent.atomic.AtomicBoolean redrawn = new java.util.concurrent.atomic.AtomicBoolean();
		edt(() -> container.getModel().addTableModelListener(e -> redrawn.set(true)));
		edt(() -> HostScreens.find(rename, JTextField.class, t -> true).setText("Cut"));
		click(rename, "dial_ok");
		click(await(LayerRenameImpactDialog.class), "dial_ok");
		waitFor(() -> "Cut - Cutting".equals(m.layer(dest).name));
		assertEquals("Cut", m.layer(30).name);
		assertEquals("Knife 1", m.layer(40).name, "a following layer not named after it keeps its name");
		waitFor(redrawn::get);

		// shift "Cut" right (it stays selected): the new operation now comes first
		javax.swing.JButton right = edt(() -> HostScreens.find(panel, javax.swing.JButton.class,
				b -> b.isEnabled() && b.getPreferredSize().equals(new java.awt.Dimension(28, 25))));
		HostScreens.later(right::doClick);
		waitFor(() -> destId.equals(m.line("c10n", "30")[1]));
		assertEquals("20", m.line("c10n", destId)[1]);

		// delete the new operation, keeping its entities: "Cut" follows the precut again
		popupItem(container, dest, "dic_r2_delete_Operation...");
		JOptionPane confirm = await(JOptionPane.class);
		edt(() -> confirm.setValue(JOptionPane.NO_OPTION));
		waitFor(() -> cellOf(container.getModel(), dest) == null);
		assertEquals("UNSET", m.layer(dest).nature);
		assertNotNull(m.primsOfLayer(dest).get(0));
		assertEquals("20", m.line("c10n", "30")[1]);

		// delete "Cut" and what follows it, keeping the contents ("no to all")
		popupItem(container, 30, "dic_r2_delete_following_operations...");
		JOptionPane ask = await(JOptionPane.class);
		edt(() -> ask.setValue(ask.getOptions()[3]));
		waitFor(() -> cellOf(container.getModel(), 30) == null);
		assertEquals("UNSET", m.layer(30).nature);
		assertNull(m.line("c10n", "30"));
	}

	@Test
	void rightClicksOnEmptyCellsOfSplitTablesAndRefreshes(@TempDir Path dir) throws Exception {
		Model m = HostScreens.startDemo(dir);
		assertEquals("", JunonHost.command("operations"));
		JOperationTableContainer container = (JOperationTableContainer) await(JOperationPanel.class).getTableContainer();
		edt(() -> {
			container.splitByColumn(2, true, true);
			container.splitByRow(1, true, true);
		});
		assertEquals(4, edt(() -> container.getTables().size()));

		// Ctrl + right click on an empty cell of the table of the rows from 1 and the columns from 2: the tool on its left,
		// "Knife 1", becomes the active layer
		edt(() -> rightClick(container, 1, 4, InputEvent.CTRL_DOWN_MASK));
		assertEquals(40, m.currentLayer);

		// right click on the second cell of the wide "Upper subset", in the table of the columns from 2: it is selected
		edt(() -> rightClick(container, 0, 4, 0));
		assertEquals(50, m.currentLayer);
		assertTrue(edt(() -> container.getModel().isSelected(0, 3)));

		// refreshed twice, each table and its viewport keep the listeners they had
		Callable<List<List<Integer>>> listeners = () -> container.getTables().stream()
				.map(t -> List.of(t.getKeyListeners().length, t.getParent().getMouseListeners().length)).collect(Collectors.toList());
		List<List<Integer>> before = edt(listeners);
		edt(() -> {
			container.refreshAll(false);
			container.refreshAll(false);
		});
		assertEquals(before, edt(listeners));
	}
}
