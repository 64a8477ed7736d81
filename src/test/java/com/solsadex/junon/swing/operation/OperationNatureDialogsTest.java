/*
 * Checks the nature filter of the operations grid and the creation of an operation with a
 * qualification, on a demo model given one extra prim line. layers lists every layer shown in the
 * grid, and the test waits on that list to see a filter take effect. The new operation is started
 * from the popup of a hard-coded cell, and its nature and qualification are then checked in the
 * model's opnat and qualif lines.
 */
package com.solsadex.junon.swing.operation;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.click;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.swing.HostScreens;
import com.solsadex.junon.swing.layer.LayerSelectionDialog;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import junonhost.JunonHost;
import junonhost.Model;

class OperationNatureDialogsTest {

	@AfterEach
	void tearDown() throws Exception {
		HostScreens.disposeAll();
	}

	/**
	 * Collects the layer id of each non-empty cell, row by row. Duplicates are kept, and an empty
	 * grid gives an empty list.
	 */
	private static List<Integer> layers(JOperationTableModel model) {
		List<Integer> layers = new ArrayList<>();
		for (int r = 0; r < model.getRowCount(); r++) {
			for (int c = 0; c < model.getColumnCount(); c++) {
				Object v = model.getValueAt(r, c);
				if (v != null) {
					layers.add(((NC10nGraphElemType) v).getLayer().getId());
				}
			}
		}
		return layers;
	}

	@Test
	void natureFilterAndOperationWithQualification(@TempDir Path dir) throws Exception {
		Model m = HostScreens.startDemo(dir, "prim 50 | -1 | COMPOSITE_CURVE | 50 | -2 | - | 0 0 10 0 10 10");
		assertEquals("", JunonHost.command("operations"));
		JOperationPanel panel = await(JOperationPanel.class);
		JOperationTableContainer container = (JOperationTableContainer) panel.getTableContainer();

		// filter "by nature": only the marking operations stay
		@SuppressWarnings("unchecked")
		JComboBox<Object> filter = await(JComboBox.class, c -> c.getItemCount() == 3 && !(c.getItemAt(0) instanceof OperationSortOrder));
		// The filter combo is the one with three items whose first is not an OperationSortOrder,
		// which tells it from the sort combo. Index 2 opens the nature dialog, so the change is
		// queued.
		HostScreens.later(() -> filter.setSelectedIndex(2));
		OperationNatureFilterDialog natures = await(OperationNatureFilterDialog.class);
		@SuppressWarnings("unchecked")
		JList<OperationNature> list = edt(() -> HostScreens.find(natures, JList.class, l -> true));
		// The selection is made with a new OperationNature, so it depends on OperationNature
		// equality.
		edt(() -> list.setSelectedValue(new OperationNature(2), false));
		click(natures, "dial_ok");
		// Layer 30 leaves the grid while 31 stays.
		waitFor(() -> !layers(container.getModel()).contains(30));
		assertEquals(true, edt(() -> layers(container.getModel()).contains(31)));
		// Index 0 undoes the filter, and layer 30 comes back.
		HostScreens.later(() -> filter.setSelectedIndex(0));
		waitFor(() -> layers(container.getModel()).contains(30));

		// a new operation after a layer with an external contour (the subset ending the first stream) asks for a qualification
		edt(() -> {
			// The cell is fixed at grid row 0, column 3, and only the right-button release is
			// sent, without a preceding press.
			int[] cell = {0, 3};
			ContainedTable table = container.getTableAt(cell[0], cell[1]);
			Rectangle r = table.getCellRect(0, 3 - table.getModel().getColFrom(), false);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		click(await(C10NPopupMenu.class), "dic_r2_New_Operation...");
		OperationWithqualificationDialog qualified = await(OperationWithqualificationDialog.class);
		@SuppressWarnings("unchecked")
		JList<OperationNature> natureList = edt(() -> HostScreens.find(qualified, JList.class, l -> l.getModel().getSize() == 3));
		edt(() -> natureList.setSelectedValue(new OperationNature(1), false));
		// This button selects the qualification checked below.
		click(qualified, "Dic_R2_Qualified_Margin");
		QualificationPanel qualifications = edt(() -> HostScreens.find(qualified, QualificationPanel.class, q -> true));
		waitFor(() -> qualifications.getSelectedQualification() != null);
		assertEquals("Outer margin", edt(() -> qualifications.getSelectedQualification().toString()));
		click(qualified, "dial_ok");
		// The copy dialog is confirmed with its defaults, and the last assertion shows that no
		// entities are copied that way.
		click(await(CopyEntitiesOptionsOkCancelDialog.class), "dial_ok");
		LayerSelectionDialog select = await(LayerSelectionDialog.class);
		click(select, "new");
		waitFor(() -> select.getSelectedLayer() != null);
		int dest = edt(() -> select.getSelectedLayer().getId());
		String destId = Integer.toString(dest);
		click(select, "dial_ok");
		// The qualif line is written with a delay, so the test waits for it before checking both
		// lines.
		waitFor(() -> m.line("qualif", destId) != null);
		assertEquals("100", m.line("qualif", destId)[1]);
		// The opnat value "1" matches the nature chosen in the list.
		assertEquals("1", m.line("opnat", destId)[1]);
		assertEquals(0, m.primsOfLayer(dest).size(), "no copy of the entities was asked");
	}
}
