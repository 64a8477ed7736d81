/*
 * Returns, through one native call on a lazily built singleton, the array of line-style
 * identifiers known to the host.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NLineStyleIdentifier;

public class JunonLineStyleImpl {

	private static class LazyHolder {
		private static final JunonLineStyleImpl INSTANCE = new JunonLineStyleImpl();
	}

	public static JunonLineStyleImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonLineStyleImpl() {
	}

	public native NLineStyleIdentifier[] getLineStyleIdentifiers();
}
