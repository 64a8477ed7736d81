package com.solsadex.junon;

/**
 * Suivant que le 'moteur' Junon est en RCS ou en LT,
 * on n'a pas les memes services ni actions disponibles.
 */
public enum JunonLevel {
    LT,
    /**
     * Compiler.getLibName maps only LT and RCS, so FM and RCSDM make it throw.
     */
    FM,
    RCS,
    RCSDM
}
