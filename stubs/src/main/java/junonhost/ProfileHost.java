/*
 * STAND-IN for the Ada host: the native of JunonProfileImpl: the Ada application's name, from the line
 * "application <name>" of the model file (the class name without it).
 */
package junonhost;

import java.util.List;

public final class ProfileHost {

    private ProfileHost() {
    }

    public static String getAdaApplication() {
        List<String[]> lines = Model.get().lines("application");
        return lines.isEmpty() ? Model.get().className : lines.get(0)[0];
    }
}
