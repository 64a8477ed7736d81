/*
 * When the auto-screen-proportion preference is on, records on each resize the resized window's
 * share of the main window width as a percentage capped at 70. It can also shrink the main window
 * to the rest of that width. Example on Windows 10: width 607 minus 7 gives 600, and with a main
 * width of 1200 the ratio is 0.5, stored as 50. When auto-resize is enabled, the main window is
 * then set to 600.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.impl.JunonWindowStateImpl;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.R2PredefinedNPreferences;
import com.solsadex.util.WindowUtil;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class JunonAutoProportionComponentListener extends ComponentAdapter {
	private static final int DECAL_MARGIN = 7;

	/**
	 * The fixed margin is subtracted from the width only on Windows 10; on other systems it is
	 * zero.
	 */
	private static int getMargin() {
		if (WindowUtil.isWindows10()) {
			return DECAL_MARGIN;
		}
		return 0;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		NPreference willDoPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_AUTO_SCREEN_PROPORTION);
		// Boolean.valueOf parses the preference text case-insensitively, so any text other than
		// "true" turns the feature off.
		Boolean willDo = Boolean.valueOf(willDoPref.getValue().toString());
		if (willDo) {
			Dimension compSize = e.getComponent().getSize();
			int compWidth = ((int) compSize.getWidth()) - getMargin();
			int screenWidth = JunonTabCouchesImpl.getInstance().getMainWndWidth();
			double ratio = (double) compWidth / screenWidth;
			// Caps the share at 70 percent; a main width of zero gives infinity for a positive
			// width, which is capped too, while 0 over 0 gives NaN, which fails the comparison and
			// is stored as 0.
			if (ratio > 0.7) {
				ratio = 0.7;
			}
			int paramRatio = (int) (ratio * 100);
			NPreference myPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_AUTO_LAYOUT_PROPORTION);
			myPref.setValue(paramRatio);
			NPreference willDoResizePref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_MAINWINDOW_AUTO_RESIZE);
			boolean willDoResize = Boolean.parseBoolean(willDoResizePref.getValue().toString());
			if (willDoResize) {
				// The main window gets the remaining share, e.g. 0.7 with width 1200 gives 1200
				// times 0.3, which is 360.
				int newSize = (int)(screenWidth * (1 - ratio));
				JunonWindowStateImpl.resizeAdaMainWindow(newSize);
			}
			
		}
	}

}
