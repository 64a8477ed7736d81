package com.solsadex.basic.standalone;

/**
 * Action installee par l'application pour les changements de selection de libelles.
 */
public interface LabelSelectionChangeActionIF {
}
