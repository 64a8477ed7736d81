package com.solsadex.junon;

/**
 * L'Enum PointerState
 * Etat du curseur souris
 */
public enum PointerState {
    UNKNOWN,
    PRESSED,
    RELEASED,
    CLICKED,
    /**
     * Movement with a held button is DRAGGING, not MOVING.
     */
    MOVING,

    /**
     * Etat particulier: Bouton de la souris enfonce + mouvement de la souris
     */
    DRAGGING
}
