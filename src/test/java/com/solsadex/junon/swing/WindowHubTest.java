/*
 * Checks that host commands reach a frame subscribed to JunonWindowListenerHub. The test starts
 * the host screens in a temporary directory, builds an IncludedFrame bound to the model's class,
 * subscribes it and shows it. It then sends refresh, move and close through JunonHost.command and
 * reads back what the frame recorded. IncludedFrame logs each refresh and move as a string and
 * hides itself when the closing class equals its own. Once it is hidden, a further refresh must
 * add nothing, and disposeAll clears the screens after each test.
 */
package com.solsadex.junon.swing;

import static com.solsadex.junon.swing.HostScreens.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.shared.NClass;

import junonhost.JunonHost;
import junonhost.Model;

/** JunonWindowListenerHub: the host's refresh, move and class closing reach the subscribed frames that show. */
class WindowHubTest {

    /** A frame included in the host window, as the layer table frames are. */
    static final class IncludedFrame extends JFrame implements JunonInAdaFrameIF {
        /**
         * Kept in call order: the test expects the refresh at index 0 and the move at index 1.
         */
        final List<String> events = new ArrayList<>();
        NClass nClass;

        @Override
        public void setLocation(int x, int y, int width, int height) {
            events.add("move " + new Rectangle(x, y, width, height));
        }

        @Override
        public void refresh(boolean isEdited) {
            events.add("refresh " + isEdited);
        }

        @Override
        public void classIsClosing(NClass aClasse) {
            // Compared by equals against the bound class, so the closing of any other class leaves
            // the frame showing.
            if (aClasse.equals(nClass)) {
                setVisible(false);
            }
        }

        @Override
        public boolean isMatchingClasse(NClass aClasse) {
            return aClasse.equals(nClass);
        }
    }

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        HostScreens.disposeAll();
    }

    @Test
    void hostEventsReachTheSubscribedFrames() throws Exception {
        HostScreens.start(dir);
        IncludedFrame frame = edt(() -> {
            IncludedFrame f = new IncludedFrame();
            // Bound before subscribing, so both isClassLinked below and classIsClosing see this
            // class.
            f.nClass = Model.get().nClass();
            JunonWindowListenerHub.getInstance().subscribe(f);
            f.setSize(100, 100);
            f.setVisible(true);
            return f;
        });
        assertTrue(JunonWindowListenerHub.isClassLinked(Model.get().nClass()));
        JunonHost.command("refresh");
        // A copy is taken inside edt, and the test compares that copy.
        assertEquals(List.of("refresh true"), edt(() -> new ArrayList<>(frame.events)));
        JunonHost.command("move 40 50 300 200");
        assertEquals("move " + new Rectangle(40, 50, 300, 200), edt(() -> frame.events.get(1)));
        JunonHost.command("close");
        assertFalse(edt(frame::isVisible));
        // a frame that no longer shows gets nothing
        JunonHost.command("refresh");
        // Still two entries, the first refresh and the move, so the hidden frame got no second
        // refresh.
        assertEquals(2, edt(() -> frame.events.size()));
        edt(frame::dispose);
    }
}
