/*
 * Bundles the viewport, the cursor position and the pointer state of one pointer event into a
 * holder that is set once in the constructor and read through getters.
 */
package com.solsadex.junon.shared;

import com.solsadex.junon.PointerState;

import java.awt.Point;

public class NViewportEnv {
	
	private NViewport nViewport;
	private Point cursorPosition; 
	private PointerState pointerState;
	 
	public NViewportEnv(NViewport nViewport,Point cursorPosition,PointerState pointerState) {
		this.nViewport = nViewport;
		this.cursorPosition = cursorPosition;
		this.pointerState = pointerState;
	}
	
	public NViewport getNViewport() {
		return nViewport;
	}
	
    public Point getCursorPosition() {
    	return cursorPosition;
    }
    
	/**
	 * Returns the enum's ordinal, so reordering the PointerState constants changes the ids that
	 * callers see.
	 */
	public int getPointerStateId() {
		return pointerState.ordinal();
	}
}
