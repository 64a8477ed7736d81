/*
 * Native lookups keyed by an NClass: its main NProject and its tile colour as an AWT Color,
 * through a lazily created singleton.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NProject;

import java.awt.Color;

public class JunonNClassImpl {

	private static class LazyHolder {
		private static final JunonNClassImpl INSTANCE = new JunonNClassImpl();
	}

	public static JunonNClassImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonNClassImpl() {
	}

	public native NProject getMainProject(NClass nClass);

	public native Color getTileColor(NClass nClass);
}
