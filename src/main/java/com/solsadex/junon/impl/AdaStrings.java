package com.solsadex.junon.impl;

import com.solsadex.basic.misc.AdaStringsIF;

/**
 * Textes du dictionnaire de l'hôte Ada (pont JNI), chargé par son nom par
 * {@code BasicPluginManagement.setAdaStrings()}.
 */
public class AdaStrings implements AdaStringsIF {

	/**
	 * Le natif doit être lié par l'hôte : sinon l'appel lève {@link UnsatisfiedLinkError}, la création échoue
	 * et BasicPluginManagement garde ses dictionnaires {@code <APP_DIR>/dict}.
	 */
	public AdaStrings() {
		// Only the native link matters here; the returned text is ignored.
		getString("");
	}

	@Override
	public native String getString(String key);

}
