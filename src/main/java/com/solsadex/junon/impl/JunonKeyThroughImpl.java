/*
 * Native key forwarding: keyAction passes an integer key code to the host, and listenKeyStrokes
 * hands it a Swing component.
 */
package com.solsadex.junon.impl;

import javax.swing.JComponent;

public class JunonKeyThroughImpl {

	private static class LazyHolder {
		private static final JunonKeyThroughImpl INSTANCE = new JunonKeyThroughImpl();
	}

	public static JunonKeyThroughImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonKeyThroughImpl() {
	}

	public native void keyAction(int adaCode);

	public native void listenKeyStrokes(JComponent component);
}
