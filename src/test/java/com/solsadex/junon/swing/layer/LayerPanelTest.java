/*
 * Exercises the layer panel that the layers command opens on the demo model: filters, edits in the
 * layer table, the colour chooser, the context menu and the groups tab. layerTable finds the
 * JTable backed by LayerTableModel, and ids reads its ID column row by row. answer settles the
 * next JOptionPane and waits until it is gone. The expected id lists come from the demo data, and
 * each filter change is read back straight after. Reopening at the end checks that the rename was
 * kept and that only viewport 1 remains in the model.
 */
package com.solsadex.junon.swing.layer;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.click;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.find;
import static com.solsadex.junon.swing.HostScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.junon.swing.DualFilterableListPanel;
import com.solsadex.junon.swing.listcell.IndexedNameListItem;
import com.solsadex.junon.swing.HostScreens;
import com.solsadex.junon.swing.ncolor.NColorChooser;
import com.solsadex.junon.swing.ncolor.NColorUtils;
import com.solsadex.util.swing.ColorIcon;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import junonhost.JunonHost;
import junonhost.Model;

class LayerPanelTest {

	@AfterEach
	void tearDown() throws Exception {
		HostScreens.disposeAll();
	}

	private static JTable layerTable() throws Exception {
		return await(JTable.class, t -> t.getModel() instanceof LayerTableModel);
	}

