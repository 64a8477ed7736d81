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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPreferenceGroup;
import com.solsadex.junon.swing.preferences.JStrNPreferencesDialog;
import com.solsadex.junon.swing.preferences.NPreferenceAutomaticPanel;
import com.solsadex.junon.swing.preferences.NPreferenceUtil;

/** The command "preferences": the dialog lists the model's preferences by group, OK stores through the host. */
class PreferencesTest {

    @TempDir
    Path dir;

    @Test
    void preferencesAreListedByGroupChangedAndCheckedAgainstTheirBounds() throws Exception {
        Path model = dir.resolve("test.model");
        Files.writeString(model, String.join("\n",
                "class 1 | Prefs | #808080",
                "pref t.FLAG | GENERAL | Boolean | true | Flag",
                "pref t.USER | GENERAL | String | me | User",
                "pref t.STEP | DISPLAY | Integer | 10 | Step | 0 | 100",
                "pref t.RATIO | DISPLAY | Double | 0.5 | Ratio | 0.0 | 1.0", ""));
        JunonHost.start(model, Path.of(System.getProperty("java.io.tmpdir"), "junon-host-test"));

        JStrNPreferencesDialog dialog = open();
        // one automatic panel per group, holding the preferences of that group
        List<NPreferenceAutomaticPanel> panels = all(dialog, NPreferenceAutomaticPanel.class);
        Set<String> listed = new HashSet<>();
        for (NPreferenceAutomaticPanel panel : panels) {
            Set<NPreferenceGroup> groups = new HashSet<>();
            for (NPreference p : onEdt(panel::getNPreferences)) {
                groups.add(p.getGroup());
                listed.add(p.getDisplayName());
            }
            assertEquals(1, groups.size());
        }
        assertEquals(Set.of("Flag", "User", "Step", "Ratio"), listed);

        // the user picks the group DISPLAY and types a new step, then OK
        selectGroup(dialog, NPreferenceGroup.DISPLAY);
        onEdt(() -> {
            field(dialog, "t.STEP").setText("42");
            return null;
        });
        JButton ok = okButton(dialog);
        assertTrue(onEdt(ok::isEnabled));
        onEdt(() -> {
            ok.doClick();
            return null;
        });
        assertEquals("42", Model.get().pref("t.STEP").value);

        // reopening shows the stored value; a step out of its bounds disables OK and stores nothing
        JStrNPreferencesDialog again = open();
        assertEquals("42", onEdt(() -> field(again, "t.STEP").getText()));
        onEdt(() -> {
            field(again, "t.STEP").setText("500");
            return null;
        });
        assertFalse(onEdt(okButton(again)::isEnabled));
        onEdt(() -> {
            again.dispose();
            return null;
        });
        assertEquals("42", Model.get().pref("t.STEP").value);
    }

    /** Runs the command and waits for the (new) dialog to show. */
    private static JStrNPreferencesDialog open() throws Exception {
        Set<Window> before = new HashSet<>(List.of(Window.getWindows()));
        assertEquals("", JunonHost.command("preferences"));
        for (int i = 0; i < 200; i++) {
            JStrNPreferencesDialog d = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JStrNPreferencesDialog && w.isShowing() && !before.contains(w)) {
                        return (JStrNPreferencesDialog) w;
                    }
                }
                return null;
            });
            if (d != null) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the preferences dialog did not show");
    }

    private static void selectGroup(Container dialog, NPreferenceGroup group) throws Exception {
        JTree tree = all(dialog, JTree.class).get(0);
        onEdt(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (Enumeration<TreeNode> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (node.getUserObject() == group) {
                    tree.setSelectionPath(new TreePath(node.getPath()));
                    return null;
                }
            }
            throw new AssertionError("group not in the tree: " + group);
        });
    }

    private static JTextField field(Container dialog, String prefId) {
        NPreference pref = Model.get().nPreference(Model.get().pref(prefId));
        for (JTextField f : all(dialog, JTextField.class)) {
            if (pref.equals(NPreferenceUtil.getNPreference(f))) {
                return f;
            }
        }
        throw new AssertionError("no field for " + prefId);
    }

    private static JButton okButton(Container dialog) {
        for (JButton b : all(dialog, JButton.class)) {
            if ("dial_ok".equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no OK button");
    }

    private static <T> List<T> all(Component c, Class<T> type) {
        List<T> r = new ArrayList<>();
        if (type.isInstance(c)) {
            r.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                r.addAll(all(child, type));
            }
        }
        return r;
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
