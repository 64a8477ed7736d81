package com.solsadex.basic.misc;

import java.util.Locale;

/**
 * Source de textes localises (dictionnaire).
 */
public interface StringsIF {

	/** Texte de la cle dans la langue courante. */
	String getString(String key);

	/** Texte de la cle dans la langue donnee, ou une valeur par defaut si la cle est absente. */
	String getWithDefault(Locale locale, String key);
}
