/*
 * A single native print call taking the viewport and the print options; nothing is checked or held
 * on the Java side.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NPrintOption;
import com.solsadex.junon.shared.NViewport;

public class JunonMiscImpl {

	private static class LazyHolder {
		private static final JunonMiscImpl INSTANCE = new JunonMiscImpl();
	}

	public static JunonMiscImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonMiscImpl() {
	}

	public native void print(NViewport nViewport, NPrintOption printOption);
}
