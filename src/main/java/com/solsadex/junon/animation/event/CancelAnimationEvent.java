/*
 * An event that carries only a viewport and reports Cancel; EventAccumulator.accumulate ignores it
 * and leaves the last point unchanged.
 */
package com.solsadex.junon.animation.event;

import com.solsadex.junon.shared.NViewport;

public class CancelAnimationEvent extends AnimationEvent {

	public CancelAnimationEvent(NViewport nViewport) {
		super(nViewport);
	}

	@Override
	public AnimationEventType getType() {
		return AnimationEventType.Cancel;
	}

}
