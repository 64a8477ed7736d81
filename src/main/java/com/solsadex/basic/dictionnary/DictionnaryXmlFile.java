package com.solsadex.basic.dictionnary;

import com.solsadex.basic.misc.LocaleUtil;

import java.util.Locale;

/** Conversion for a dictionary in a XML file.
 */
public class DictionnaryXmlFile extends AbstractXmlConverter {
	private final Dictionnary dictionnary;

	/** Constructor
	 * @param dictionnary temporaire dictionnary */
	public DictionnaryXmlFile(Dictionnary dictionnary) {
		this.dictionnary = dictionnary;
	}
	
	@Override
	protected void newValue(String name, String lang, String value) {
		// A value without xml:lang becomes the default value (null locale) for all languages.
		Locale locale = lang == null ? null : LocaleUtil.toLocale(lang);
		dictionnary.add(locale, name, value);
	}

	@Override
	protected void newEntry(String name) {
		// Called at each entry, so an entry redefined in a later file replaces the earlier one.
		dictionnary.checkOverride(name);
	}

}
