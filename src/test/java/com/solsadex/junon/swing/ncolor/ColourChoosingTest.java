/*
 * Tests colour choosing against the model's indexed palette with real Swing components. Each test
 * gets a fresh temporary directory for the host screens and disposes every window afterwards. The
 * colour of a palette index is always derived through NColorUtils, so a chooser grid cell is
 * matched by Color equality, not by RGB alone. A click that opens the chooser is queued with
 * invokeLater instead of being run through edt, which leaves the test thread free to wait for the
 * dialog and pick a cell.
 */
package com.solsadex.junon.swing.ncolor;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.swing.HostScreens;
import com.solsadex.junon.swing.NColorButton;
import com.solsadex.junon.swing.NColorPanel;
import com.solsadex.junon.swing.tablecell.NColorTableCellEditor;
import com.solsadex.util.swing.ColorIcon;

import junonhost.Model;

/** Colour choosing over the model's indexed palette: chooser grid, colour button, colour panel, table cell editor. */
class ColourChoosingTest {

    /**
     * JUnit creates a new directory for each test; start() hands it to HostScreens.start before
     * any component is built.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception {
        HostScreens.start(dir);
    }

    @AfterEach
    void close() throws Exception {
        HostScreens.disposeAll();
    }

    /** Clicks, in the chooser dialog now shown, the grid cell of an indexed colour. */
    private static void chooseInDialog(int index) throws Exception {
        // Dialogs that hold no NColorChooser are passed over, so only the chooser dialog is used.
        JDialog dialog = await(JDialog.class, d -> !HostScreens.all(d, NColorChooser.class).isEmpty());
        // The cell colour is derived the same way the grid is expected to derive it. For index 20
        // this Color differs from that of index 1 even though their RGB is the same, so the click
        // lands on index 20's own cell.
        Color cell = NColorUtils.getColorFromNColor(Model.nColor(index));
        // The button whose icon is a ColorIcon of exactly that colour is clicked on the event
        // thread.
        edt(() -> one(dialog, JButton.class,
                b -> b.getIcon() instanceof ColorIcon && ((ColorIcon) b.getIcon()).getColor().equals(cell)).doClick());
    }

    @Test
    void indexedColoursAreToldApartAndTheNearestIsFound() {
        // two indexes of the same RGB keep their own colour
        Color red = NColorUtils.getColorFromNColor(Model.nColor(1));
        // Indexes 1 and 20 have the same red, green and blue.
        Color redAgain = NColorUtils.getColorFromNColor(Model.nColor(20));
        // Masking with 0xFFFFFF compares only the red, green and blue bytes.
        assertEquals(red.getRGB() & 0xFFFFFF, redAgain.getRGB() & 0xFFFFFF);
        // The Color objects still differ, so an indexed colour carries more than its RGB.
        assertNotEquals(red, redAgain);
        // The conversion back gives index 20, not index 1, which has the same RGB.
        assertEquals(Model.nColor(20), NColorUtils.getNColorFromColor(redAgain));
        // an RGB colour outside the palette gives the nearest indexed colour
        assertEquals(Model.nColor(5), NColorUtils.getNColorFromColor(new Color(10, 10, 240)));
    }

    @Test
    void buttonPanelAndTableCellChooseAnIndexedColour() throws Exception {
        // Each component is built on the event thread.
        NColorButton button = edt(() -> new NColorButton(NColorChooser.Mode.FULL_COLORS));
        NColorPanel panel = edt(NColorPanel::new);
        JTable table = edt(() -> new JTable(new DefaultTableModel(new Object[][] { { Model.nColor(1) } }, new Object[] { "c" })));
        edt(() -> {
            // The cell editor is set before the frame is shown and before any edit begins.
            table.getColumnModel().getColumn(0).setCellEditor(new NColorTableCellEditor(NColorChooser.Mode.FULL_COLORS));
            JFrame frame = new JFrame("colours");
            frame.getContentPane().setLayout(new java.awt.FlowLayout());
            frame.getContentPane().add(button);
            frame.getContentPane().add(panel);
            frame.getContentPane().add(table);
            frame.pack();
            frame.setVisible(true);
        });

        // the button opens the chooser; a cell of the grid is the colour chosen
        SwingUtilities.invokeLater(button::doClick);
        // The click was queued, not run through edt, so the test thread can now wait for the
        // chooser and pick index 3.
        chooseInDialog(3);
        // Queued events are let through before the button's colour is read.
        HostScreens.flush();
        assertEquals(Model.nColor(3), edt(button::getNColor));

        // the panel: an index typed in its combo box
        NColorChooserPanel chooserPanel = edt(() -> one(panel, NColorChooserPanel.class, p -> true));
        edt(() -> {
            NColorComboBox combo = one(chooserPanel, NColorComboBox.class, c -> true);
            // The index is given as the text "5", and the assertion below expects the panel to
            // turn it into indexed colour 5.
            combo.setSelectedItem("5");
        });
        assertEquals(Model.nColor(5), edt(panel::getNColor));

        // the table cell: editing opens the chooser, the chosen colour is the cell's new value
        edt(() -> table.editCellAt(0, 0));
        // While the cell is being edited, its editor component is expected to be a JButton, and
        // the cast relies on that.
        JButton cellButton = edt(() -> (JButton) table.getEditorComponent());
        SwingUtilities.invokeLater(cellButton::doClick);
        // The cell starts at index 1, and 20 has the same RGB. The assertion below therefore shows
        // that the cell took the index, not just an equal RGB.
        chooseInDialog(20);
        HostScreens.flush();
        assertEquals(Model.nColor(20), edt(() -> table.getValueAt(0, 0)));
    }

    @Test
    void aGridCellChoosesTheColourWhereOkIsNotOk() throws Exception {
        // The default locale is global, so it is restored in the finally block and later tests
        // keep their own locale.
        Locale saved = JComponent.getDefaultLocale();
        JComponent.setDefaultLocale(new Locale("es"));   // the chooser's hidden button reads "Aceptar"
        try {
            // The default locale applies to components created after it is set, so the button is
            // made inside the try.
            NColorButton button = edt(() -> new NColorButton(NColorChooser.Mode.FULL_COLORS));
            edt(() -> {
                JFrame frame = new JFrame("colours");
                frame.getContentPane().add(button);
                frame.pack();
                frame.setVisible(true);
            });
            SwingUtilities.invokeLater(button::doClick);
            chooseInDialog(3);
            HostScreens.flush();
            assertEquals(Model.nColor(3), edt(button::getNColor));
        } finally {
            // This runs even when an assertion fails.
            JComponent.setDefaultLocale(saved);
        }
    }
}
