/*
 * Tests the combined filter editor of the operations grid. Filters are added from the available
 * table through a criteria editor, then reordered, disabled, removed, saved under a name as a
 * "combined" model line, applied to the grid, and the recorded filter is deleted. The filters menu
 * of the grid then switches on a recorded filter. parts reads column 0 of the grid, so every
 * filtering step is checked by which part layers remain. A second test checks that reselecting the
 * shown recorded filter keeps unsaved edits. A third uses a lone dual list panel to check that a
 * typed filter drops an earlier pick.
 */
package com.solsadex.junon.swing.operation.filters;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.click;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.swing.DualFilterableListPanel;
import com.solsadex.junon.swing.listcell.IndexedNameListItem;
import com.solsadex.junon.swing.HostScreens;
import com.solsadex.junon.swing.operation.JOperationPanel;
import com.solsadex.junon.swing.operation.JOperationTableContainer;

import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import junonhost.JunonHost;
import junonhost.Model;

class LayersComposedFilterEditorDialogTest {

	@AfterEach
	void tearDown() throws Exception {
		HostScreens.disposeAll();
	}

	/**
	 * The edited and available tables are told apart only by the class of their model.
	 */
	private static JTable table(LayersFiltersPanel panel, Class<?> model) throws Exception {
		return edt(() -> HostScreens.find(panel, JTable.class, t -> model.isInstance(t.getModel())));
	}

	/** Adds the first available filter; the criteria editor opens, it is answered with the given criteria (null: cancel). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void addFirst(LayersFiltersPanel panel, IndexedNameListItem... criteria) throws Exception {
		// Row 0 of the available table is selected on each call, so what gets added depends on
		// what is first at that moment.
		JTable available = table(panel, LayersFiltersAvailableTableModel.class);
		edt(() -> available.getSelectionModel().setSelectionInterval(0, 0));
		click(panel, "dic_add");
		LayersFilterMOutOfNEditorDialog editor = await(LayersFilterMOutOfNEditorDialog.class);
		// With criteria given, they become the destination list and are confirmed. With none, the
		// editor is cancelled, yet the row counts in both tests show the filter is still added.
		if (criteria.length > 0) {
			DualFilterableListPanel dual = edt(() -> HostScreens.find(editor, DualFilterableListPanel.class, d -> true));
			edt(() -> dual.setDestinationElements(List.of(criteria)));
			click(editor, "dial_ok");
		} else {
			click(editor, "dial_cancel");
		}
		// The editor must be closed before the next step uses the panel.
		waitFor(() -> !editor.isShowing());
	}

	/** The delete button of the recorded filters sits beside their combo; the other one removes an edited filter. */
	private static AbstractButton deleteButton(LayersFiltersPanel panel, boolean recorded) throws Exception {
		// Both delete buttons share the tooltip. The one for recorded filters is the one whose
		// parent also holds a JComboBox.
		return edt(() -> HostScreens.find(panel, AbstractButton.class, b -> HostScreens.dic("dic_delete").equals(b.getToolTipText())
				&& (HostScreens.find(b.getParent(), JComboBox.class, c -> true) != null) == recorded));
	}

	/**
	 * Only column 0 is read, and empty cells are skipped.
	 */
	private static List<Integer> parts(JOperationTableContainer container) {
		List<Integer> parts = new ArrayList<>();
		for (int r = 0; r < container.getModel().getRowCount(); r++) {
			Object v = container.getModel().getValueAt(r, 0);
			if (v != null) {
				parts.add(((NC10nGraphElemType) v).getLayer().getId());
			}
		}
		return parts;
	}

