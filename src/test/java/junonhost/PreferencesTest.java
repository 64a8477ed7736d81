/*
 * Drives the preferences command of JunonHost against a model with four preferences in the groups
 * GENERAL and DISPLAY, and reaches the dialog's components through the HostScreens helpers, doing
 * every Swing read and change on the event thread through edt. The test checks that the
 * preferences are split by group across the automatic panels, changes one and confirms with OK,
 * then reopens the dialog to check the stored value and the bound check. The open, field and
 * okButton helpers search the dialog they are given each time, so they work the same on the
 * reopened one.
 */
package junonhost;

import static com.solsadex.junon.swing.HostScreens.all;
import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.model;
import static com.solsadex.junon.swing.HostScreens.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        // Each pref line gives id, group, type, default and display name, and for numbers a
        // minimum and maximum; t.STEP is bounded to 0 through 100.
        JunonHost.start(model(dir,
                "class 1 | Prefs | #808080",
                "pref t.FLAG | GENERAL | Boolean | true | Flag",
                "pref t.USER | GENERAL | String | me | User",
                "pref t.STEP | DISPLAY | Integer | 10 | Step | 0 | 100",
                "pref t.RATIO | DISPLAY | Double | 0.5 | Ratio | 0.0 | 1.0", ""),
                Path.of(System.getProperty("java.io.tmpdir"), "junon-host-test"));

        JStrNPreferencesDialog dialog = open();
        // one automatic panel per group, holding the preferences of that group
        List<NPreferenceAutomaticPanel> panels = all(dialog, NPreferenceAutomaticPanel.class);
        // Display names gathered from every panel; together they must be exactly the four in the
        // model.
        Set<String> listed = new HashSet<>();
        for (NPreferenceAutomaticPanel panel : panels) {
            Set<NPreferenceGroup> groups = new HashSet<>();
            for (NPreference p : edt(panel::getNPreferences)) {
                groups.add(p.getGroup());
                listed.add(p.getDisplayName());
            }
            // All preferences of one panel must share a single group.
            assertEquals(1, groups.size());
        }
        assertEquals(Set.of("Flag", "User", "Step", "Ratio"), listed);

        // the user picks the group DISPLAY and types a new step, then OK
        selectGroup(dialog, NPreferenceGroup.DISPLAY);
        // The field is found by the NPreference it is bound to, not by its position in the dialog.
        edt(() -> field(dialog, "t.STEP").setText("42"));
        JButton ok = okButton(dialog);
        // 42 lies within 0 to 100, so OK is enabled.
        assertTrue(edt(ok::isEnabled));
        edt(() -> ok.doClick());
        // After OK the host's model holds the new value as text.
        assertEquals("42", Model.get().pref("t.STEP").value);

        // reopening shows the stored value; a step out of its bounds disables OK and stores nothing
        JStrNPreferencesDialog again = open();
        assertEquals("42", edt(() -> field(again, "t.STEP").getText()));
        // 500 is above the maximum of 100: OK becomes disabled, and disposing the dialog stores
        // nothing, so the model keeps 42.
        edt(() -> field(again, "t.STEP").setText("500"));
        assertFalse(edt(okButton(again)::isEnabled));
        edt(again::dispose);
        assertEquals("42", Model.get().pref("t.STEP").value);
    }

    /** Runs the command and waits for the (new) dialog to show. */
    private static JStrNPreferencesDialog open() throws Exception {
        // Windows present before the command, so await returns only a dialog opened by it and not
        // an earlier one.
        Set<Window> before = new HashSet<>(List.of(Window.getWindows()));
        assertEquals("", JunonHost.command("preferences"));
        return await(JStrNPreferencesDialog.class, d -> !before.contains(d));
    }

    private static void selectGroup(Container dialog, NPreferenceGroup group) throws Exception {
        JTree tree = all(dialog, JTree.class).get(0);
        edt(() -> {
            // The tree's nodes carry an NPreferenceGroup as user object, compared by identity with
            // the requested group.
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (Enumeration<TreeNode> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (node.getUserObject() == group) {
                    tree.setSelectionPath(new TreePath(node.getPath()));
                    return null;
                }
            }
            // Reached only when no node of the tree carries the group.
            throw new AssertionError("group not in the tree: " + group);
        });
    }

    private static JTextField field(Container dialog, String prefId) {
        // Maps the id to the model's pref and then to the NPreference the dialog binds to its
        // field.
        NPreference pref = Model.get().nPreference(Model.get().pref(prefId));
        return one(dialog, JTextField.class, f -> pref.equals(NPreferenceUtil.getNPreference(f)));
    }

    private static JButton okButton(Container dialog) {
        // With this model the OK button shows the text dial_ok, so it is found by that text.
        return one(dialog, JButton.class, b -> "dial_ok".equals(b.getText()));
    }
}
