/*
 * Starts one host model for the whole class from pipe-separated lines that describe a class, a
 * project, viewports, colours, layers, primitives and preferences. The tests then drive the N*
 * handles against that model. nClass, project and viewport are static handles filled once in
 * startHost and shared by every test. The tests read and change preferences, add and drop a
 * viewport, render an image and wait on the asynchronous project notifier.
 */
package com.solsadex.junon.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.ViewportView;
import com.solsadex.junon.swing.HostScreens;

import junonhost.Model;

/** The model API (handles over host ids) and the notifiers, run through the natives bound to the host stand-in. */
class NModelApiTest {

    @TempDir
    static Path dir;

    private static NClass nClass;
    private static NProject project;
    private static NViewport viewport;

    @BeforeAll
    static void startHost() throws Exception {
        // The two "pref" lines declare the only keys that the preference report later marks OK.
        // The "color 5" line defines the blue checked in viewportsAndColours.
        HostScreens.load(dir,
                "class 5 | api | #336699",
                "project 2",
                "viewport 1",
                "viewport 2",
                "color 1 | #FF0000 | red",
                "color 5 | #0000FF | blue",
                "layer 1 | contour | 1 | CONTINU | PART | - | 1 2",
                "layer 2 | couture | 5 | TIRETS | OPERATION | - | 1",
                "current 1",
                "prim 10 | 77 | SEGMENT | 1 | -2 | - | 0 0 10 0",
                "prim 11 | -1 | SEGMENT | 2 | 5 | - | 0 0 0 10",
                "pref lt.REG_LAYER_TABLE_SHORTCUT_PASS_THROUGH | DISPLAY | Boolean | true | Shortcuts pass through",
                "pref r2.REG_BORDEREAU_PROPORTIONNEL | RCS2D_LAYER_TABLE | Boolean | false | Proportional");
        nClass = Model.get().nClass();
        project = nClass.getMainProject();
        viewport = Model.get().viewport(1);
    }

    @Test
    void predefinedPreferencesAndTheirDeclarations() {
        NPreference passThrough = NPreference.getPredefinedNPreference(
                LTPredefinedNPreferences.Preference.PREF_LAYER_TABLE_SHORTCUT_PASS_THROUGH);
        // The value true comes from the matching "pref" line. Setting it to false must read back
        // at once.
        assertEquals(Boolean.TRUE, passThrough.getValue());
        passThrough.setValue(Boolean.FALSE);
        assertEquals(Boolean.FALSE, passThrough.getValue());

        // the report goes over the declarations of META-INF/services
        String report = NPreference.verifyPredefinedNPreferences();
        // Each report line pairs a key with OK or with a NOT FOUND marker. The 3D-effects key has
        // no "pref" line in the setup, so it is reported missing.
        assertTrue(report.contains("lt.REG_LAYER_TABLE_SHORTCUT_PASS_THROUGH   OK"), report);
        assertTrue(report.contains("lt.REG_DISPLAY_3D_EFFECTS_ENABLE   *************** NOT FOUND"), report);
        assertTrue(report.contains("r2.REG_BORDEREAU_PROPORTIONNEL   OK"), report);

        // For that same missing key, the strict lookup throws. The NoError variant instead returns
        // a FakeNPreference whose value is null.
        PredefinedNPreference missing = LTPredefinedNPreferences.Preference.PREF_DISPLAY_3D_EFFECTS_ENABLE;
        assertThrows(NPreferenceNotFoundException.class, () -> NPreference.getPredefinedNPreference(missing));
        NPreference fake = NPreference.getPredefinedNPreferenceNoError(missing);
        assertTrue(fake instanceof FakeNPreference);
        assertNull(fake.getValue());
    }

    @Test
    void viewportsAndColours() {
        // Creating a viewport raises the count by one, and dropping it restores the count. This
        // leaves the shared viewport 1 as the only one the other assertions use.
        int count = nClass.getNViewportCount();
        NViewport added = nClass.createNViewport();
        assertNotEquals(viewport, added);
        assertEquals(count + 1, nClass.getNViewportCount());
        nClass.dropViewport(added);
        assertEquals(count, nClass.getNViewportCount());

        // Layers are made visible before rendering. The check only requires more than one distinct
        // pixel colour, meaning something was drawn over the background.
        project.setAllLayersVisible(viewport, true);
        viewport.setView(ViewportView.TOP);
        viewport.setSize(new Dimension(40, 30));
        BufferedImage image = viewport.getImage();
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());
        assertTrue(Arrays.stream(image.getRGB(0, 0, 40, 30, null, 0, 40)).distinct().count() > 1, "nothing drawn");

        // getRGB carries alpha in its top byte, so the value is masked to the low 24 bits before
        // it is compared with 0x0000FF.
        assertEquals(0x0000FF, Model.nColor(5).getColor().getRGB() & 0xFFFFFF);
    }

    @Test
    void projectNotifierReportsTheProjectOfEachClass() throws Exception {
        // The notifier reports through a callback. The future lets the test wait up to 10 seconds
        // for the project it delivers.
        CompletableFuture<NProject> notified = new CompletableFuture<>();
        ProjectNotifier.initialize(notified::complete);
        assertEquals(project, notified.get(10, TimeUnit.SECONDS));
        // another notifier takes the place of the first
        CompletableFuture<NProject> next = new CompletableFuture<>();
        ProjectNotifier.initialize(next::complete);
        assertEquals(project, next.get(10, TimeUnit.SECONDS));
    }
}
