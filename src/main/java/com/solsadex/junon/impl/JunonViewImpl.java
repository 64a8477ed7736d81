/*
 * Lazily created singleton of native viewport controls: resizing, panning between two points,
 * zooming about a point, rotating, fast render mode, shading, frame and grid visibility, preset
 * and global views, a global hardware display flag, fromUCSToWCS point conversion and aligning the
 * CPL on the camera axis.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NViewport;

import java.awt.Dimension;
import java.awt.Point;

public class JunonViewImpl {

	private static class LazyHolder {
		private static final JunonViewImpl INSTANCE = new JunonViewImpl();
	}

	public static JunonViewImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonViewImpl() {
	}

	public native void resizeNViewport(NViewport viewport, Dimension size);

	public native void moveCamBy(NViewport viewport, Point startPoint, Point endPoint);

	public native void zoom(NViewport pViewport, Point pTDCenter, float pCoefficient);

	public native void rotateView(NViewport pViewport, int pDirection, float pAngle);

	public native void dynamicViewRotation(NViewport pViewport, Point pFrom, Point pTo);

	public native void startFastRenderMode(NViewport pViewport);

	public native void endFastRenderMode(NViewport pViewport);

	public native void setShading(NViewport pViewport, boolean pShading, boolean pSmoothShading);

	/**
	 * Reports one boolean, while setShading takes two flags, one for shading and one for smooth
	 * shading.
	 */
	public native boolean isShadingEnabled(NViewport pViewport);

	public native void setBaseFrameVisibility(NViewport pViewport, boolean pTruth);

	public native void setFrameVisibility(NViewport pViewport, boolean pTruth);

	public native void setActivateGrid(NViewport pViewport, boolean pTruth);

	public native void setView(NViewport pViewport, int pAngleIndex);

	public native void setGlobalView(NViewport pViewport);

	/**
	 * Not tied to a viewport, unlike the other display settings here.
	 */
	public native boolean isHardwareDisplay();

	public native void setHardwareDisplay(boolean pHard);

	public native NPoint fromUCSToWCS(NPoint pP, NViewport pImage);

	public native void alignCPLOnCameraAxis(NViewport pImage);
}
