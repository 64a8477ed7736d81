/*
 * Converts colours between CIEXYZ and CIE L*a*b* using cube-root formulas against a fixed D50
 * white. It reaches RGB by going through Java's built-in CIEXYZ colour space. One lazily created
 * instance is shared, and deserialization resolves back to it.
 */
package com.solsadex.basic.misc;

import java.awt.color.ColorSpace;

/**
 * Espace couleur CIE L*a*b* (blanc de reference D50, celui de l'espace CIEXYZ de Java).<br>
 * Composantes : L dans [0, 100], a et b dans [-128, 127].
 */
public final class CIELab extends ColorSpace {

	private static final long serialVersionUID = 1L;

	private static final ColorSpace CIEXYZ = ColorSpace.getInstance(ColorSpace.CS_CIEXYZ);

	/** Blanc de reference D50. */
	private static final double X_N = 0.9642;
	private static final double Y_N = 1.0;
	private static final double Z_N = 0.8249;

	/**
	 * Threshold of the piecewise curve: above DELTA cubed (about 0.00886), f takes a cube root;
	 * below it, f uses a linear segment that meets the cube root at that point.
	 */
	private static final double DELTA = 6.0 / 29.0;

	private static final class Holder {
		private static final CIELab INSTANCE = new CIELab();
	}

	public static CIELab getInstance() {
		return Holder.INSTANCE;
	}

	private CIELab() {
		super(ColorSpace.TYPE_Lab, 3);
	}

	@Override
	public float[] fromCIEXYZ(float[] colorvalue) {
		// Worked example: the white point (0.9642, 1.0, 0.8249) gives f = 1 on all three axes, so
		// L = 100 and a = b = 0.
		double l = f(colorvalue[1] / Y_N);
		double L = 116.0 * l - 16.0;
		double a = 500.0 * (f(colorvalue[0] / X_N) - l);
		double b = 200.0 * (l - f(colorvalue[2] / Z_N));
		return new float[] {(float) L, (float) a, (float) b};
	}

	@Override
	public float[] toCIEXYZ(float[] colorvalue) {
		// Inverts fromCIEXYZ: i is f(Y/Yn) recovered from L, and a and b shift it for X and Z; L =
		// 100, a = b = 0 gives i = 1 and returns the white point.
		double i = (colorvalue[0] + 16.0) / 116.0;
		double x = X_N * fInv(i + colorvalue[1] / 500.0);
		double y = Y_N * fInv(i);
		double z = Z_N * fInv(i - colorvalue[2] / 200.0);
		return new float[] {(float) x, (float) y, (float) z};
	}

	@Override
	public float[] fromRGB(float[] rgbvalue) {
		return fromCIEXYZ(CIEXYZ.fromRGB(rgbvalue));
	}

	@Override
	public float[] toRGB(float[] colorvalue) {
		return CIEXYZ.toRGB(toCIEXYZ(colorvalue));
	}

	@Override
	public float getMinValue(int component) {
		return component == 0 ? 0f : -128f;
	}

	@Override
	public float getMaxValue(int component) {
		return component == 0 ? 100f : 127f;
	}

	private static double f(double t) {
		return t > DELTA * DELTA * DELTA ? Math.cbrt(t) : t / (3 * DELTA * DELTA) + 4.0 / 29.0;
	}

	private static double fInv(double t) {
		return t > DELTA ? t * t * t : 3 * DELTA * DELTA * (t - 4.0 / 29.0);
	}

	/**
	 * Keeps a single instance after deserialization.
	 */
	private Object readResolve() {
		return getInstance();
	}
}
