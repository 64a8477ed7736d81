/*
 * Native calls on a document given by its NClass: closing it, and starting, stopping and querying
 * red-lining mode; the single instance is created lazily through its holder class.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NClass;

public class JunonDocumentImpl {

	private static class LazyHolder {
		private static final JunonDocumentImpl INSTANCE = new JunonDocumentImpl();
	}

	public static JunonDocumentImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonDocumentImpl() {
	}

	public native void closeDocument(NClass nClass);

	public native void startRedLiningMode(NClass nClass);

	public native void stopRedLiningMode(NClass nClass);

	public native boolean isRedLiningStarted(NClass nClass);
}
