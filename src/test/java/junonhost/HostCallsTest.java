package junonhost;

import static com.solsadex.junon.swing.HostScreens.model;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.util.standalone.BasicPluginManagement;

/** The host's other calls: the start through initIhm3 (a params document) and the typed "ihm" (ihmCall). */
class HostCallsTest {

    @TempDir
    Path dir;

    @Test
    void startThroughInitIhm3AndIhmCall() throws Exception {
        // The model file's lines end with "". The third argument starts the host through initIhm3.
        JunonHost.start(model(dir, "class 1 | Calls | #808080", ""), dir.resolve("work"), true);
        BasicPluginManagement plugin = BasicPluginManagement.getInstance();
        assertEquals(dir.resolve("work/app").toString(), plugin.getApplicationDirectory());
        assertEquals("stand-in", plugin.getAdaApplicationVersion()); // the log folder's name
        // "ihm <class> <method> <text>" calls StringUtil.capitalize on "left side", which gives
        // "Left Side".
        assertEquals("Left Side", JunonHost.command("ihm com.solsadex.basic.misc.StringUtil capitalize left side"));
    }
}
