package com.solsadex.junon.animation;

import com.solsadex.junon.shared.AnimationPhase;

import java.util.EventListener;

/**
 * Registered per AnimActionType through JunonAnimListenerHub and called once for each phase change
 * that is fired.
 */
public interface JunonAnimationListener extends EventListener {

    /**
     * Notifie le changement de phase de l'animation
     *
     * @param phase etape de l'animation
     */
    void animChanged(AnimationPhase phase);
    
}
