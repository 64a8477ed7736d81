/*
 * Drives the viewer's command console with synthetic key presses. The test awaits the frame titled
 * "Test shoe", and F3 on its renderer opens the JCommandManager. type() then puts a command in the
 * console's text field and presses Enter. Each step checks a visible effect: the help log, shading
 * on the viewport, red-lining and animation state on the class, one more primitive after a
 * segment's two points, the Up-arrow history, and the console hiding after a finished or unknown
 * command. The fields console and input are only set once F3 has opened the console, so type() and
 * log() work only after that point.
 */
package com.solsadex.junon.swing.cdbrenderer;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Path;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.commandactions.JCommandManager;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.swing.HostScreens;
import com.solsadex.junon.swing.viewer.JPanelCDBViewer;

import junonhost.JunonHost;
import junonhost.Model;

/** The command console of the viewer (F3): commands, history, unknown commands. */
class ConsoleTest {

    @TempDir
    Path dir;

    private JCommandManager console;
    private JTextField input;

    @AfterEach
    void close() throws Exception {
        HostScreens.disposeAll();
    }

    /** A key pressed on a component (to its key listeners: the focus does not follow under Xvfb). */
    private static void key(Component c, int code) throws Exception {
        // A KEY_PRESSED event with no modifiers and no character: listeners that act on the key
        // code see it, while a listener that reads the typed character gets CHAR_UNDEFINED.
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
        edt(() -> {
            for (KeyListener l : c.getKeyListeners()) {
                l.keyPressed(e);
            }
        });
    }

    private void type(String command) throws Exception {
        edt(() -> input.setText(command));
        key(input, KeyEvent.VK_ENTER);
    }

    private String log() throws Exception {
        // The first JEditorPane in the console holds the log. The predicate accepts any pane.
        return edt(() -> one(console, JEditorPane.class, p -> true).getText());
    }

    @Test
    void commandsHistoryAndUnknownCommand() throws Exception {
        HostScreens.start(dir);
        JunonHost.command("viewer");
        JFrame frame = await(JFrame.class, f -> "Test shoe".equals(f.getTitle()));
        JCdbRendererPanel renderer = edt(() -> one(frame, JPanelCDBViewer.class, v -> true).getInternalPanel());
        NClass nClass = renderer.getNClass();

        key(renderer, KeyEvent.VK_F3);
        console = await(JCommandManager.class, c -> true);
        input = edt(() -> one(console, JTextField.class, t -> true));

        type("help");
        assertTrue(log().contains("zoom"));
        type("setDv");
        // For setDv, the test only checks that the log pane is left showing.
        assertTrue(edt(() -> one(console, JEditorPane.class, p -> true).isVisible()));

        type("shading true");
        assertTrue(renderer.getNViewport().isShadingEnabled());
        assertFalse(edt(console::isVisible), "a command done closes the console");

        // The console closed after the shading command, so F3 opens it again before the next
        // command.
        key(renderer, KeyEvent.VK_F3);
        type("rl true");
        assertTrue(nClass.isRedLiningStarted(), log());

        // an animation command, then its points typed in
        int prims = Model.get().prims.size();
        // SEG starts an animation on the class, and the two point commands after it feed that
        // animation.
        type("SEG");
        assertTrue(nClass.isAnimationStarted());
        type("point 0 0 0");
        type("point 30 40 0");
        // The two points complete the segment, so exactly one primitive is added to the model's
        // list.
        assertEquals(prims + 1, Model.get().prims.size());

        // history: up gives the last command, again the one before
        key(renderer, KeyEvent.VK_F3);
        // Each Up press steps one command back through the history, so the last point typed comes
        // first and the one before it comes next.
        key(input, KeyEvent.VK_UP);
        assertEquals("point 30 40 0", edt(() -> input.getText()));
        key(input, KeyEvent.VK_UP);
        assertEquals("point 0 0 0", edt(() -> input.getText()));

        type("bogus 1");
        assertFalse(edt(console::isVisible), "an unknown command hides the console");
    }
}
