package com.solsadex.basic.dictionnary;

import java.io.Serializable;
import java.util.Locale;

/**
 * Mutable holder reused by the dictionary iterator; copy it to keep a snapshot.
 */
public class DictionnaryEntry implements Serializable {
	private DictionnaryValue dicValue;
	private String token;
	
	/** DictionnaryEntry constructor for wrapper. */
    public DictionnaryEntry() {
    }

	/** Copy constructor. */
    public DictionnaryEntry(final DictionnaryEntry dictionnaryEntry) {
    	this.token = dictionnaryEntry.token;
		this.dicValue = dictionnaryEntry.dicValue;
    }
	
	/** read : with token
	 */
    public void setDictionnaryEntry(final String token) {
		setDictionnaryEntry(token, null);
	}

	/** read token and its value
	 * 
	 * @param token : token
	 * @param dicValue : dico value 
	 */
	public void setDictionnaryEntry(final String token, final DictionnaryValue dicValue) {
		this.token = token;
		this.dicValue = dicValue;
	}
	
	/**
	 * True when no value was found for the token.
	 */
	public boolean isNotFounfEntry() {
		return dicValue == null;
	}

	/** Returns the string for the desired language.
	 *  @return {@code null} if the string is not found.
	 * @param locale locale o read */
	public String getValue(Locale locale) {
		if (dicValue != null) {
			// For English the default value is returned as is, without the suffix that get would
			// append; locale must not be null here.
			if (dicValue.hasDefaultValue() && locale.equals(Locale.ENGLISH)) {
				return dicValue.getDefaultValue();
			}
			return dicValue.get(locale);
		} else {
			return null;
		}
	}
	
	public String getToken() {
		return token;
	}
}
