package com.solsadex.junon.swing;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.swing.common.DeleteDependenciesDialog;
import com.solsadex.junon.swing.viewer.JDialogPoint3D;
import com.solsadex.junon.swing.verif.VerifFrame;

import junonhost.JunonHost;

/** The base windows: title from the profile, bounds kept, Esc and Enter, the host locked under a modal dialog. */
class BaseWindowsTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        HostScreens.disposeAll();
    }

    /**
     * Runs the action bound to the key without modifiers on the event thread, as a key press in
     * that window would.
     */
    private static void press(JRootPane root, int key) throws Exception {
        edt(() -> root.getActionForKeyStroke(KeyStroke.getKeyStroke(key, 0))
                .actionPerformed(new ActionEvent(root, ActionEvent.ACTION_PERFORMED, null)));
    }

    @Test
    void titleBoundsKeysAndLock() throws Exception {
        HostScreens.start(dir);
        // The command must reply with an empty string; the frame appears afterwards, which is why
        // await polls for it.
        assertEquals("", JunonHost.command("verif WARNING Too small layer:10"));
        VerifFrame frame = await(VerifFrame.class, f -> true);
        // the title starts with the application named by the host profile
        assertTrue(edt(frame::getTitle).matches("RCS 2D .* - Dic_Lt_Verifications"), edt(frame::getTitle));

        // the bounds are saved when the frame hides and given back when it shows again
        Rectangle placed = new Rectangle(123, 77, 420, 300);
        edt(() -> frame.setBounds(placed));
        // The first diag hides the frame and saves the placed bounds. The second diag brings it
        // back, and the saved bounds must win over the 200 by 200 set while it was hidden.
        JunonHost.command("diag");
        assertFalse(edt(frame::isVisible));
        edt(() -> frame.setBounds(0, 0, 200, 200));
        JunonHost.command("diag");
        assertEquals(placed, edt(() -> frame.getBounds()));

        // a modal dialog of a panel of a host-included frame locks the host window while it shows; Esc closes it
        AbstractJunonPanel panel = edt(() -> {
            AbstractJunonPanel p = new AbstractJunonPanel() {
            };
            frame.getContentPane().add(p);
            p.setAdaIncluder(frame);
            return p;
        });
        DeleteDependenciesDialog dialog = edt(() -> new DeleteDependenciesDialog(panel));
        // setVisible on a modal dialog blocks until the dialog closes, so it is queued with
        // invokeLater and the test waits for the dialog with await.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        await(DeleteDependenciesDialog.class, d -> true);
        // flush lets the events already queued, such as the change to the host frame's enabled
        // state, run before the check.
        HostScreens.flush();
        assertFalse(edt(JunonHost.getHostFrame()::isEnabled));
        press(dialog.getRootPane(), KeyEvent.VK_ESCAPE);
        HostScreens.flush();
        assertFalse(edt(dialog::isVisible));
        assertTrue(edt(JunonHost.getHostFrame()::isEnabled));

        // Enter validates, Esc cancels (the point dialog of F2)
        JDialogPoint3D point = edt(() -> new JDialogPoint3D(frame));
        // The no-argument setVisible belongs to JDialogPoint3D; it is queued for the same reason
        // as the modal dialog above.
        SwingUtilities.invokeLater(point::setVisible);
        await(JDialogPoint3D.class, d -> true);
        edt(() -> {
            // The three fields are taken in tree order as x, y and z, so Enter must turn 1.5, -2
            // and 3 into the point read back below.
            List<JTextField> fields = HostScreens.all(point, JTextField.class);
            fields.get(0).setText("1.5");
            fields.get(1).setText("-2");
            fields.get(2).setText("3");
        });
        press(point.getRootPane(), KeyEvent.VK_ENTER);
        NPoint p = edt(point::getPoint);
        assertEquals(1.5, p.x);
        assertEquals(-2, p.y);
        assertEquals(3, p.z);
        // Shown a second time to check that Esc clears the point to null and hides the dialog.
        SwingUtilities.invokeLater(point::setVisible);
        await(JDialogPoint3D.class, d -> true);
        press(point.getRootPane(), KeyEvent.VK_ESCAPE);
        assertNull(edt(point::getPoint));
        assertFalse(edt(point::isVisible));
        // The anonymous panel must still be in the frame's component tree; one throws an
        // AssertionError if it is not found.
        one(frame, AbstractJunonPanel.class, x -> x == panel);
    }

    @Test
    void theSatelliteBoundsAreTheDialogsOwn() throws Exception {
        HostScreens.start(dir);
        assertEquals("", JunonHost.command("verif WARNING Too small layer:10"));
        VerifFrame frame = await(VerifFrame.class, f -> true);
        AbstractJunonPanel panel = edt(() -> {
            AbstractJunonPanel p = new AbstractJunonPanel() {
            };
            frame.getContentPane().add(p);
            return p;
        });
        DeleteDependenciesDialog dialog = edt(() -> new DeleteDependenciesDialog(panel));
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        await(DeleteDependenciesDialog.class, d -> true);
        Rectangle placed = new Rectangle(300, 200, 100, 80);
        // The dialog is moved to 300, 200 with size 100 by 80, and getSatelliteBounds must return
        // exactly that rectangle.
        edt(() -> dialog.setBounds(placed));
        // the frame's saved bounds take this in: it must not reach out to the screen's corner
        assertEquals(placed, edt(panel::getSatelliteBounds));
    }
}
