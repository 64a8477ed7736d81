package com.solsadex.util;

/**
 * Standard icon theme.
 *
 */
public enum IconTheme {
	/** Classic icon system. */
	CLASSIC_THEME,
	/** Flat design icon system. */
	FLAT_DESIGN_THEME,
	/** Office icon system. */
	OFFICE_THEME,
	/** Dark office icon system. */
	DARK_OFFICE_THEME;

	/** Current theme. */
	private static IconTheme theme = FLAT_DESIGN_THEME;

	/**
	 * @return Current theme.
	 */
	public static IconTheme getCurrentTheme() {
		return theme;
	}

	/**
	 * Get current theme adapted to be displayed on a white background (if
	 * there is light theme, the white background doesn't matter).
	 *
	 * @return The current theme for a white background.
	 */
	public static IconTheme getCurrentThemeForWhiteBackground() {
		// DARK_OFFICE_THEME is the only theme replaced on a white background; OFFICE_THEME stands
		// in for it there.
		switch (theme) {
			case DARK_OFFICE_THEME:
				return OFFICE_THEME;
			default:
				return theme;
		}
	}

	/**
	 * Set theme.
	 *
	 * @param theme Theme to set.
	 */
	public static void setCurrentTheme(final IconTheme theme) {
		// Unlike the String overload, this stores the value as given, with no fallback.
		IconTheme.theme = theme;
	}

	/**
	 * @param theme Theme name.
	 */
	public static void setCurrentTheme(final String theme) {
		if (theme != null) {
			try {
				// The name is upper-cased first because valueOf matches constant names exactly.
				// Unknown names and null fall back to FLAT_DESIGN_THEME, the initial default.
				IconTheme.theme = IconTheme.valueOf(theme.toUpperCase());
			} catch (IllegalArgumentException iae) {
				IconTheme.theme = FLAT_DESIGN_THEME;
			}
		} else {
			IconTheme.theme = FLAT_DESIGN_THEME;
		}
	}

}
