/*
 * Lazily created singleton with native calls that start, flag and stop undo recording on a
 * project, plus the descriptions of the next undo and redo.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NProject;

public class JunonUndoImpl {

	private static class LazyHolder {
		private static final JunonUndoImpl INSTANCE = new JunonUndoImpl();
	}

	public static JunonUndoImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonUndoImpl() {
	}

	public native String getNextUndoDescription();

	public native String getNextRedoDescription();

	/**
	 * Takes a message string with the project, while recordStop takes the project alone.
	 */
	public native void recordStart2D(NProject project, String pMessage);

	public native void recordSpecificValueC10nFlag(NProject project);

	public native void recordStop(NProject project);
	
	public native void enableStateChangeNotifier();

}
