package com.solsadex.junon;

/**
 * Enum representant le type de fenetre scintilla demandee.
 *
 */
public enum ViewportNature {
    /**
     * Fenetre scintilla de type JavaWindow
     */
    JavaWindow,
    /**
     * Fenetre scintilla de type AdaWindow
     */
    AdaWindow
}
