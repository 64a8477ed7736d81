package com.solsadex.util.jasper;

/** Manages the level of JDPI quality for an image to be rendered
 *
 */
public enum JDPIQuality {
	/**
	 * The ratio grows as quality drops, from MAX 1 to LOW 4.
	 */
	MAX(1),HIGH(2),MEDIUM(3),LOW(4);

	private final int ratio;

	/** Main constructor
	 */
	JDPIQuality(int ratio) {
		this.ratio=ratio;
	}

	int getRatio() {
		return ratio;
	}
}
