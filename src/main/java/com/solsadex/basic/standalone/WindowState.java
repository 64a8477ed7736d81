package com.solsadex.basic.standalone;

/**
 * Etat de la fenetre principale de l'application hote.
 */
public enum WindowState {
	/**
	 * Reordering these changes their ordinals.
	 */
	NORMAL,
	MINIMUM,
	MAXIMUM
}
