package com.solsadex.basic.misc;

/**
 * Marque une fenetre (frame) qui se comporte comme un dialogue.
 */
public interface StrFrameAsDialogIF {
}
