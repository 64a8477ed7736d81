/*
 * Drives the layer category panel of a demo host with synthesised mouse events and popup items,
 * and checks the host model after each action. The helpers find a layer's cell in the container
 * model, map it to a contained table and local coordinates, and dispatch events on the event
 * dispatch thread. waitFor polls wherever the model is expected to change later rather than
 * immediately. The single test covers seeking, thumbnail refresh, listener counts, renaming,
 * creating and deleting a precut, and defining a construction layer as a part.
 */
package com.solsadex.junon.swing.layer2d;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.click;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.swing.layer.LayerSelectionDialog;
import com.solsadex.junon.swing.operation.ContainedTable;
import com.solsadex.junon.swing.HostScreens;
import com.solsadex.junon.swing.operation.Layer2dForOPPanel;
import com.solsadex.junon.swing.operation.LayerNameOkCancelDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import junonhost.JunonHost;
import junonhost.Model;

class Layer2dWithCatPanelTest {

	/**
	 * Disposes every screen opened through HostScreens, so the next test starts without leftover
	 * windows or popups.
	 */
	@AfterEach
	void tearDown() throws Exception {
		HostScreens.disposeAll();
	}

	private static void rightClick(JTable table, int row, int col) {
		// The cell rectangle is in the table's own coordinates, so a point 5 pixels inside its
		// top-left corner falls inside the cell. The press is flagged as a popup trigger with
		// button 3, which is what popup listeners test for.
		Rectangle r = table.getCellRect(row, col, false);
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
	}

	/** The table, row and column of the category cell of a layer. */
	private static Object[] cell(JLayerCategTableContainer container, int layer) {
		// Scans the whole container model, whose coordinates span every split table. It takes the
		// first table returned for column c and subtracts that table's first row and starting
		// column. For example, model cell (3, 5) in a table starting at row 2 and column 4 becomes
		// (1, 1). A layer with no cell fails the test through the AssertionError.
		LayerCategTableModel model = container.getModel();
		for (int r = 0; r < model.getRowCount(); r++) {
			for (int c = 0; c < model.getColumnCount(); c++) {
				NLayer l = (NLayer) model.getValueAt(r, c);
				if (l != null && l.getId() == layer) {
					ContainedTable table = container.getTableContainingCol(c).get(0);
					return new Object[] {table, r - table.getModel().getFirstRow(), c - table.getModel().getColFrom()};
				}
			}
		}
		throw new AssertionError("no cell for layer " + layer);
	}

	/** Right-click on the category cell of a layer, then the item of its popup. */
	private static void popupItem(JLayerCategTableContainer container, int layer, String key) throws Exception {
		// The cell is looked up and clicked on the event dispatch thread. The popup is then
		// awaited from the test thread, and its item with the given key is clicked.
		edt(() -> {
			Object[] cell = cell(container, layer);
			rightClick((JTable) cell[0], (int) cell[1], (int) cell[2]);
		});
		click(await(CategTableLayerPopupMenu.class), key);
	}

