/*
 * STAND-IN for the Ada host: the native AdaJava.send (messages of the Java plug-ins to the Ada program). The answers
 * are the lines "adajava <message> | <answer>" of the model file; every message is kept in MESSAGES.
 */
package junonhost;

import java.util.ArrayList;
import java.util.List;

public final class AdaJavaHost {

    static final List<String> MESSAGES = new ArrayList<>();

    private AdaJavaHost() {
    }

    public static String send(long hwndParent, String msg) {
        MESSAGES.add(msg);
        String[] line = Model.get().line("adajava", msg);
        return line != null && line.length > 1 ? line[1] : "";
    }
}
