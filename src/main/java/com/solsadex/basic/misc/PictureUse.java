package com.solsadex.basic.misc;

/**
 * Usage d'une image : taille maximale de l'image generee pour cet usage.<br>
 * Le nom de l'usage est aussi le nom du sous-repertoire des images generees ; FULL est l'image d'origine.
 */
public enum PictureUse {
	THUMBNAIL(32, 32),
	CELL_LIST(64, 64),
	SMALL(128, 128),
	MEDIUM(256, 256),
	LARGE(512, 512),
	XLARGE(1024, 1024),
	/**
	 * Integer.MAX_VALUE never limits a size. A fit coefficient computed from it would enlarge the
	 * image.
	 */
	FULL(Integer.MAX_VALUE, Integer.MAX_VALUE);

	private final int maxWidth;
	private final int maxHeight;

	PictureUse(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	/** @return true pour l'image d'origine (pas de redimensionnement) */
	public boolean isOriginalSize() {
		return this == FULL;
	}
}
