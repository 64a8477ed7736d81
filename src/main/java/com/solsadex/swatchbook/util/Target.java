package com.solsadex.swatchbook.util;

/**
 * Kind of targeted object for scrapbook import
 * 
 *
 */
public enum Target {
	/**
	 * Set for swatch URLs.
	 */
	MATERIAL,
	COLLECTION,
	/**
	 * Any text that is neither a swatch nor a collection URL.
	 */
	UNKNOWN
}
