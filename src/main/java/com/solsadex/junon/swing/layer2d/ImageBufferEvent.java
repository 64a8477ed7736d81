package com.solsadex.junon.swing.layer2d;

/**
 * Reasons given to ImageBufferCleared listeners: image size changed or structure changed.
 */
public enum ImageBufferEvent {
	imageSizeChanged,structure_changed,;
}