	@Test
	void editSaveAndApplyACombinedFilter(@TempDir Path dir) throws Exception {
		Model m = HostScreens.startDemo(dir, "filter By size | M_OUTOF_N | SIZE | true", "criterion By size | Small | true | 10,12");
		assertEquals("", JunonHost.command("operations"));
		JOperationPanel operations = await(JOperationPanel.class);
		JOperationTableContainer container = (JOperationTableContainer) operations.getTableContainer();
		// With no filter, parts 10, 11 and 12 all show.
		assertEquals(List.of(10, 11, 12), edt(() -> parts(container)));

		click(operations, "dic_lt_my_filters...");
		LayersFiltersPanel panel = await(LayersFiltersPanel.class);
		addFirst(panel, new IndexedNameListItem(1, "Textile"));   // By material: Textile
		addFirst(panel);                                          // By size: as it is
		JTable edited = table(panel, LayersFiltersTableModel.class);
		// Column 1 holds the filter items: index 0 on the first row and index 1 on the second.
		assertEquals(List.of(0, 1), edt(() -> List.of(((IndexedNameListItem) edited.getValueAt(0, 1)).getIndex(),
				((IndexedNameListItem) edited.getValueAt(1, 1)).getIndex())));
		edt(() -> edited.getSelectionModel().setSelectionInterval(0, 0));
		click(panel, "dic_move_down");
		// Moving row 0 down puts the filter with index 1 first.
		waitFor(() -> ((IndexedNameListItem) edited.getValueAt(0, 1)).getIndex() == 1);
		// The filter now on row 0 is unchecked.
		edt(() -> edited.setValueAt(false, 0, LayersFiltersTableModel.ColumnDefinition.ENABLE_FILTER.ordinal()));
		edt(() -> edited.getSelectionModel().setSelectionInterval(0, 0));
		AbstractButton remove = deleteButton(panel, false);
		HostScreens.later(remove::doClick);
		// Removing the selected row leaves only the filter with index 0.
		waitFor(() -> edited.getRowCount() == 1);

		// save as a new recorded filter, then OK applies it to the operations table
		click(panel, "dial_save_as");
		JOptionPane name = await(JOptionPane.class);
		edt(() -> {
			name.setInputValue("Textile only");
			// The input value is set before the OK value, because setting the value answers the
			// dialog.
			name.setValue(JOptionPane.OK_OPTION);
		});
		waitFor(() -> m.line("combined", "Textile only") != null);
		// The second field of the recorded line is checked as a whole.
		assertEquals("0=on:1", m.line("combined", "Textile only")[1]);
		click(await(LayersComposedFilterEditorDialog.class), "dial_ok");
		// Applying the filter leaves only part 12.
		waitFor(() -> parts(container).equals(List.of(12)));

		// the recorded filter is deleted
		click(operations, "dic_lt_my_filters...");
		// The test waits for a new panel, not the one from before.
		LayersFiltersPanel again = await(LayersFiltersPanel.class, p -> p != panel);
		@SuppressWarnings("unchecked")
		JComboBox<String> recorded = edt(() -> HostScreens.find(again, JComboBox.class, c -> true));
		edt(() -> recorded.setSelectedItem("Textile only"));
		AbstractButton delete = deleteButton(again, true);
		// The delete button is enabled only once the recorded filter is selected.
		waitFor(delete::isEnabled);
		HostScreens.later(delete::doClick);
		waitFor(() -> m.line("combined", "Textile only") == null);
		// Cancelling the editor does not bring back the deleted line.
		click(await(LayersComposedFilterEditorDialog.class), "dial_cancel");
		assertNull(m.line("combined", "Textile only"));

		// the filters menu of the operations table switches a recorded filter of the model on
		AbstractButton menu = edt(() -> HostScreens.find(operations, AbstractButton.class, b -> HostScreens.dic("dic_filters...").equals(b.getText())));
		// A mouse press on the menu button opens its menu.
		edt(() -> menu.dispatchEvent(new MouseEvent(menu, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false,
				MouseEvent.BUTTON1)));
		HostScreens.later(await(JMenuItem.class, i -> "Leather".equals(i.getText()))::doClick);
		// Switching on the recorded filter "Leather" leaves parts 10 and 11.
		waitFor(() -> parts(container).equals(List.of(10, 11)));
	}

	@Test
	void choosingTheShownRecordedFilterAgainKeepsTheEdits(@TempDir Path dir) throws Exception {
		HostScreens.startDemo(dir, "filter By size | M_OUTOF_N | SIZE | true", "criterion By size | Small | true | 10,12");
		assertEquals("", JunonHost.command("operations"));
		click(await(JOperationPanel.class), "dic_lt_my_filters...");
		LayersFiltersPanel panel = await(LayersFiltersPanel.class);
		addFirst(panel);
		JTable edited = table(panel, LayersFiltersTableModel.class);
		// The editor was cancelled, yet one filter row is present.
		assertEquals(1, (int) edt(edited::getRowCount));
		@SuppressWarnings("unchecked")
		JComboBox<String> recorded = edt(() -> HostScreens.find(panel, JComboBox.class, c -> true));
		// The item already shown is selected again.
		edt(() -> recorded.setSelectedItem(recorded.getSelectedItem()));
		HostScreens.flush();
		// Reselecting it does not reload the recorded filter over the edit.
		assertEquals(1, (int) edt(edited::getRowCount), "the unsaved edit is kept");
	}

	/** A filter typed after a pick drops the pick: ">>" then moves nothing that the user did not pick. */
	@Test
	void aFilterTypedAfterAPickMovesNoOtherCriterion() throws Exception {
		DualFilterableListPanel<IndexedNameListItem> dual = edt(() -> {
			DualFilterableListPanel<IndexedNameListItem> d = new DualFilterableListPanel<>();
			d.setSourceElements(List.of(new IndexedNameListItem(0, "Leather"), new IndexedNameListItem(1, "Textile")));
			return d;
		});
		edt(() -> {
			// Leather is picked first, on row 0.
			HostScreens.all(dual, JList.class).get(0).setSelectedIndex(0);   // Leather
			// The typed filter leaves only Textile, also on row 0, so a pick that kept its row
			// would point at Textile.
			HostScreens.all(dual, JTextField.class).get(0).setText("Tex");  // only Textile shows, on row 0
			HostScreens.one(dual, AbstractButton.class, b -> ">>".equals(b.getText())).doClick();
		});
		// No criterion moved, because the pick was dropped.
		assertEquals(0, (int) edt(dual::destinationElementsSize));
	}
}
