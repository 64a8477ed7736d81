/*
 * Drives the "viewer" command from start to finish. Each test starts the host with one primitive
 * line, a filter and a criterion, runs the command, and captures the viewer panel, its renderer
 * and its viewport. It then sends synthetic mouse, wheel, key and button events on the event
 * thread and checks the outcome in the rendered image or in the host's Model. Click points come
 * from where the red pixels actually land in the viewport image, not from model coordinates.
 * openViewer must run before every test, and close disposes all windows so one test never finds
 * another's frames.
 */
package com.solsadex.junon.swing.viewer;

import static com.solsadex.junon.swing.HostScreens.all;
import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.flush;
import static com.solsadex.junon.swing.HostScreens.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.shared.AnimActionType;
import com.solsadex.junon.shared.NInfoDisplayer;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.swing.HostScreens;
import com.solsadex.junon.swing.cdbrenderer.JCdbRendererPanel;
import com.solsadex.junon.swing.cdbrenderer.LayerChooserPanel;
import com.solsadex.junon.swing.cdbrenderer.PrimitiveAttributesEditorDialog;

import junonhost.JunonHost;
import junonhost.Model;

/** The command "viewer": the CAD viewer over the model, its view controls, selection, edition, drawing and printing. */
class ViewerTest {

    /**
     * Colour of the Vamp layer's drawing; bounds compares only its low 24 RGB bits.
     */
    private static final Color RED = new Color(255, 0, 0);

    /**
     * A fresh directory per test, handed to HostScreens.start along with the model lines.
     */
    @TempDir
    Path dir;

    private JPanelCDBViewer viewer;
    private JCdbRendererPanel renderer;
    private NViewport viewport;

    @BeforeEach
    void openViewer() throws Exception {
        // The three strings are host input lines: a primitive, a filter and a criterion; the tests
        // below rely on the model they build.
        HostScreens.start(dir, "prim 4 | -1 | SEGMENT | 10 | -2 | - | 10 60 90 60",
                "filter Natures | ONE_OUTOF_N | NATURE | true",
                "criterion Natures | All | true | 1,10,11");
        // The command must answer with an empty string; the viewer then appears in a frame found
        // by its title.
        assertEquals("", JunonHost.command("viewer"));
        JFrame frame = await(JFrame.class, f -> "Test shoe".equals(f.getTitle()));
        // The panel lookup, like every Swing access here, runs on the event thread.
        viewer = edt(() -> one(frame, JPanelCDBViewer.class, v -> true));
        // The renderer is the target of every synthetic event; the viewport gives the image and
        // the shading state.
        renderer = viewer.getInternalPanel();
        viewport = renderer.getNViewport();
    }

    @AfterEach
    void close() throws Exception {
        HostScreens.disposeAll();
    }

    /**
     * Each call reads the image afresh, so bounds always measures the view as it stands after the
     * latest action.
     */
    private BufferedImage image() throws Exception {
        return edt(() -> viewport.getImage());
    }

