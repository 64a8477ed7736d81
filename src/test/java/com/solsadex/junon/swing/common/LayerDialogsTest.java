/*
 * Walks three dialogs reached from the operations panel, on a model seeded with layer 30 "Cut
 * vamp", segment primitives 5 on layer 30 and 6 on layer 11, and a depend line joining 6 and 5. A
 * right-button press on the table head opens Layer2DOptionsPopupMenu, and one of its items turns a
 * layer-table preference from true to false. A search for "vamp" opens LayerBrowserDialog with two
 * matches, and Enter picks layer 30. A right-click on a layer-30 cell leads through the delete
 * item, a JOptionPane question and DeleteDependenciesDialog listing layer 11, after which both
 * primitives are marked deleted. Each component is found by its type and a predicate on its state.
 */
package com.solsadex.junon.swing.common;

import static com.solsadex.junon.swing.HostScreens.all;
import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.swing.HostScreens;
import com.solsadex.junon.swing.operation.ContainedTable;
import com.solsadex.junon.swing.operation.JOperationPanel;
import com.solsadex.junon.swing.operation.JOperationTableContainer;
import com.solsadex.junon.swing.operation.JOperationTableModel;

import junonhost.JunonHost;
import junonhost.Model;

/** The dialogs that the layer screens open: options pop-up, layer browser, confirmation of the dependants' deletion. */
class LayerDialogsTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        HostScreens.disposeAll();
    }

    /**
     * Returns the first showing component of the type, scanning the tree of every window. It fails
     * the test at once instead of waiting, so it is only called after the event that shows the
     * component has been dispatched.
     */
    private static <T extends Component> T showing(Class<T> type) throws Exception {
        return edt(() -> {
            for (Window w : Window.getWindows()) {
                for (T c : all(w, type)) {
                    if (c.isShowing()) {
                        return c;
                    }
                }
            }
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        });
    }

    @Test
    void optionsBrowserAndDeleteConfirmation() throws Exception {
        // Seed lines: layer 30 with its c10n and operation nature lines, the nature named Cutting,
        // primitive 5 on layer 30, primitive 6 on layer 11, and the depend line that makes the
        // deletion step list a dependant.
        HostScreens.start(dir, "layer 30 | Cut vamp | 5 | CONTINUOUS | OPERATION | | 1", "c10n 30 | 10", "opnat 30 | 1",
                "opnature 1 | Cutting", "prim 5 | -1 | SEGMENT | 30 | -2 | - | 0 5 50 5",
                "prim 6 | -1 | SEGMENT | 11 | -2 | - | 0 6 50 6", "depend 6 | 5");
        JunonHost.command("operations");
        // The operations window is chosen as the one whose tree holds a JOperationPanel.
        Window frame = await(Window.class, w -> !all(w, JOperationPanel.class).isEmpty());
        JOperationPanel panel = edt(() -> one(frame, JOperationPanel.class, p -> true));

        // the options pop-up of the table head: its items switch the preferences of the layer table
        JPanel head = edt(() -> one(panel, JPanel.class, p -> {
            // The head is the JPanel carrying a mouse listener of a nested class of
            // JOperationPanel (its class name starts with "JOperationPanel$"). This sets it apart
            // from the panel's other JPanels.
            for (MouseListener l : p.getMouseListeners()) {
                if (l.getClass().getName().startsWith(JOperationPanel.class.getName() + "$")) {
                    return true;
                }
            }
            return false;
        }));
        // dispatchEvent hands the press to the component synchronously, with button 3 and the
        // popup-trigger flag set, so the options menu can be looked up right after.
        edt(() -> head.dispatchEvent(new MouseEvent(head, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        Layer2DOptionsPopupMenu options = showing(Layer2DOptionsPopupMenu.class);
        // The preference starts as "true", and the item below must turn it to "false".
        assertEquals("true", Model.get().pref("r2.REG_LAYER_TABLE_MODIFY_ACTIVE_LAYER").value);
        edt(() -> one(options, JMenuItem.class, i -> "dic_lt_Tableau_Couches_Modify_Active_Layer".equals(i.getText())).doClick());
        assertEquals("false", Model.get().pref("r2.REG_LAYER_TABLE_MODIFY_ACTIVE_LAYER").value);

        // a name searched that several layers hold: the browser lists them, Enter takes the one chosen
        JTextField search = edt(() -> one(panel, JTextField.class,
                t -> t.getActionListeners().length > 0 && new Dimension(100, 20).equals(t.getPreferredSize())));
        edt(() -> search.setText("vamp"));
        // Posted with invokeLater so the test thread goes on to await the browser instead of
        // running the action itself.
        SwingUtilities.invokeLater(search::postActionEvent);
        LayerBrowserDialog browser = await(LayerBrowserDialog.class, d -> true);
        @SuppressWarnings("unchecked")
        JList<NLayer> list = edt(() -> one(browser, JList.class, l -> true));
        // The browser lists exactly the two layers whose names match "vamp".
        assertEquals(2, (int) edt(() -> list.getModel().getSize()));
        edt(() -> {
            // Selecting and pressing Enter happen in one edt block, so the key listener sees the
            // layer just selected.
            list.setSelectedValue(Model.nLayer(30), false);
            KeyEvent enter = new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER,
                    KeyEvent.CHAR_UNDEFINED);
            for (KeyListener l : list.getKeyListeners()) {
                l.keyPressed(enter);
            }
        });
        assertEquals(Model.nLayer(30), edt(browser::getSelectedLayer));
        assertFalse(edt(browser::isVisible));

        // deleting "Cut vamp" with its contents: the primitive resting on them is shown for confirmation, then deleted
        JOperationTableContainer container = (JOperationTableContainer) panel.getTableContainer();
        edt(() -> {
            JOperationTableModel model = container.getModel();
            // Scans the whole model for cells whose NC10nGraphElemType lies on layer 30. Each such
            // cell is then mapped into every ContainedTable by subtracting that table's
            // getFirstRow and getColFrom. For example, model cell (3, 4) in a table starting at
            // row 2 and column 4 is its local cell (1, 0).
            for (int r = 0; r < model.getRowCount(); r++) {
                for (int c = 0; c < model.getColumnCount(); c++) {
                    Object v = model.getValueAt(r, c);
                    if (v != null && ((NC10nGraphElemType) v).getLayer().getId() == 30) {
                        for (ContainedTable table : all(container, ContainedTable.class)) {
                        int row = r - table.getModel().getFirstRow();
                        int col = c - table.getModel().getColFrom();
                        // Tables whose row and column range does not cover the cell are skipped,
                        // so only the table that shows the cell gets the clicks.
                        if (row < 0 || col < 0 || row >= table.getRowCount() || col >= table.getColumnCount()) {
                            continue;
                        }
                        Rectangle cell = table.getCellRect(row, col, false);
                        // A left press on the cell, then a release with button 3 and the
                        // popup-trigger flag, the pair after which the cell's popup menu is
                        // expected to show.
                        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
                        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                                InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
                        }
                    }
                }
            }
        });
        JPopupMenu cellMenu = showing(JPopupMenu.class);
        JMenuItem delete = edt(() -> one(cellMenu, JMenuItem.class,
                i -> "dic_r2_delete_following_operations...".equals(i.getText())));
        // Clicked later: the item's action shows a JOptionPane question, and the test thread must
        // stay free to answer it.
        SwingUtilities.invokeLater(delete::doClick);
        javax.swing.JDialog question = await(javax.swing.JDialog.class, d -> !all(d, JOptionPane.class).isEmpty());
        JOptionPane ask = edt(() -> one(question, JOptionPane.class, p -> true));
        // Setting the pane's value to its first option ends the question as if that option's
        // button had been pressed.
        edt(() -> ask.setValue(ask.getOptions()[0]));
        DeleteDependenciesDialog confirm = await(DeleteDependenciesDialog.class, d -> true);
        @SuppressWarnings("unchecked")
        JList<NLayer> layers = edt(() -> one(confirm, JList.class, l -> true));
        // The first dependant listed is layer 11, which holds primitive 6.
        assertEquals(Model.nLayer(11), edt(() -> layers.getModel().getElementAt(0)));
        edt(() -> one(confirm, JButton.class, b -> "dial_Yes".equals(b.getText())).doClick());
        // The model is read only after flush, because the deletion follows the Yes click.
        HostScreens.flush();
        assertTrue(Model.get().prim(5).deleted);
        // Both the primitive on "Cut vamp" and its dependant on layer 11 are marked deleted.
        assertTrue(Model.get().prim(6).deleted);
    }
}
