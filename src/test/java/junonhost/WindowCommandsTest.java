package junonhost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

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
        Path model = dir.resolve("test.model");
        Files.writeString(model, "class 1 | Windows | #808080\nlayer 1 | Part | 1 | CONTINUOUS | PIECE | | 1\n");
        JunonHost.start(model, Path.of(System.getProperty("java.io.tmpdir"), "junon-host-test"));
        assertEquals("", JunonHost.command("verif INFO Checked layer:1"));
        Window verif = onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof VerifFrame && w.isShowing()) {
                    return w;
                }
            }
            return null;
        });

        // lock: the Java windows are disabled, then enabled
        assertEquals("", JunonHost.command("lock true"));
        assertFalse(onEdt(verif::isEnabled));
        assertEquals("", JunonHost.command("lock false"));
        assertTrue(onEdt(verif::isEnabled));

        // window: minimised main window hides the Java frames; back to normal restores them
        assertEquals("", JunonHost.command("window 10 20 800 600 MINIMUM"));
        assertEquals(Frame.ICONIFIED, onEdt(((Frame) verif)::getExtendedState));
        assertEquals("", JunonHost.command("window 10 20 800 600 NORMAL"));
        assertEquals(new Rectangle(10, 20, 800, 600), BasicPluginManagement.getInstance().getRootBounds());
        for (int i = 0; i < 100 && onEdt(((Frame) verif)::getExtendedState) != Frame.NORMAL; i++) {
            Thread.sleep(20); // restored by a timer
        }
        assertEquals(Frame.NORMAL, onEdt(((Frame) verif)::getExtendedState));
        assertEquals("", JunonHost.command("active true"));
        assertTrue(JunonHost.command("active maybe").startsWith("error:"));

        // progress and status: the host status bar
        assertEquals("", JunonHost.command("progress 40 Loading"));
        assertEquals(40, (int) onEdt(JunonHost.getProgressBar()::getValue));
        assertTrue(onEdt(JunonHost.getProgressBar()::isVisible));
        assertEquals("", JunonHost.command("progress 0 Done"));
        assertFalse(onEdt(JunonHost.getProgressBar()::isVisible));
        assertEquals("", JunonHost.command("status Ready to cut"));
        assertEquals("Ready to cut", onEdt(JunonHost.getStatusLabel()::getText));

        assertTrue(JunonHost.command("fly").startsWith("unknown command: fly\n" + "Commands"));
        onEdt(() -> {
            verif.dispose();
            return null;
        });
    }

    private static <T> T onEdt(Callable<T> code) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = code.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }
}
