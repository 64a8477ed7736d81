package com.solsadex.junon.swing.layer2d;

import java.util.EventListener;

/**
 * Listener told, with an ImageBufferEvent, that a renderer's image buffer was cleared.
 */
public interface ImageBufferCleared extends EventListener {
	void rendererBufferIsCleared(ImageBufferEvent imageBufferEvent);
}
