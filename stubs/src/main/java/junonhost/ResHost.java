/*
 * STAND-IN for the Ada host: the native of JunonResImpl: the event (action resource) files, from the lines
 * "eventfile <path>" of the model file (a relative path is taken from the model file's folder where the file is there;
 * else it is passed on as it is: a path from the application folder or a class path resource).
 */
package junonhost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ResHost {

    private ResHost() {
    }

    public static String[] getEventFiles() {
        Model m = Model.get();
        List<String> r = new ArrayList<>();
        for (String[] f : m.lines("eventfile")) {
            Path p = Path.of(f[0]);
            if (!p.isAbsolute() && m.file != null && m.file.toAbsolutePath().getParent() != null
                    && Files.exists(m.file.toAbsolutePath().getParent().resolve(p))) {
                p = m.file.toAbsolutePath().getParent().resolve(p);
            }
            r.add(p.toString());
        }
        return r.toArray(new String[0]);
    }
}
