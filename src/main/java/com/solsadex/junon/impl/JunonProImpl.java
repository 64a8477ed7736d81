/*
 * Lazily created singleton with native project-level calls: the modified flag, the project's
 * NClass, creating, listing and dropping viewports, refreshing external links, the current linear
 * unit and switching the state-change notifier on or off.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;

public class JunonProImpl {

	private static class LazyHolder {
		private static final JunonProImpl INSTANCE = new JunonProImpl();
	}

	public static JunonProImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonProImpl() {
	}

	public native boolean isModified(NProject pProject);

	public native NClass getNClass(NProject pProject);

	public native NViewport[] getNViewports(NClass pClass);

	/**
	 * Takes both project and class, while getNViewports needs only the class.
	 */
	public native NViewport addNViewport(NProject pProject, NClass pClass);

	public native void dropNViewport(NViewport pViewport);

	public native void updateExternalLinks(NProject pProject);

	public native String getCurrentLinearUnit();

	public native void enableStateChangeNotifier(boolean enableNotifier);
	
}
