/*
 * Keeps one Swing EventListenerList per AnimActionType, created for every constant when the class
 * loads, so a lookup by any constant finds a list. Listeners register and unregister per type
 * through static methods, and fireAnimChanged passes an AnimationPhase to each listener of that
 * type. getInstance returns a singleton built through a holder class.
 */
package com.solsadex.junon.animation;

import com.solsadex.junon.shared.AnimActionType;
import com.solsadex.junon.shared.AnimationPhase;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class JunonAnimListenerHub {

    /**
     * Filled only by the static block and then only read by key, never restructured.
     */
    private static final Map<AnimActionType, EventListenerList> listenerMap = new HashMap<>();

    static {
        for (AnimActionType value : AnimActionType.values()) {
            listenerMap.put(value, new EventListenerList());
        }
    }

    public static JunonAnimListenerHub getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * A null action type finds no list and throws NullPointerException.
     */
    public static void fireAnimChanged(AnimActionType animationName, AnimationPhase status) {
        // getListeners builds a fresh array, so a listener that adds or removes listeners during
        // notification does not change this loop.
        JunonAnimationListener[] values = listenerMap.get(animationName).getListeners(JunonAnimationListener.class);
        if (values != null && values.length > 0) {
            for (JunonAnimationListener li : values) {
                li.animChanged(status);
            }
        }
    }

    public static void addListener(AnimActionType animationName, JunonAnimationListener listener) {
        listenerMap.get(animationName).add(JunonAnimationListener.class, listener);
    }

    public static void removeListener(AnimActionType animationName, JunonAnimationListener listener) {
        listenerMap.get(animationName).remove(JunonAnimationListener.class, listener);
    }

    private JunonAnimListenerHub() {
    }

    /**
     * The holder defers creating the instance until getInstance is first called.
     */
    private static class LazyHolder {
        private static final JunonAnimListenerHub INSTANCE = new JunonAnimListenerHub();
    }
}
