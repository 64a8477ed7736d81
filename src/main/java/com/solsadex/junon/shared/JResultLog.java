package com.solsadex.junon.shared;

/**
 * Journal des resultats (mesures...), alimente par le noyau (JunonConstantIHMManager).
 */
public interface JResultLog {

    /**
     * result is an Object, so implementations must accept any type they are given.
     */
    void append(NClass nClass, String functionName, Object result);
}
