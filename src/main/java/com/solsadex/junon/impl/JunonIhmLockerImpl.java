/*
 * A single native switch, idleUI, reached through a lazily built singleton; the Java side keeps no
 * idle state of its own.
 */
package com.solsadex.junon.impl;

public class JunonIhmLockerImpl {

	private static class LazyHolder {
		private static final JunonIhmLockerImpl INSTANCE = new JunonIhmLockerImpl();
	}

	public static JunonIhmLockerImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonIhmLockerImpl() {
	}

	public native void idleUI(boolean idle);
}
