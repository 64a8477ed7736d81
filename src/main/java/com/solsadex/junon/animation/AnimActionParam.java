package com.solsadex.junon.animation;

/**
 * Parametres d'une action animation
 *
 */
public enum AnimActionParam {
    /**
     * AnimationFactory lowercases these names to build the XML keys, e.g. CLASS_ID becomes
     * "class_id".
     */
    ACTION,
    CLASS_ID,
    DESCRIPTION,
    ;
}
