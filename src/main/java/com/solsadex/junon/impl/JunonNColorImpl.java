/*
 * Native conversions between the host's NColor palette and AWT colours: the full palette, an
 * NColor's Color, and the nearest NColor to a given Color.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NColor;

import java.awt.Color;

public class JunonNColorImpl {

	private static class LazyHolder {
		private static final JunonNColorImpl INSTANCE = new JunonNColorImpl();
	}

	public static JunonNColorImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonNColorImpl() {
	}

	public native NColor[] getNColors();

	public native Color getColorFromNColor(NColor nColor);

	public native NColor getNearestNColorFromColor(Color color);
}
