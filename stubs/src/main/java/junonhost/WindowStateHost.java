/*
 * STAND-IN for the Ada host: the native of JunonWindowStateImpl: resizes the host main window (its width).
 */
package junonhost;

import java.awt.EventQueue;

import javax.swing.JFrame;

public final class WindowStateHost {

    private WindowStateHost() {
    }

    public static void resizeAdaMainWindow(int size) {
        EventQueue.invokeLater(() -> {
            JFrame frame = JunonHost.getHostFrame();
            if (frame != null) {
                frame.setSize(size, frame.getHeight());
            }
        });
    }
}
