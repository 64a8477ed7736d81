/*
 * Checks the thumbnail panel that layers2d opens on the demo model. Its cells must list every live
 * layer in number order, and selecting the cell of layer 11 makes that layer current and limits
 * the view to its primitives. A right press opens the options menu, whose first item toggles the
 * proportional preference. Host move and close commands then reposition and hide the
 * JStr2DLayerFrame, and a second layers2d shows that same frame again.
 */
package com.solsadex.junon.swing.layer2d;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.junon.swing.common.Layer2DOptionsPopupMenu;
import com.solsadex.junon.swing.HostScreens;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import junonhost.JunonHost;
import junonhost.Model;

class Layer2dAdvancedTablePanelTest {

	@AfterEach
	void tearDown() throws Exception {
		HostScreens.disposeAll();
	}

	@Test
	void thumbnailsSelectionAndOptions(@TempDir Path dir) throws Exception {
		Model m = HostScreens.startDemo(dir);
		assertEquals("", JunonHost.command("layers2d"));
		// The class must equal Layer2dAdvancedTablePanel exactly, so a subclass instance is passed
		// over.
		Layer2dAdvancedTablePanel panel = await(Layer2dAdvancedTablePanel.class, p -> p.getClass() == Layer2dAdvancedTablePanel.class);
		JTable table = edt(() -> HostScreens.find(panel, JTable.class, t -> true));

		// one thumbnail per layer of the model, by layer number
		List<Integer> shown = edt(() -> {
			List<Integer> ids = new ArrayList<>();
			for (Layer2dAdvancedTableCell cell : panel.getModel().getAdvancedTableCells()) {
				ids.add(cell.getLayer().getId());
			}
			return ids;
		});
		assertEquals(m.liveLayers().stream().map(l -> l.number).sorted().collect(Collectors.toList()), shown);

		// selecting the thumbnail of "Quarter" makes it current and shows only its primitives
		int index = shown.indexOf(11);
		edt(() -> {
			int cols = panel.getModel().getColumnCount();
			// Cells fill the grid row by row, so index i sits at row i / cols and column i % cols.
			// For example, index 7 with 3 columns is row 2, column 1.
			table.changeSelection(index / cols, index % cols, false, false);
		});
		waitFor(() -> m.currentLayer == 11);
		// Once only layer 11's primitives are in view, primitive 4 is shown and primitive 3 is
		// not.
		assertTrue(m.prim(4).inView);
		assertFalse(m.prim(3).inView);

		// options popup: the proportional display preference is toggled
		String before = m.pref("r2.REG_BORDEREAU_PROPORTIONNEL").value;
		edt(() -> {
			Rectangle r = table.getCellRect(0, 0, false);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		Layer2DOptionsPopupMenu options = await(Layer2DOptionsPopupMenu.class);
		// The proportional toggle is taken as the menu's first component.
		AbstractButton proportional = edt(() -> (AbstractButton) options.getComponent(0));
		HostScreens.later(proportional::doClick);
		waitFor(() -> !before.equals(m.pref("r2.REG_BORDEREAU_PROPORTIONNEL").value));

		// the host's window events reach the frame: it follows the main window, and hides when the class closes
		JStr2DLayerFrame frame = await(JStr2DLayerFrame.class);
		assertEquals("", JunonHost.command("move 40 50 700 300"));
		// The frame's bounds must follow the moved main window exactly.
		waitFor(() -> frame.getBounds().equals(new Rectangle(40, 50, 700, 300)));
		assertEquals("", JunonHost.command("close"));
		assertFalse(edt(frame::isVisible));
		// opened again, the kept frame shows
		assertEquals("", JunonHost.command("layers2d"));
		// The same frame object shows again, so it was kept rather than rebuilt.
		waitFor(frame::isVisible);
	}
}
