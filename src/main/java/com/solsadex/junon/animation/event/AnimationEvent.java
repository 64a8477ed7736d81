/*
 * Abstract base for animation events: each keeps the viewport it was created for and reports its
 * kind through getType.
 */
package com.solsadex.junon.animation.event;

import com.solsadex.junon.shared.NViewport;

public abstract class AnimationEvent {

	private NViewport nViewport;

	protected AnimationEvent(NViewport nViewport) {
		this.nViewport = nViewport;
	}
	
	public NViewport getNViewport() {
		return nViewport;
	}
	
	public abstract AnimationEventType getType();
}
