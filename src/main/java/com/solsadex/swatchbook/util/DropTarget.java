/*
 * Turns dropped or pasted text, usually a URL, into a Target kind and an identifier. Swatch and
 * collection prefixes are built from an API domain, and the text is matched against them in that
 * order. What follows the prefix, up to an optional '?', becomes the uuid. Null or unmatched text
 * gives UNKNOWN and a null uuid, while what always keeps the raw text.
 */
package com.solsadex.swatchbook.util;

import com.solsadex.basic.misc.StringUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Tells whether the clipboard contains the URL of a scrap book or of a swatch
 * 
 *
 */
public class DropTarget {
	final Target target;
	final String uuid;
	final String what;

	private static final String SWATCH_URL_PREFIX_PART = "/swatch/";
	private static final String COLLECTION_URL_PREFIX_PART = "/collection/";
	
	/**
	 * A null or empty apiDomain falls back to a fixed base; otherwise the domain is joined to the
	 * path part unchanged.
	 */
	private static String getSwatchURL(String apiDomain) {
		return (StringUtil.isNullOrEmpty(apiDomain)?"https://app.swatchbook.us":apiDomain) + SWATCH_URL_PREFIX_PART;
	}
	private static String getCollectionURL(String apiDomain) {
		return (StringUtil.isNullOrEmpty(apiDomain)?"https://app.swatchbook.us":apiDomain) + COLLECTION_URL_PREFIX_PART;
	}
	public static String getOpenSwatchbookURL(String apiDomain) {
		return getSwatchURL(apiDomain);
	}
	public static String getViewSwatchURL(String apiDomain, String uuid) {
		return getSwatchURL(apiDomain) + uuid;
	}

	/**
	 * Any failure, such as text not being offered as a plain string, returns null, which the line
	 * constructor treats as unmatched.
	 */
	private static String toString(Transferable transferable) {
        try {
        	return (String)transferable.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception e) {
		}
        return null;
	}
	
	public DropTarget(String apiDomain, Transferable transferable) {
		this(apiDomain, toString(transferable));
	}

	public DropTarget(String apiDomain, String line) {
		String uuid = null;
		Target target = Target.UNKNOWN;
		String what = line;
		if (line != null) {
			final String SWATCH_URL_PREFIX = getSwatchURL(apiDomain);
			final String COLLECTION_URL_PREFIX = getCollectionURL(apiDomain);
			// The query is cut off so it doesn't end up in the uuid; for a line of prefix +
			// "ab12?x=1", the uuid becomes "ab12".
			int parSep = line.indexOf('?');
			if (line.startsWith(SWATCH_URL_PREFIX)) {
				if (parSep >= 0) {
					uuid = line.substring(SWATCH_URL_PREFIX.length(), parSep);
				} else {
					// A line equal to the prefix alone gives an empty uuid, not null.
					uuid = line.substring(SWATCH_URL_PREFIX.length());
				}
				target = Target.MATERIAL;
			} else if (line.startsWith(COLLECTION_URL_PREFIX)) {
				if (parSep >= 0) {
					uuid = line.substring(COLLECTION_URL_PREFIX.length(), parSep);
				} else {
					uuid = line.substring(COLLECTION_URL_PREFIX.length());
				}
				target = Target.COLLECTION;
			}
		}
		this.target = target;
		this.uuid = uuid;
		this.what = what;
	}

	public DropTarget(Target target, String uuid) {
		this.target = target;
		this.uuid = uuid;
		// what mirrors the uuid because no source text exists here.
		this.what = uuid;
	}

	public Target getTarget() {
		return target;
	}

	public String getUuid() {
		return uuid;
	}

	public String getWhat() {
		return what;
	}

}