    /** Bounds of the pixels of a colour in the view's image (null if none). */
    private Rectangle bounds(Color color) throws Exception {
        // Scans every pixel, column by column. The first match seeds a 1x1 rectangle and
        // Rectangle.add grows it to reach each later match. For matches at (3,5) then (7,2), add
        // takes x from min(3,7)=3 to max(3+1,7)=7 and y from min(5,2)=2 to max(5+1,2)=6, giving x
        // 3, y 2, width 4, height 4. A point added this way sits on the far edge, so the last
        // column is not counted in the width.
        BufferedImage img = image();
        Rectangle r = null;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                // Masking with 0xFFFFFF drops the alpha byte on both sides, so only the red, green
                // and blue values decide a match.
                if ((img.getRGB(x, y) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF)) {
                    if (r == null) {
                        r = new Rectangle(x, y, 1, 1);
                    } else {
                        r.add(x, y);
                    }
                }
            }
        }
        // Null when no pixel has the colour, which the assertNotNull checks rely on.
        return r;
    }

    /**
     * The tooltip must match the text exactly, with no case folding; the redlining test first
     * passes its key through HostScreens.dic.
     */
    private AbstractButton button(String toolTip) throws Exception {
        return edt(() -> one(viewer, AbstractButton.class, b -> toolTip.equals(b.getToolTipText())));
    }

    /**
     * doClick runs the button's action listeners right away on the event thread before the next
     * assertion reads anything.
     */
    private void click(String toolTip) throws Exception {
        AbstractButton b = button(toolTip);
        edt(() -> b.doClick());
    }

    private void mouse(int id, Point p, int modifiers, int clicks, boolean popup) throws Exception {
        // The button is taken from the modifiers: BUTTON3_DOWN_MASK gives BUTTON3, anything else
        // BUTTON1. Drag events are built with NOBUTTON, and the held button shows only in the
        // mask.
        int button = (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        // dispatchEvent hands the event straight to the renderer's listeners, so no real pointer
        // or screen position is involved.
        edt(() -> renderer.dispatchEvent(new MouseEvent(renderer, id, System.currentTimeMillis(), modifiers, p.x, p.y,
                clicks, popup, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button)));
    }

    private void leftClick(Point p) throws Exception {
        // Pressed, released, then clicked, in the order AWT produces for a real click, so a
        // handler on any of the three sees it.
        mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, 1, false);
        mouse(MouseEvent.MOUSE_RELEASED, p, InputEvent.BUTTON1_DOWN_MASK, 1, false);
        mouse(MouseEvent.MOUSE_CLICKED, p, InputEvent.BUTTON1_DOWN_MASK, 1, false);
    }

    private void key(int code, int modifiers) throws Exception {
        // Only KEY_PRESSED is sent, with CHAR_UNDEFINED, so handlers that read key codes react and
        // no typed character follows.
        edt(() -> renderer.dispatchEvent(new KeyEvent(renderer, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    void drawsTheModelAndMovesTheView() throws Exception {
        // The first view is the baseline box that every later step is compared with.
        Rectangle vamp = bounds(RED);
        assertNotNull(vamp, "the primitives of layer Vamp (red) are drawn");
        assertNotNull(bounds(Color.BLUE), "the arc has its own colour");

        // wheel down zooms out around the pointer
        edt(() -> renderer.dispatchEvent(new MouseWheelEvent(renderer, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(),
                0, vamp.x, vamp.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
        // A wheel rotation of +1, toward the user, with a scroll amount of 1 must leave the red
        // drawing narrower.
        assertTrue(bounds(RED).width < vamp.width);
        // the arrow keys pan the view
        Rectangle zoomed = bounds(RED);
        key(KeyEvent.VK_LEFT, 0);
        // Only a change in x is required; the test does not check which way the view pans.
        assertTrue(bounds(RED).x != zoomed.x);
        // the global view fits the model again
        click("dic_lt_global_zoom");
        // Global zoom must give back exactly the first box, which makes the opening view the
        // global fit.
        assertEquals(vamp, bounds(RED));
        // seen from the front, the flat drawing is a line
        click("dic_lt_view_front");
        // Three pixels of height leave room for line thickness when the flat drawing is seen
        // edge-on.
        assertTrue(bounds(RED).height <= 3);
        click("dic_lt_view_top");
        // After the return to the top view, a 2-pixel tolerance is allowed against the original
        // width.
        assertEquals(vamp.width, bounds(RED).width, 2);

        // shading, through the host
        boolean shaded = viewport.isShadingEnabled();
        click("dic_lt_shaded");
        // The shading button toggles, and the test compares with the state read before the click,
        // so it holds whichever state the host starts in.
        assertEquals(!shaded, viewport.isShadingEnabled());
    }

    @Test
    void selectsDeletesUndoesAndRedoes() throws Exception {
        // The click point is half-way down the left edge of the red box.
        Rectangle vamp = bounds(RED);
        // a click on the left edge of the vamp polyline selects it
        leftClick(new Point(vamp.x, vamp.y + vamp.height / 2));
        // That point hits primitive 2 and not primitive 1.
        assertTrue(Model.get().prim(2).selected);
        assertFalse(Model.get().prim(1).selected);

        // Del deletes the selection, Ctrl+Z brings it back, Ctrl+Y deletes it again
        key(KeyEvent.VK_DELETE, 0);
        assertTrue(Model.get().prim(2).deleted);
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertFalse(Model.get().prim(2).deleted);
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertTrue(Model.get().prim(2).deleted);
        // This Ctrl+Z restores primitive 2 again before the rectangle step, which expects every
        // primitive to be selected.
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);

        // a rectangle drawn over the whole view selects everything
        Point from = new Point(1, 1);
        // A 1-pixel margin keeps both corners inside the renderer.
        Point to = new Point(renderer.getWidth() - 2, renderer.getHeight() - 2);
        mouse(MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK, 1, false);
        // The drag event carries a click count of 0 and NOBUTTON; the release at the same point
        // ends the rubber band.
        mouse(MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_DOWN_MASK, 0, false);
        mouse(MouseEvent.MOUSE_RELEASED, to, InputEvent.BUTTON1_DOWN_MASK, 1, false);
        // Every primitive in the model is checked, not only those under the red box.
        for (Model.Prim p : Model.get().prims) {
            assertTrue(p.selected, "primitive " + p.id);
        }

        // a click on nothing clears the selection; the top edge of the vamp is also a segment: a click there offers
        // both in a pick list
        leftClick(new Point(2, 2));
        // Point (2,2) must hit nothing, so no primitive is left selected.
        assertEquals(0, Model.get().prims.stream().filter(p -> p.selected).count());
        leftClick(new Point(vamp.x + vamp.width / 2, vamp.y));
        // The pick list opens in a JWindow, which is awaited until one that holds a JList appears.
        JWindow pick = await(JWindow.class, w -> !all(w, JList.class).isEmpty());
        @SuppressWarnings("unchecked")
        JList<Object> list = edt(() -> one(pick, JList.class, l -> true));
        // Two candidates are expected: the vamp polyline and the segment that shares this edge.
        assertEquals(2, (int) edt(() -> list.getModel().getSize()));
        // Choosing an entry leaves exactly one primitive selected; which one is not checked.
        edt(() -> list.setSelectedIndex(0));
        long selected = Model.get().prims.stream().filter(p -> p.selected).count();
        assertEquals(1, selected);
    }

    @Test
    void attributesDialogChangesLayerAndColour() throws Exception {
        Rectangle vamp = bounds(RED);
        // The left click selects primitive 2 first, so the context menu's commands apply to it.
        leftClick(new Point(vamp.x, vamp.y + vamp.height / 2));
        Point p = new Point(vamp.x, vamp.y + vamp.height / 2);
        // A right-button press flagged as a popup trigger opens the context menu.
        mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON3_DOWN_MASK, 1, true);
        // Every window is scanned for a showing JPopupMenu, so the menu is found whether Swing
        // placed it in the frame or in a window of its own.
        JPopupMenu menu = edt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                for (JPopupMenu m : all(w, JPopupMenu.class)) {
                    if (m.isShowing()) {
                        return m;
                    }
                }
            }
            // No showing menu gives null, and the assertion below then fails.
            return null;
        });
        assertNotNull(menu);
        JMenuItem attributes = edt(() -> one(menu, JMenuItem.class, i -> "dic_attributes".equals(i.getText())));
        // The click is queued with invokeLater rather than run through edt, so this thread goes on
        // to await the dialog even if the click does not return until the dialog closes.
        SwingUtilities.invokeLater(attributes::doClick);
        PrimitiveAttributesEditorDialog dialog = await(PrimitiveAttributesEditorDialog.class, d -> true);
        edt(() -> {
            @SuppressWarnings("unchecked")
            JList<Object> layers = one(dialog, JList.class, l -> l.getParent().getParent().getParent() instanceof LayerChooserPanel);
            // The entry equal to layer 11 is selected; if no entry matches, nothing is selected
            // and the layer assertion fails.
            for (int i = 0; i < layers.getModel().getSize(); i++) {
                if (layers.getModel().getElementAt(i).equals(Model.nLayer(11))) {
                    layers.setSelectedIndex(i);
                }
            }
        });
        // the colour: typed in the colour combo of the colour panel
        edt(() -> {
            com.solsadex.junon.swing.NColorPanel colorPanel = one(dialog, com.solsadex.junon.swing.NColorPanel.class, c -> true);
            // The colour is set on the panel directly instead of being typed into the combo.
            colorPanel.setNColor(Model.nColor(3));
        });
        // The OK button is matched on its exact text, case included; the print dialog below uses a
        // different case.
        JButton ok = edt(() -> one(dialog, JButton.class, b -> "dial_Ok".equals(b.getText())));
        edt(() -> ok.doClick());
        // Pressing OK must write both the layer and the colour into primitive 2 in the model.
        assertEquals(11, Model.get().prim(2).layer);
        assertEquals(3, Model.get().prim(2).color);
    }

    @Test
    void drawToolsStartTheirAnimationAndPrintGoesThroughThePrintDialog() throws Exception {
        // Primitive count before drawing, so the new segment is counted by difference.
        int before = Model.get().prims.size();
        click("Segment");
        Rectangle vamp = bounds(RED);
        // The two clicks give the segment's end points, offset inside the red box.
        leftClick(new Point(vamp.x + 5, vamp.y + 5));
        leftClick(new Point(vamp.x + 25, vamp.y + 25));
        // The model is read only after flush.
        flush();
        assertEquals(before + 1, Model.get().prims.size(), "the segment is created in the model");

        // the measure shows the distance of two points
        click("Measure");
        // The two measure points lie 40 pixels apart on the same row.
        leftClick(new Point(vamp.x + 5, vamp.y + 5));
        leftClick(new Point(vamp.x + 45, vamp.y + 5));
        // The info displayer window must appear before the status line is checked.
        await(NInfoDisplayer.class, w -> true);
        // and the result log of the host's status line
        assertTrue(edt(JunonHost.getStatusLabel()::getText).startsWith(AnimActionType.MESURE.getDescription() + " : "));

        // the text tool asks its parameters
        click("Adds a text");
        await(NTextAnimationParametersDialog.class, d -> true);
        // Escape is sent to the renderer, not to the dialog.
        key(KeyEvent.VK_ESCAPE, 0);
        // used again, the tool shows its dialog once
        click("Adds a text");
        await(NTextAnimationParametersDialog.class, d -> true);
        // Exactly one showing dialog is allowed, so a second use of the tool must not stack
        // another.
        assertEquals(1, (long) edt(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
                .filter(w -> w instanceof NTextAnimationParametersDialog && w.isShowing()).count()));
        key(KeyEvent.VK_ESCAPE, 0);

        // print: the options dialog, then the host prints the view on the printer typed
        String printer = "S1Printer" + System.nanoTime();
        // Print uses invokeLater for the same reason as the attributes item: its dialog is awaited
        // from this thread.
        AbstractButton print = button("dic_lt_print");
        SwingUtilities.invokeLater(print::doClick);
        JPrintDialog printDialog = await(JPrintDialog.class, d -> true);
        edt(() -> {
            @SuppressWarnings("unchecked")
            JComboBox<String> printers = one(printDialog, JComboBox.class, c -> c.isEditable());
            printers.setSelectedItem(printer);
            one(printDialog, JButton.class, b -> "dial_ok".equals(b.getText())).doClick();
        });
        flush();
        // The file is looked for in the JVM's temp directory by prefix. The nanoTime suffix makes
        // the printer name unique to this run, so leftover files from other runs never match.
        File[] printed = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("junon-print-" + printer));
        assertEquals(1, printed.length);
        // The printed file is deleted so runs don't pile files up in the temp directory.
        printed[0].delete();
    }

    @Test
    void redliningStartsAndStopsWithoutADocumentService() throws Exception {
        // A null is passed as the document action; by the test's name this means no document
        // service.
        edt(() -> viewer.setDocumentAction(null, true));
        // This tooltip goes through HostScreens.dic first, unlike the other lookups.
        AbstractButton redlining = button(HostScreens.dic("dic_lt_redlining"));
        edt(() -> redlining.doClick());
        // The same button toggles redlining, so a first click starts it and a second click stops
        // it.
        assertTrue(edt(() -> viewer.getNClass().isRedLiningStarted()));
        edt(() -> redlining.doClick());
        assertFalse(edt(() -> viewer.getNClass().isRedLiningStarted()));
    }
}
