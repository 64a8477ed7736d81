package com.solsadex.basic.misc;

/**
 * Textes fournis par l'application Ada (hote).
 */
public interface AdaStringsIF {

	/** Texte de la cle, donne par l'hote. */
	String getString(String key);
}
