/*
 * Native entry points that launch animations from Java: standardAnimCall passes its parameters as
 * one XML string, the other launchers take a description and the target NClass, and getPointInWCS
 * returns an NPoint for a viewport environment.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NViewportEnv;

public class JunonAnimImpl {

	private static class LazyHolder {
		private static final JunonAnimImpl INSTANCE = new JunonAnimImpl();
	}

	public static JunonAnimImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonAnimImpl() {
	}

	public native void standardAnimCall(String xmlParams);

	public native void mainLevee(String description, NClass nClass, float step);

	public native void mesure2Points(String description, NClass nClass);

	public native void mesure2PointsCoord(String description, NClass nClass);

	public native void circleRayonCentre(String description, NClass nClass);

	public native void addAString(String description, NClass nClass);

	public native NPoint getPointInWCS(NViewportEnv env);
}
