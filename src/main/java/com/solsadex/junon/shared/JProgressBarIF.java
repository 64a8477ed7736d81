package com.solsadex.junon.shared;

/**
 * Barre de progression pilotee par le noyau (JunonConstantIHMManager).
 */
public interface JProgressBarIF {

    void reset();

    /**
     * Each call carries both the progress and the message, so an implementation need not remember
     * the previous message.
     */
    void modify(float percent, String message);
}
