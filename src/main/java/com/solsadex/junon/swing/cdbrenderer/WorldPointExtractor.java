/*
 * Turns a coordinate input's point into world coordinates: a point in the USER frame is converted
 * from UCS to WCS for the given viewport, a point in any other frame is returned unchanged, and
 * null is returned when the input has no point.
 */
package com.solsadex.junon.swing.cdbrenderer;

import com.solsadex.junon.impl.JunonViewImpl;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NViewport;

public class WorldPointExtractor {

	public static NPoint extractCartesianCoordinates(CustomCoordinateInputIF coordinateInput, NViewport nViewport) {
		NPoint pointInWCS = null;
		NPoint pointCoordinates = coordinateInput.getPoint();
		if (pointCoordinates != null) {
			CustomCoordinateInputIF.GeometricFrameChoice frameChoice = coordinateInput.getFrameChoice();
			switch (frameChoice) {
			case USER:
				pointInWCS = JunonViewImpl.getInstance().fromUCSToWCS(pointCoordinates, nViewport);
				break;
			default:
				pointInWCS = pointCoordinates;
				break;
			}
		}
		return pointInWCS;
	}

	/**
	 * Private so the class is only used through its static method.
	 */
	private WorldPointExtractor() {
		// Not instantiatable
	}

}
