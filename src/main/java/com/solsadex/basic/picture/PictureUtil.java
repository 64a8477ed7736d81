package com.solsadex.basic.picture;

/**
 * Outils sur les images.
 */
public final class PictureUtil {

	private PictureUtil() {
	}

	/**
	 * @return le coefficient qui fait tenir une image de srcWidth x srcHeight dans maxWidth x maxHeight
	 * en gardant ses proportions (1 si l'image n'a pas de taille)
	 */
	public static double getRescalingCoef(int srcWidth, int srcHeight, int maxWidth, int maxHeight) {
		if (srcWidth <= 0 || srcHeight <= 0) {
			return 1.0;
		}
		// Example: 800 x 600 into 256 x 256 gives 0.32 (256 x 192). A smaller image gets a
		// coefficient above 1.
		return Math.min((double) maxWidth / srcWidth, (double) maxHeight / srcHeight);
	}
}
