/*
 * An event that carries only a viewport and reports CallbackInvitation;
 * EventAccumulator.accumulate takes no action for it.
 */
package com.solsadex.junon.animation.event;

import com.solsadex.junon.shared.NViewport;

public class CallbackInvitationAnimationEvent extends AnimationEvent {

	public CallbackInvitationAnimationEvent(NViewport nViewport) {
		super(nViewport);
	}

	@Override
	public AnimationEventType getType() {
		return AnimationEventType.CallbackInvitation;
	}

}
