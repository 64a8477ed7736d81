/*
 * STAND-IN for the Ada host: the native of JunonRCSKernelImpl: the kernel's initialisation with its buses.
 */
package junonhost;

import java.util.ArrayList;
import java.util.List;

public final class RCSKernelHost {

    /** The buses given at init. */
    static final List<String> BUSES = new ArrayList<>();

    private RCSKernelHost() {
    }

    public static void init(int countBuses, String busName1, String busName2) {
        BUSES.clear();
        if (countBuses > 0) {
            BUSES.add(busName1);
        }
        if (countBuses > 1) {
            BUSES.add(busName2);
        }
    }
}
