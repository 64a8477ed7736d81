package com.solsadex.junon.swing;

import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import junonhost.JunonHost;
import junonhost.Model;

/**
 * Test support of the screens driven through the host stand-in: model files for the host, Swing look-ups on the event
 * thread, and the clicks and waits of a user (the host opens the screens, the test answers the modal dialogs).
 */
public final class HostScreens {

    /** A small model: palette, layers, primitives, the LT/R2 preferences the screens read, animation properties. */
    public static final String MODEL = String.join("\n",
            "class CLASS_ID | Test shoe | #C08040",
            "project 3",
            "unit mm",
            "application RCS 2D",
            "viewport 1",
            "color -1 | #FFFFFF | By block",
            "color -2 | #FFFFFF | By layer",
            "color 1 | #FF0000 | Red",
            "color 3 | #00FF00 | Green",
            "color 5 | #0000FF | Blue",
            "color 7 | #FFFFFF | White",
            "color 8 | #808080 | Grey",
            "color 20 | #FF0000 | Red again",
            "layer 1 | Construction | 8 | CONTINUOUS | UNSET | | 1",
            "layer 10 | Vamp | 1 | CONTINUOUS | PIECE | Leather | 1",
            "layer 11 | Quarter | 3 | CONTINUOUS | PIECE | Leather | 1",
            "current 10",
            "prim 1 | -1 | SEGMENT | 1 | -2 | - | 0 0 100 0",
            "prim 2 | -1 | POLYLINE | 10 | -2 | - | 10 10 90 10 90 60 10 60 10 10",
            "prim 3 | -1 | ARC | 11 | 5 | - | 50 35 10",
            "depend 3 | 2",
            "pref r2.REG_BORDEREAU_PROPORTIONNEL | RCS2D_LAYER_TABLE | Boolean | true | Proportional layer table",
            "pref r2.REG_BORDEREAU_SHOW_CONSTRUCTIVE_LINES | RCS2D_LAYER_TABLE | Boolean | false | Show constructive lines",
            "pref r2.REG_LAYER_TABLE_AVEC_AJUSTEMENT | RCS2D_LAYER_TABLE | Boolean | true | Adjust the separator",
            "pref r2.REG_TAB_COUCHES_ZOOM_ALWAYS | RCS2D_LAYER_TABLE | Boolean | false | Zoom always",
            "pref r2.REG_LAYER_TABLE_MODIFY_ACTIVE_LAYER | RCS2D_LAYER_TABLE | Boolean | true | Modify the active layer",
            "pref r2.REG_LAYER_TABLE_DISPLAY_GRADING_INFO | RCS2D_LAYER_TABLE | Boolean | false | Grading information",
            "pref r2.REG_DELAY_FOR_OPERATION_TOOLTIP | RCS2D_LAYER_TABLE | Integer | 750 | Tooltip delay (ms)",
            "pref r2.REG_TAB_COUCHES_BACKGROUND_IS_COLORED | RCS2D_LAYER_TABLE | Boolean | true | Coloured background",
            "pref r2.REG_TAB_COUCHES_FUSE_TOOLTIP_CACHES | RCS2D_LAYER_TABLE | Boolean | false | Fuse tooltips",
            "pref r2.REG_TAB_COUCHES_WITH_SYMMETRIZATION | RCS2D_LAYER_TABLE | Boolean | false | Symmetrization",
            "pref r2.REG_JUNON_LAYER_TABLE_THUMBNAILS_PRE_PROCESS | RCS2D_LAYER_TABLE | Boolean | false | Pre-generate thumbnails",
            "pref r2.REG_JUNON_DIALOG_REORGANIZE_AUTO | RCS2D_LAYER_TABLE | Boolean | false | Automatic layout",
            "pref r2.REG_JUNON_DIALOG_REORGANIZE_PROPORTION | RCS2D_LAYER_TABLE | Integer | 40 | Layout proportion (%)",
            "pref r2.REG_JUNON_DIALOG_REORGANIZE_PROPORTION_AUTO_UPDATE | RCS2D_LAYER_TABLE | Boolean | false | Update the proportion",
            "pref r2.REG_JUNON_DIALOG_REORGANIZE_MAINWINDOW_AUTO_RESIZE | RCS2D_LAYER_TABLE | Boolean | false | Resize the main window",
            "pref lt.REG_LAYER_TABLE_SHORTCUT_PASS_THROUGH | DISPLAY | Boolean | true | Shortcuts to the main window",
            "pref lt.REG_DISPLAY_3D_EFFECTS_ENABLE | OPENGL | Boolean | true | 3D effects",
            "animprop P_LT_COULEUR | NColor | 1 | - | Colour",
            "animprop P_LT_SAISIE_TEXTE | String | hello | - | Text",
            "animprop P_LT_HAUTEUR_TEXTE | Double | 5.0 | - | Height",
            "animprop P_LT_EXPANSION_TEXTE | Double | 1.0 | - | Expansion",
            "animprop P_LT_INCLINAISON_TEXTE | Angular | 0 | - | Tilt",
            "animprop P_LT_TEXTE_ANGLE | Angular | 0 | - | Angle",
            "animprop P_LT_TEXT_POLICE | Discrete | Arial | Arial,Courier | Font",
            "animprop P_LT_ALIGN_HOR_TEXTE | Discrete | Left | Left,Centre,Right | Horizontal alignment",
            "animprop P_LT_ALIGN_VER_TEXTE | Discrete | Bottom | Bottom,Middle,Top | Vertical alignment",
            "animprop P_LT_CERCLE_RAYON | Linear | 10 | - | Radius",
            "propbounds P_LT_HAUTEUR_TEXTE | 0.5 | 100",
            "") + palette();

