/*
 * Returns the Ada application string from native code through a lazily created singleton.
 */
package com.solsadex.junon.impl;

public class JunonProfileImpl {

	private static class LazyHolder {
		private static final JunonProfileImpl INSTANCE = new JunonProfileImpl();
	}

	public static JunonProfileImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonProfileImpl() {
	}

	public native String getAdaApplication();
}
