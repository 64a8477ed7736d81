/*
 * Sends the lock, window, active, progress and status commands through JunonHost.command and
 * checks their effect on a VerifFrame opened by a verif command and on the host's status bar. Each
 * command answers an empty string; Swing state is read on the event thread through edt, and
 * waitFor polls where the change comes later.
 */
package junonhost;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.model;
import static com.solsadex.junon.swing.HostScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.swing.verif.VerifFrame;
import com.solsadex.util.standalone.BasicPluginManagement;

/** The commands window, active, lock, progress and status reach the Java side. */
class WindowCommandsTest {

    @TempDir
    Path dir;

    @Test
    void windowLockProgressAndStatusCommands() throws Exception {
        JunonHost.start(model(dir, "class 1 | Windows | #808080", "layer 1 | Part | 1 | CONTINUOUS | PIECE | | 1", ""),
                Path.of(System.getProperty("java.io.tmpdir"), "junon-host-test"));
        // The VerifFrame opened here is the Java window the later commands act on.
        assertEquals("", JunonHost.command("verif INFO Checked layer:1"));
        Window verif = await(VerifFrame.class);

        // lock: the Java windows are disabled, then enabled
        assertEquals("", JunonHost.command("lock true"));
        assertFalse(edt(verif::isEnabled));
        assertEquals("", JunonHost.command("lock false"));
        assertTrue(edt(verif::isEnabled));

        // window: minimised main window hides the Java frames; back to normal restores them
        assertEquals("", JunonHost.command("window 10 20 800 600 MINIMUM"));
        // MINIMUM iconifies the frame at once, before the command returns.
        assertEquals(Frame.ICONIFIED, edt(((Frame) verif)::getExtendedState));
        assertEquals("", JunonHost.command("window 10 20 800 600 NORMAL"));
        // The rectangle of the window command becomes the root bounds of BasicPluginManagement.
        assertEquals(new Rectangle(10, 20, 800, 600), BasicPluginManagement.getInstance().getRootBounds());
        waitFor(() -> ((Frame) verif).getExtendedState() == Frame.NORMAL); // restored by a timer
        assertEquals(Frame.NORMAL, edt(((Frame) verif)::getExtendedState));
        assertEquals("", JunonHost.command("active true"));

        // progress and status: the host status bar
        assertEquals("", JunonHost.command("progress 40 Loading"));
        assertEquals(40, (int) edt(JunonHost.getProgressBar()::getValue));
        assertTrue(edt(JunonHost.getProgressBar()::isVisible));
        assertEquals("", JunonHost.command("progress 0 Done"));
        assertFalse(edt(JunonHost.getProgressBar()::isVisible));
        // Everything after the command word, spaces included, becomes the label text.
        assertEquals("", JunonHost.command("status Ready to cut"));
        assertEquals("Ready to cut", edt(JunonHost.getStatusLabel()::getText));

        edt(verif::dispose);
    }
}