	/** Whether the thumbnail shown in the cell of a layer draws something red. */
	private static boolean drawsRed(JLayerCategTableContainer container, int layer) throws Exception {
		return edt(() -> {
			Object[] cell = cell(container, layer);
			JTable table = (JTable) cell[0];
			// prepareRenderer returns the component the table would paint for that cell. The
			// JLabel inside it that carries an ImageIcon holds the thumbnail image.
			Container shown = (Container) table.prepareRenderer(table.getCellRenderer((int) cell[1], (int) cell[2]), (int) cell[1], (int) cell[2]);
			BufferedImage img = (BufferedImage) ((ImageIcon) HostScreens.one(shown, JLabel.class,
					l -> l.getIcon() instanceof ImageIcon).getIcon()).getImage();
			for (int x = 0; x < img.getWidth(); x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					Color p = new Color(img.getRGB(x, y));
					// A pixel counts as red when red is above 200 and green and blue are both
					// below 80. This loose band lets blended edge pixels count as red too.
					if (p.getRed() > 200 && p.getGreen() < 80 && p.getBlue() < 80) {
						return true;
					}
				}
			}
			return false;
		});
	}

	@Test
	void seekRenameAndPrecutsFromTheCategoryTable(@TempDir Path dir) throws Exception {
		// The extra lines add a c10n record and a composite curve on layer 20 to the demo data.
		// The command is expected to answer with an empty string.
		Model m = HostScreens.startDemo(dir, "c10n 20 | 10", "prim 50 | -1 | COMPOSITE_CURVE | 20 | -2 | - | 0 0 10 0 10 10");
		assertEquals("", JunonHost.command("layerscat"));
		Layer2dWithCatPanel panel = await(Layer2dWithCatPanel.class);
		JLayerCategTableContainer container = (JLayerCategTableContainer) panel.getTableContainer();

		// seek by id, then by name: the layer found becomes the selection
		JTextField seek = edt(() -> HostScreens.find(panel, JTextField.class, t -> true));
		edt(() -> {
			// postActionEvent fires the field's action the way Enter would. The id 11 is checked
			// straight away, while the name prefix "Lini" is only awaited until layer 12 is in the
			// selection.
			seek.setText("11");
			seek.postActionEvent();
		});
		assertEquals(11, edt(() -> container.getModel().getSelectedLayers()[0].getId()));
		edt(() -> {
			seek.setText("Lini");
			seek.postActionEvent();
		});
		waitFor(() -> java.util.Arrays.asList(container.getModel().getSelectedLayers()).contains(Model.nLayer(12)));
		// refreshed, the thumbnails of the layers not selected still draw their primitives ("Vamp" in red)
		assertEquals("", JunonHost.command("refresh"));
		// Several flushes let queued refresh work finish before the thumbnail of unselected layer
		// 10 is read.
		for (int i = 0; i < 3; i++) {
			HostScreens.flush();
		}
		assertTrue(drawsRed(container, 10));
		// refreshed twice more, a table and its row header still hold one listener of each
		JTable table = edt(() -> (JTable) cell(container, 10)[0]);
		JTable rowHeader = edt(() -> (JTable) ((JScrollPane) table.getParent().getParent()).getRowHeader().getView());
		int keys = edt(() -> table.getKeyListeners().length);
		int clicks = edt(() -> rowHeader.getMouseListeners().length);
		edt(() -> container.refreshAll(false));
		edt(() -> container.refreshAll(false));
		assertEquals(keys, (int) edt(() -> table.getKeyListeners().length));
		assertEquals(clicks, (int) edt(() -> rowHeader.getMouseListeners().length));

		// rename
		popupItem(container, 12, "dic_rename");
		// The rename dialog's single text field takes the new name. The model is then polled until
		// layer 12 carries that name.
		LayerNameOkCancelDialog rename = await(LayerNameOkCancelDialog.class);
		edt(() -> HostScreens.find(rename, JTextField.class, t -> true).setText("Lining 2"));
		click(rename, "dial_ok");
		waitFor(() -> "Lining 2".equals(m.layer(12).name));

		// new precut of "Quarter" in a new layer
		popupItem(container, 11, "dic_r2_new_precut");
		// "new" creates a destination layer. Its id can only be read once the dialog selects it,
		// so the test waits for a selection first.
		LayerSelectionDialog select = await(LayerSelectionDialog.class);
		click(select, "new");
		waitFor(() -> select.getSelectedLayer() != null);
		int dest = edt(() -> select.getSelectedLayer().getId());
		String destId = Integer.toString(dest);
		click(select, "dial_ok");
		waitFor(() -> m.line("c10n", destId) != null);
		// The new layer is expected to be a precut named after layer 11. Its c10n line should name
		// 11 in its second field.
		assertEquals("PIECE_PRECOUPE", m.layer(dest).nature);
		assertEquals("Quarter - precut", m.layer(dest).name);
		assertEquals("11", m.line("c10n", destId)[1]);

		// delete the precut of "Vamp"
		popupItem(container, 20, "dic_r2_delete_precut");
		// After the confirmation is answered with NO_OPTION, layer 20 is expected to be UNSET and
		// to have no c10n line left.
		JOptionPane confirm = await(JOptionPane.class);
		edt(() -> confirm.setValue(JOptionPane.NO_OPTION));
		waitFor(() -> "UNSET".equals(m.layer(20).nature));
		assertNull(m.line("c10n", "20"));

		// a construction layer of the top strip is defined as a part
		Layer2dForOPPanel strip = await(Layer2dForOPPanel.class);
		// The strip's table model holds Layer2dAdvancedTableCell values or null. Its cells are
		// scanned for layer 2, and the first match is right-clicked.
		JTable thumbnails = edt(() -> HostScreens.find(strip, JTable.class, t -> true));
		edt(() -> {
			for (int r = 0; r < thumbnails.getRowCount(); r++) {
				for (int c = 0; c < thumbnails.getColumnCount(); c++) {
					Object cell = thumbnails.getModel().getValueAt(r, c);
					if (cell != null && ((Layer2dAdvancedTableCell) cell).getLayer().getId() == 2) {
						rightClick(thumbnails, r, c);
						return;
					}
				}
			}
			throw new AssertionError("layer 2 is no construction thumbnail");
		});
		// The popup is picked by its invoker, so a popup opened by another table is not clicked.
		click(await(JPopupMenu.class, p -> p.getInvoker() == thumbnails), "dic_r2_layer_define_as_part");
		waitFor(() -> "PIECE".equals(m.layer(2).nature));
	}
}
