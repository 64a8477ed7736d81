/*
 * Lazily created singleton exposing native undo and redo calls that take no project argument.
 */
package com.solsadex.junon.impl;

public class JunonUndoIhmImpl {

	private static class LazyHolder {
		private static final JunonUndoIhmImpl INSTANCE = new JunonUndoIhmImpl();
	}

	public static JunonUndoIhmImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonUndoIhmImpl() {
	}
	
	public native void undo();
	
	public native void redo();

}
