package com.solsadex.junon.shared;

/**
 * Composant d'affichage qui porte un curseur (CdbDisplayComponentService).
 */
public interface JCursorComponentIF {
}
