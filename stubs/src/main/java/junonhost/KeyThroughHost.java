/*
 * STAND-IN for the Ada host: the natives of JunonKeyThroughImpl. The host's shortcuts are the lines
 * "shortcut <key stroke, e.g. ctrl Z> | <Ada code>" of the model file: listenKeyStrokes registers them on a Java panel
 * (NKeyActionListener), and keyAction receives the code of a shortcut passed through (kept in KEYS, and printed).
 */
package junonhost;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import com.solsadex.junon.impl.NKeyActionListener;

public final class KeyThroughHost {

    /** The Ada codes received, in order. */
    static final List<Integer> KEYS = new ArrayList<>();

    private KeyThroughHost() {
    }

    public static void keyAction(int adaCode) {
        KEYS.add(adaCode);
        System.out.println("key " + adaCode);
    }

    public static void listenKeyStrokes(JComponent component) {
        for (String[] f : Model.get().lines("shortcut")) {
            KeyStroke stroke = KeyStroke.getKeyStroke(f[0]);
            if (stroke != null && f.length > 1) {
                component.registerKeyboardAction(new NKeyActionListener(Integer.parseInt(f[1]), component), stroke,
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
        }
    }
}
