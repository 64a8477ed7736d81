/*
 * Native calls for the intuitive assist: pointer moves are reported with a viewport and an AWT
 * Point, preselections are added or removed per viewport, and its permanent, active and on-demand
 * states are read or set in native code.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NViewport;

import java.awt.Point;

public class JunonIntuitiveAssistImpl {

	private static class LazyHolder {
		private static final JunonIntuitiveAssistImpl INSTANCE = new JunonIntuitiveAssistImpl();
	}

	public static JunonIntuitiveAssistImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonIntuitiveAssistImpl() {
	}

	public native void onPointerMoved(NViewport nViewport, Point position);

	public native boolean isPermanent();

	public native boolean isActive();

	public native void setOnDemand(boolean onDemand);

	public native void addPreselection(NViewport nViewport);

	public native void removePreselections(NViewport nViewport);
}
