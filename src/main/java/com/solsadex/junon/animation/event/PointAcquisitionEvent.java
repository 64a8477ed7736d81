/*
 * An event that carries a point already in world coordinates; EventAccumulator.accumulatePoint
 * stores it as the last sent point. setPointInWCS can replace the point after construction.
 */
package com.solsadex.junon.animation.event;

import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NViewport;

public class PointAcquisitionEvent extends AnimationEvent {

	private NPoint pointInWCS;
	
	public PointAcquisitionEvent(NViewport nViewport, NPoint pointInWCS) {
		super(nViewport);
		this.pointInWCS = pointInWCS;
	}

	public NPoint getPointInWCS() {
		return pointInWCS;
	}

	public void setPointInWCS(NPoint p) {
		pointInWCS = p;
	}

	@Override
	public AnimationEventType getType() {
		return AnimationEventType.Point;
	}
	
}
