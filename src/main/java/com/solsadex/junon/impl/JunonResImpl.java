/*
 * Lazily created singleton whose only native method returns an array of event file names.
 */
package com.solsadex.junon.impl;

public class JunonResImpl {

	private static class LazyHolder {
		private static final JunonResImpl INSTANCE = new JunonResImpl();
	}

	public static JunonResImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonResImpl() {
	}

	public native String[] getEventFiles();

}
