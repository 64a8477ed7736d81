/*
 * Static bridge that cannot be instantiated and forwards window bounds, window state and focus
 * changes to the BasicPluginManagement singleton.
 */
package com.solsadex.junon.swing.layer;

import com.solsadex.basic.standalone.WindowState;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Rectangle;

public class JStrPluginManagement {

	private JStrPluginManagement() {
		
	}

	public static void windowSizeChanged(final int x, final int y, final int w, final int h, final String windowState) {
		final Rectangle bounds = new Rectangle(x, y, w, h);
		// WindowState.valueOf throws IllegalArgumentException unless windowState exactly matches a
		// constant name, and then nothing is forwarded.
		final WindowState state = WindowState.valueOf(windowState);
		BasicPluginManagement.getInstance().windowSizeChanged(bounds, state);
	}

	public static void windowActiveChanged(boolean active) {
		BasicPluginManagement.getInstance().windowActiveChanged(active);
	}
	
}
