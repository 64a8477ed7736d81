package junonhost;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The model file: items of other host classes are kept by keyword; a wrong line is reported with its number. */
class ModelTest {

    @TempDir
    Path dir;

    @Test
    void unknownKeywordsAreKeptAndWrongLinesReported() throws Exception {
        Path file = dir.resolve("a.model");
        Files.writeString(file, "# comment\nlayer 3 | Part | 1 | DASHED | PIECE | Leather | 1,2\n"
                + "Depend 7 | 3 4\ndepend 8 | 5\n");
        Model m = Model.load(file);
        assertEquals(Set.of(1, 2), m.layer(3).visibleIn);
        assertEquals(2, m.lines("depend").size());
        assertArrayEquals(new String[] { "7", "3 4" }, m.line("depend", "7"));

        Files.writeString(file, "filter F | ADHOC\ncriterion G | c | true | 1\n");
        IOException e = assertThrows(IOException.class, () -> Model.load(file));
        assertTrue(e.getMessage().contains("a.model:2"), e.getMessage());
    }
}
