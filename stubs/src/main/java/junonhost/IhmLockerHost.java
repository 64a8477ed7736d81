/*
 * STAND-IN for the Ada host: the native of JunonIhmLockerImpl: while a modal Java dialog is shown, the host main
 * window does not take input.
 */
package junonhost;

import javax.swing.JFrame;

public final class IhmLockerHost {

    static boolean idle;

    private IhmLockerHost() {
    }

    public static void idleUI(boolean pIdle) {
        idle = pIdle;
        JFrame frame = JunonHost.getHostFrame();
        if (frame != null) {
            frame.setEnabled(!pIdle);
        }
    }
}