	/**
	 * Returns the ID column value of each row from top to bottom. Callers run it inside edt.
	 */
	private static List<Integer> ids(JTable table) {
		List<Integer> ids = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++) {
			ids.add((Integer) table.getModel().getValueAt(r, LayerTableModel.ColumnDefinition.ID.ordinal()));
		}
		return ids;
	}

	/** Answers the option pane that the action opens. */
	private static void answer(Object inputValue, int option) throws Exception {
		// setInputValue fills the input panes, such as the group name, and setValue with the
		// option ends the pane as if that button had been pressed.
		JOptionPane pane = await(JOptionPane.class);
		edt(() -> {
			if (inputValue != null) {
				pane.setInputValue(inputValue);
			}
			pane.setValue(option);
		});
		// Waiting until the pane stops showing keeps the next await from finding this same pane
		// again.
		waitFor(() -> !pane.isShowing());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Test
	void layersFilterVisibilityNameAndGroups(@TempDir Path dir) throws Exception {
		Model m = HostScreens.startDemo(dir);
		assertEquals("", JunonHost.command("layers"));
		JTable table = layerTable();
		// the panel opens on the third filter, "Groups" (1 of N), with no group chosen: every layer
		JComboBox<String> filters = await(JComboBox.class, c -> "By material".equals(c.getItemAt(1)));
		assertEquals("Groups", edt(filters::getSelectedItem));
		assertEquals(List.of(1, 2, 10, 11, 12, 20, 30, 31, 40, 41, 50), edt(() -> ids(table)));
		// filter "By nature" (1 of N): its criterion "Parts"
		edt(() -> filters.setSelectedIndex(0));
		assertEquals(List.of(10, 11, 12, 20), edt(() -> ids(table)));

		// M of N filter "By material": Leather + Textile
		edt(() -> filters.setSelectedIndex(1));
		assertEquals(List.of(10, 11, 20), edt(() -> ids(table)));
		// the edit button follows the filter combo
		javax.swing.JButton edit = edt(() -> (javax.swing.JButton) filters.getParent()
				.getComponent(java.util.Arrays.asList(filters.getParent().getComponents()).indexOf(filters) + 1));
		HostScreens.later(edit::doClick);
		DualFilterableListPanel dual = await(DualFilterableListPanel.class);
		// With Leather and Textile as the destination elements, OK applies them: layer 12 joins
		// the list and the second criterion of "By material" is marked selected.
		edt(() -> dual.setDestinationElements(List.of(new IndexedNameListItem(0, "Leather"), new IndexedNameListItem(1, "Textile"))));
		answer(null, JOptionPane.OK_OPTION);
		assertEquals(List.of(10, 11, 12, 20), edt(() -> ids(table)));
		assertTrue(m.filter("By material").criteria.get(1).selected);

		// name, current layer, visibility of one layer then of all
		int nameCol = LayerTableModel.ColumnDefinition.NAME.ordinal();
		int visibleCol = LayerTableModel.ColumnDefinition.VISIBLE.ordinal();
		edt(() -> {
			// Rows 0, 1 and 2 are layers 10, 11 and 12 under this filter. The first is renamed,
			// the second made current and the third hidden.
			table.setValueAt("Vamp 2", 0, nameCol);
			table.setValueAt(true, 1, LayerTableModel.ColumnDefinition.ACTIVE.ordinal());
			table.setValueAt(false, 2, visibleCol);
		});
		assertEquals("Vamp 2", m.layer(10).name);
		assertEquals(11, m.currentLayer);
		assertEquals(false, edt(() -> table.getValueAt(2, visibleCol)));
		// colour cell: its chooser shows the 16 first colours of the palette, the one clicked is the layer's
		edt(() -> table.editCellAt(0, LayerTableModel.ColumnDefinition.COLOR.ordinal()));
		HostScreens.later(edt(() -> (javax.swing.JButton) table.getEditorComponent())::doClick);
		javax.swing.JDialog chooser = await(javax.swing.JDialog.class, d -> !HostScreens.all(d, NColorChooser.class).isEmpty());
		// Palette entry 15 is the last of the 16 colours shown. Its button is picked by its icon
		// colour, and the layer's colour must then read 15.
		java.awt.Color last = NColorUtils.getColorFromNColor(Model.nColor(15));
		edt(() -> HostScreens.one(chooser, javax.swing.JButton.class,
				b -> b.getIcon() instanceof ColorIcon && ((ColorIcon) b.getIcon()).getColor().equals(last)).doClick());
		waitFor(() -> m.layer(10).color == 15);
		// With rows 0 to 3 selected, a right press opens the table menu, and its item hides the
		// selected layers. The first row's visible cell turning false shows the item took effect.
		edt(() -> table.getSelectionModel().setSelectionInterval(0, 3));
		edt(() -> table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), 0, 5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3)));
		click(await(javax.swing.JPopupMenu.class), "dic_lt_make_selected_layers_invisible");
		waitFor(() -> !(Boolean) table.getValueAt(0, visibleCol));

		// groups: an empty name changes nothing, a name makes a group of the visible layers
		javax.swing.JTabbedPane tabs = await(javax.swing.JTabbedPane.class);
		// Tab index 1 holds the groups panel.
		edt(() -> tabs.setSelectedIndex(1));
		LayersGroupPanel groups = await(LayersGroupPanel.class);
		click(groups, "dic_create");
		// An empty name leaves the model with the two groups it had.
		answer("", JOptionPane.OK_OPTION);
		assertEquals(2, m.groups.size());
		click(groups, "dic_create");
		answer("Visible", JOptionPane.OK_OPTION);
		waitFor(() -> m.group("Visible") != null);
		// Layer 10 was hidden above, so the group made from the visible layers leaves it out.
		assertFalse(m.group("Visible").layers.contains(10));
		JTable groupTable = await(JTable.class, t -> t.getModel() instanceof LayersGroupTableModel);
		edt(() -> {
			// Row 2 of the group table is the Visible group, as the asserts that follow confirm.
			groupTable.setValueAt(true, 2, LayersGroupTableModel.ColumnDefinition.ENABLE_COLOR.ordinal());
			groupTable.setValueAt(Model.nColor(3), 2,
					LayersGroupTableModel.ColumnDefinition.COLOR.ordinal());
		});
		assertTrue(m.group("Visible").colorEnabled);
		assertEquals(3, m.group("Visible").color);
		edt(() -> groupTable.getSelectionModel().setSelectionInterval(0, 0));
		// Row 0 is deleted after a Yes, and the group "Upper" disappearing shows that row 0 held
		// it.
		click(groups, "dic_delete");
		answer(null, JOptionPane.YES_OPTION);
		waitFor(() -> m.group("Upper") == null);

		// reopened, the list shows the changes
		HostScreens.disposeAll();
		assertEquals("", JunonHost.command("layers"));
		JTable again = layerTable();
		assertNotNull(again);
		assertEquals("Vamp 2", edt(() -> again.getValueAt(ids(again).indexOf(10), nameCol)));
		// each table's own viewport is dropped: the main viewport stays
		assertEquals(List.of(1), m.viewports);
	}
}
