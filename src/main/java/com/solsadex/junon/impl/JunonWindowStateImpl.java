/*
 * Holds a lazily created singleton and one static native method that resizes the main window.
 */
package com.solsadex.junon.impl;

public class JunonWindowStateImpl {

	private static class LazyHolder {
		private static final JunonWindowStateImpl INSTANCE = new JunonWindowStateImpl();
	}

	public static JunonWindowStateImpl getInstance() {
		return LazyHolder.INSTANCE;
	}
	
	/**
	 * Static, so it can be called without going through getInstance.
	 */
	public static native void resizeAdaMainWindow(int size);

}
