/*
 * An event that carries a picked primitive and the cursor position as a java.awt.Point, and
 * reports Primitive. EventAccumulator ignores this type, so neither field changes the last sent
 * point. The primitive can be swapped after construction; the cursor position has no setter.
 */
package com.solsadex.junon.animation.event;

import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NViewport;

import java.awt.Point;

public class PrimitiveAcquisitionEvent extends AnimationEvent {

	private NPrimitive primitive;
	private Point cursorPosition;

	
	public PrimitiveAcquisitionEvent(NViewport nViewport, NPrimitive primitive, Point cursorPosition) {
		super(nViewport);
		this.primitive = primitive;
		this.cursorPosition = cursorPosition;
	}

	public NPrimitive getPrimitive() {
		return primitive;
	}

	public void setPrimitive(NPrimitive primitive) {
		this.primitive = primitive;
	}

	public Point getCursorPosition() {
		return cursorPosition;
	}

	@Override
	public AnimationEventType getType() {
		return AnimationEventType.Primitive;
	}

}
