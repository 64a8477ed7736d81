/*
 * Runs the host's vignettes command on a model with layer 30 and its c10n line. The test awaits
 * the UniTestRenderVignette frame, presses its Refresh button and reads the first line of its
 * list. That line must carry the "[Render Vignette]" tag and a count of at least 2.
 */
package com.solsadex.junon.swing.common;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.swing.HostScreens;

import junonhost.JunonHost;

/** The command "vignettes": the thumbnails of the parts' layers are rendered and listed with their timing. */
class VignettesTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        HostScreens.disposeAll();
    }

    @Test
    void rendersThePartLayersAndListsTheTiming() throws Exception {
        HostScreens.start(dir, "layer 30 | Cut vamp | 5 | CONTINUOUS | OPERATION | | 1", "c10n 30 | 10");
        // The command is expected to reply with an empty string.
        assertEquals("", JunonHost.command("vignettes"));
        UniTestRenderVignette frame = await(UniTestRenderVignette.class, f -> true);
        JButton refresh = edt(() -> one(frame, JButton.class, b -> "Refresh".equals(b.getText())));
        edt(() -> refresh.doClick());
        @SuppressWarnings("unchecked")
        JList<String> list = edt(() -> one(frame, JList.class, l -> true));
        String line = edt(() -> list.getModel().getElementAt(0));
        assertTrue(line.contains("[Render Vignette]"), line);
        // replaceAll keeps only the digits captured between " pour " and " soit", so "... pour 3
        // soit ..." becomes "3". A line of any other shape stays whole, and parseInt then throws.
        int count = Integer.parseInt(line.replaceAll(".* pour (\\d+) soit.*", "$1"));
        assertTrue(count >= 2, line);
    }
}
