/*
 * Keeps the last world-coordinate point taken from incoming animation events in one lazily created
 * instance. accumulate dispatches on the event type. Point events store their point directly, and
 * viewport acquisitions store a point converted from the cursor. Other kinds leave the stored
 * point unchanged. reset clears it, so getLastSentPoint returns null until the next point arrives.
 */
package com.solsadex.junon.animation.event;

import com.solsadex.junon.PointerState;
import com.solsadex.junon.impl.JunonAnimImpl;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NViewportEnv;

public class EventAccumulator {

	private static EventAccumulator instance;
	
	private NPoint lastSentPoint;
	
	private EventAccumulator() {
		
	}
	
	public static EventAccumulator getInstance() {
		if (instance  == null) {
			instance = new EventAccumulator();
		}
		
		return instance;
	}
	
	public void accumulate(AnimationEvent event) {
		switch(event.getType()) {
		case Point:
			// The cast depends on PointAcquisitionEvent being the only class shown that reports
			// Point; any other class that reports Point would throw ClassCastException here.
			accumulatePoint((PointAcquisitionEvent) event);
			break;
		case Primitive:	
			break;
		case Cancel:
			break;
		case ViewportAcquisition:
			ViewportAcquisitionEvent viewportAcquisitionEvent = (ViewportAcquisitionEvent) event;
			accumulateViewportAcquisition(viewportAcquisitionEvent);
			break;
		case CallbackInvitation:
			break;
		default:
			throw new Error("Unexepected value "+event.getType());

		};
	}
	
	public void accumulateViewportAcquisition(ViewportAcquisitionEvent event) {
		if (event != null) {
			// Only a pressed pointer records a point; any other state keeps the previous one.
			if(event.getPointerState() == PointerState.PRESSED) {
					// convert the cursor position of the viewport into a world point
					NViewportEnv env  = new NViewportEnv(event.getNViewport(),event.getCursorPosition(), event.getPointerState());
					this.lastSentPoint = JunonAnimImpl.getInstance().getPointInWCS(env);
				}
		}
		
	}
	
	public void accumulatePoint(PointAcquisitionEvent pointEvent) {
		if (pointEvent!= null) {
			this.lastSentPoint = pointEvent.getPointInWCS();
		}
	}
	
	public NPoint getLastSentPoint() {
		return this.lastSentPoint;
	}
	
	public void reset() {
		this.lastSentPoint = null;
	}
}
