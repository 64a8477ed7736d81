/*
 * Lazily created singleton whose only native method, initCallBacks, takes no arguments and returns
 * nothing.
 */
package com.solsadex.junon.impl;

public class JunonVerifImpl {

	private static class LazyHolder {
		private static final JunonVerifImpl INSTANCE = new JunonVerifImpl();
	}

	public static JunonVerifImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonVerifImpl() {
	}

	public native void initCallBacks();
}
