/*
 * An event that carries a raw cursor position in a viewport, together with the pointer state and a
 * real-time flag. EventAccumulator converts the cursor into a world point only when the state is
 * PRESSED, and it does not read the flag. The flag can be changed after construction through
 * setIsRealTimeEnabled.
 */
package com.solsadex.junon.animation.event;

import com.solsadex.junon.PointerState;
import com.solsadex.junon.shared.NViewport;

import java.awt.Point;

public class ViewportAcquisitionEvent extends AnimationEvent {

	private Point cursorPosition;
	private boolean isRealTimeEnabled;
	private PointerState pointerState;
	
	public ViewportAcquisitionEvent(NViewport nViewport,Point cursorPosition, PointerState pointerState, boolean isRealTimeEnabled) {
		super(nViewport);
		this.pointerState = pointerState;
		this.cursorPosition = cursorPosition;
		this.isRealTimeEnabled = isRealTimeEnabled;
	}

	public Point getCursorPosition() {
		return cursorPosition;
	}

	public PointerState getPointerState() {
		return pointerState;
	}

	public boolean isRealTimeEnabled() {
		return isRealTimeEnabled;
	}

	public void setIsRealTimeEnabled(boolean realTimeEnabled) {
		this.isRealTimeEnabled = realTimeEnabled;
	}

	@Override
	public AnimationEventType getType() {
		return AnimationEventType.ViewportAcquisition;
	}
	
}