    /** The other colours of the 256 of the indexed palette. */
    private static String palette() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 256; i++) {
            // Skips the indexes already declared in MODEL, so each index is declared once: 250
            // lines.
            if (i != 1 && i != 3 && i != 5 && i != 7 && i != 8 && i != 20) {
                // For example, i = 10 gives "color 10 | #0A80C8 | Colour 10"; every line ends with
                // a line separator, the last one included.
                s.append(String.format("color %d | #%02X80C8 | Colour %d%n", i, i, i));
            }
        }
        return s.toString();
    }

    /** Each start opens another class (a class whose viewer was closed stays closed in the host). */
    private static int classId = 3;

    /**
     * Static helpers only.
     */
    private HostScreens() {
    }

    /** Writes the lines as the model file test.model in dir. */
    public static Path model(Path dir, String... lines) throws Exception {
        Path model = dir.resolve("test.model");
        // Overwrites any earlier model; a trailing newline comes only from an empty last line.
        Files.writeString(model, String.join("\n", lines));
        return model;
    }

    /** Binds the natives to the host stand-in and loads the model of the lines, without the Swing side. */
    public static Model load(Path dir, String... lines) throws Exception {
        JunonHost.bindNatives();
        return Model.load(model(dir, lines));
    }

    /**
     * Starts the host stand-in on the small model plus the given lines (the model is loaded again on each call), with
     * the action resources shipped with the code as the event file.
     */
    public static void start(Path dir, String... moreLines) throws Exception {
        Path events = dir.resolve("events.properties");
        // Files.copy to an existing target throws, so the event file is copied once per directory
        // and reused by later starts.
        if (!Files.exists(events)) {
            Files.copy(HostScreens.class.getResourceAsStream("/com/solsadex/junon/resources/events.properties"), events);
        }
        // A new class id on every start, 4 on the first. The palette ends with a line separator,
        // so "eventfile" starts its own line, and the trailing "" ends the file with a newline.
        JunonHost.start(model(dir, MODEL.replace("CLASS_ID", Integer.toString(++classId)) + "eventfile events.properties",
                String.join("\n", moreLines), ""), dir.resolve("work"));
    }

    /** Starts the host stand-in on the example model plus the given lines, written in dir. */
    public static Model startDemo(Path dir, String... extraLines) throws Exception {
        // Relative path, so the test must run from the project directory.
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("stubs/model/demo.model"), StandardCharsets.UTF_8));
        lines.addAll(Arrays.asList(extraLines));
        // The empty last line ends the file with a newline.
        lines.add("");
        JunonHost.start(model(dir, lines.toArray(new String[0])), dir.resolve("work"));
        return Model.get();
    }

    public static String dic(String key) {
        return BasicPluginManagement.getInstance().getString(key);
    }

    public static void edt(Runnable code) throws Exception {
        edt(() -> {
            code.run();
            return null;
        });
    }

    public static <T> T edt(Callable<T> code) throws Exception {
        // invokeAndWait throws an Error when called on the event thread, so the code runs directly
        // there.
        if (SwingUtilities.isEventDispatchThread()) {
            return code.call();
        }
        AtomicReference<T> result = new AtomicReference<>();
        // Every Exception is caught inside the task and rethrown here as it is, checked ones
        // included.
        AtomicReference<Exception> error = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(code.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (InvocationTargetException e) {
            // Only Errors, such as a failed assertion, get this far; they come back wrapped.
            throw new IllegalStateException(e.getCause());
        }
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Runs code that opens a modal dialog: it returns at once, the dialog is answered afterwards. */
    public static void later(Runnable code) {
        SwingUtilities.invokeLater(code);
    }

    /** Waits until the events queued so far have run. */
    public static void flush() throws Exception {
        // The empty task is queued last, so when it runs the earlier events have run; events those
        // events queue are not waited for.
        EventQueue.invokeAndWait(() -> { });
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // 15 s at most, polled every 50 ms; the condition is evaluated on the event thread.
        long end = System.currentTimeMillis() + 15000;
        while (!edt(condition::getAsBoolean)) {
            // Checked after a false result, so the condition is always tested at least once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timeout");
            }
            Thread.sleep(50);
        }
    }

    /** The components of a type under a container, in tree order. */
    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first: a component comes before its children. root itself is not included.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    public static <T extends Component> T one(Container root, Class<T> type, Predicate<T> test) {
        // Unlike find, this does not require the component to be showing, and it fails when none
        // matches.
        return all(root, type).stream().filter(test).findFirst().orElseThrow(
                () -> new AssertionError("no " + type.getSimpleName() + " found"));
    }

    /** The first showing component of the type that matches, root included, or null. */
    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> match) {
        List<T> found = root instanceof Container ? all((Container) root, type) : new ArrayList<>();
        if (type.isInstance(root)) {
            // Put first so that root wins over its own children.
            found.add(0, type.cast(root));
        }
        return found.stream().filter(c -> c.isShowing() && match.test(c)).findFirst().orElse(null);
    }

    /** The first component of the type that matches, in the showing windows (popups included). */
    public static <T extends Component> T find(Class<T> type, Predicate<T> match) throws Exception {
        return edt(() -> {
            for (Window w : Window.getWindows()) {
                T c = find(w, type, match);
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
    }

    /** Waits (15 s at most) for a showing component (or window) of the type that matches. */
    public static <T extends Component> T await(Class<T> type, Predicate<T> match) throws Exception {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(() -> {
            try {
                found.set(find(type, match));
            } catch (Exception e) {
                // Wrapped because BooleanSupplier cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
            return found.get() != null;
        });
        // The last value found is returned, so the caller gets the component that ended the wait.
        return found.get();
    }

    public static <T extends Component> T await(Class<T> type) throws Exception {
        return await(type, c -> true);
    }

    /** Clicks (later) the button or menu item whose text or tool tip is the translation of the key, inside root. */
    public static void click(Component root, String key) throws Exception {
        // Matches the translated text, a component name equal to the raw key, or the translated
        // tool tip.
        AbstractButton b = edt(() -> find(root, AbstractButton.class, c -> dic(key).equals(c.getText()) || key.equals(c.getName())
                || dic(key).equals(c.getToolTipText())));
        if (b == null) {
            throw new AssertionError("no button " + key);
        }
        // Clicked later so that a click opening a modal dialog does not block the test thread.
        later(b::doClick);
    }

    /** Disposes of the windows that the test opened (those other than the host's own). */
    public static void disposeAll() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != JunonHost.getHostFrame()) {
                    w.dispose();
                }
            }
        });
    }
}
