package com.solsadex.basic.misc;

/**
 * Mode de surcharge d'une image de vue ({@link ViewImageIF}).
 */
public enum OverrideMode {
}
