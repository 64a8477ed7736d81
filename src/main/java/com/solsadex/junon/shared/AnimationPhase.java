package com.solsadex.junon.shared;

/**
 * Phase d'une animation, notifiee par le noyau (JunonAnimListenerHub.fireAnimChanged).
 */
public enum AnimationPhase {
    /**
     * There are three phases only, so a listener that switches on them must handle all three.
     */
    START,
    END,
    CANCEL
}
