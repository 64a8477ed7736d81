package com.solsadex.junon.shared;

/**
 * Gestionnaire du curseur, pilote par le noyau (JunonConstantIHMManager).
 */
public interface JCursorHandlerIF {

    /**
     * The name is passed through from the kernel as it is.
     */
    void setCursorFromName(String cursorName);
}
