/*
 * Lazily created singleton whose native methods turn viewport positions into actions on
 * primitives: selecting at a point or within a rectangle, reading the tooltip or the primitives
 * under a point, toggling one primitive's selection and deleting the project's selected
 * primitives.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;

import java.awt.Point;

public class JunonPriActionImpl {

	private static class LazyHolder {
		private static final JunonPriActionImpl INSTANCE = new JunonPriActionImpl();
	}

	public static JunonPriActionImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonPriActionImpl() {
	}

	public native void selectPrim(NViewport pViewport, Point pImageRelativePosition, boolean forceSmartSelect);

	public native void selectPrimitivesInRectangle(NViewport pViewport, Point pImageRelativePosition1, Point pImageRelativePosition2, boolean forceSmartSelect);

	public native String getPrimToolTip(NViewport pViewport, Point pImageRelativePosition);

	public native NPrimitive getPrimAtPos(NViewport pViewport, Point pImageRelativePosition);

	/**
	 * Returns an array, where getPrimAtPos returns a single primitive for the same viewport and
	 * position.
	 */
	public native NPrimitive[] getPrimsAtPos(NViewport pViewport, Point pImageRelativePosition);

	public native void togglePrimSelection(NProject pProject, NPrimitive aPrimitive, boolean pMustClearActualSelection);

	public native void deleteSelectedPrims(NProject pProject);
}
