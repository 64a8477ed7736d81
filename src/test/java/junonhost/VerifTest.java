package junonhost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.swing.JunonConstantIHMManager;
import com.solsadex.junon.swing.verif.VerifFrame;

/** The command "verif": the verification frame shows the messages of the project; a row selects its primitives. */
class VerifTest {

    @TempDir
    Path dir;

    @Test
    void messagesShowInOneTabAndSelectingARowSelectsItsPrimitives() throws Exception {
        Path model = dir.resolve("test.model");
        Files.writeString(model, String.join("\n",
                "class 1 | Verif | #808080",
                "layer 1 | Part | 1 | CONTINUOUS | PIECE | | 1",
                "prim 1 | -1 | SEGMENT | 1 | -2 | - | 0 0 10 0",
                "prim 2 | -1 | SEGMENT | 1 | -2 | - | 10 0 10 10",
                "prim 3 | -1 | SEGMENT | 1 | -2 | selected | 10 10 0 0", ""));
        JunonHost.start(model, Path.of(System.getProperty("java.io.tmpdir"), "junon-host-test"));
        onEdt(() -> {
            JunonConstantIHMManager.flushDiag(Model.get().project()); // messages of an earlier test in this JVM
            return null;
        });

        assertEquals("", JunonHost.command("verif ERROR Open contour prim:1,2"));
        assertEquals("", JunonHost.command("verif WARNING Empty layer layer:1"));
        assertTrue(JunonHost.command("verif ERROR no target").startsWith("error:"));

        VerifFrame frame = onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof VerifFrame && w.isShowing()) {
                    return (VerifFrame) w;
                }
            }
            return null;
        });
        JTabbedPane tabs = find(frame, JTabbedPane.class);
        for (int i = 0; i < 100 && onEdt(tabs::getTabCount) == 0; i++) {
            Thread.sleep(20); // the frame adds the project's tab from a timer
        }
        assertEquals(1, (int) onEdt(tabs::getTabCount));
        JTable table = find(tabs, JTable.class);
        assertEquals(2, (int) onEdt(table::getRowCount));
        assertEquals("Open contour", onEdt(() -> table.getValueAt(0, 1)));

        onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            return null;
        });
        Model m = Model.get();
        assertTrue(m.prim(1).selected && m.prim(2).selected);
        assertFalse(m.prim(3).selected);

        assertEquals("", JunonHost.command("diag"));
        assertFalse(onEdt(frame::isShowing));
    }

    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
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
