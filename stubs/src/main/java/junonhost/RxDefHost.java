/*
 * STAND-IN for the Ada host: the native of JunonRxDefImpl: whether the application is the footwear one, from the
 * line "footwear true|false" of the model file (false without it).
 */
package junonhost;

import java.util.List;

public final class RxDefHost {

    private RxDefHost() {
    }

    public static boolean isFootwear() {
        List<String[]> lines = Model.get().lines("footwear");
        return !lines.isEmpty() && Boolean.parseBoolean(lines.get(0)[0]);
    }
}
