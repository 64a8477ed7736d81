/*
 * Starts the host on a model of three segments in one layer, with the third already selected, and
 * clears leftover messages. It then posts two verification messages and checks that the frame
 * shows them in one tab and that selecting the first row selects only primitives 1 and 2. Finally
 * it checks that "diag" hides the frame and that a second "diag" re-adds the tab on the event
 * thread.
 */
package junonhost;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.model;
import static com.solsadex.junon.swing.HostScreens.one;
import static com.solsadex.junon.swing.HostScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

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
        JunonHost.start(model(dir,
                "class 1 | Verif | #808080",
                "layer 1 | Part | 1 | CONTINUOUS | PIECE | | 1",
                "prim 1 | -1 | SEGMENT | 1 | -2 | - | 0 0 10 0",
                "prim 2 | -1 | SEGMENT | 1 | -2 | - | 10 0 10 10",
                "prim 3 | -1 | SEGMENT | 1 | -2 | selected | 10 10 0 0", ""),
                Path.of(System.getProperty("java.io.tmpdir"), "junon-host-test"));
        edt(() -> JunonConstantIHMManager.flushDiag(Model.get().project())); // messages of an earlier test in this JVM

        // Each command is expected to answer with an empty string; the first message names
        // primitives 1 and 2, the second names layer 1.
        assertEquals("", JunonHost.command("verif ERROR Open contour prim:1,2"));
        assertEquals("", JunonHost.command("verif WARNING Empty layer layer:1"));

        VerifFrame frame = await(VerifFrame.class);
        JTabbedPane tabs = one(frame, JTabbedPane.class, t -> true);
        waitFor(() -> tabs.getTabCount() != 0); // the frame adds the project's tab from a timer
        assertEquals(1, (int) edt(tabs::getTabCount));
        JTable table = one(tabs, JTable.class, t -> true);
        // One row per posted message, in posting order, so row 0 column 1 holds the first
        // message's text.
        assertEquals(2, (int) edt(table::getRowCount));
        assertEquals("Open contour", edt(() -> table.getValueAt(0, 1)));

        edt(() -> table.setRowSelectionInterval(0, 0));
        Model m = Model.get();
        assertTrue(m.prim(1).selected && m.prim(2).selected);
        // Primitive 3 started selected, so this shows that choosing a row replaces the selection
        // rather than adding to it.
        assertFalse(m.prim(3).selected);

        assertEquals("", JunonHost.command("diag"));
        assertFalse(edt(frame::isShowing));

        // shown again, the frame adds the project's tab again, on the event thread
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        // The listener is attached before the second "diag" so it records the thread of the tab
        // addition that command causes.
        edt(() -> tabs.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }
        }));
        assertEquals("", JunonHost.command("diag"));
        waitFor(() -> !onEventThread.isEmpty());
        // Exactly one addition is expected, and it must have run on the event dispatch thread.
        assertEquals(List.of(true), onEventThread);
    }
}
