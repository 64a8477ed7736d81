package com.solsadex.util;

/**
 * Color for components.
 */
public enum ColorTheme {
	/** Classic composnants colors. */
	CLASSIC,
	/** Light colors. */
	LIGHT,
	/** Dark colors. */
	DARK;

	/** Current theme. */
	private static ColorTheme theme = CLASSIC;

	/**
	 * Accessor.
	 * @return Current color theme.
	 */
	public static ColorTheme getCurrentTheme() {
		return theme;
	}

	/**
	 * Get current theme adapted to be displayed on a white background (if there is light theme, the white background doesn't matter).
	 * @return The current theme for a white background.
	 */
	public static ColorTheme getCurrentThemeForWhiteBackground() {
		// DARK is the only theme replaced on a white background; CLASSIC stands in for it there.
		if (theme == DARK) {
			return CLASSIC;
		} else {
			return theme;
		}
	}

	/**
	 * Setter.
	 * @param theme New color theme.
	 */
	public static void setCurrentTheme(final ColorTheme theme) {
		// Unlike the String overload, this stores the value as given, with no fallback to CLASSIC.
		ColorTheme.theme = theme;
	}

	/**
	 * @param theme Theme name.
	 */
	public static void setCurrentTheme(final String theme) {
		if (theme != null) {
			try {
				// The name is upper-cased first because valueOf matches constant names exactly, so
				// "dark" gives DARK. Unknown names and null both fall back to CLASSIC.
				ColorTheme.theme = ColorTheme.valueOf(theme.toUpperCase());
			} catch (IllegalArgumentException iae) {
				ColorTheme.theme = CLASSIC;
			}
		} else {
			ColorTheme.theme = CLASSIC;
		}
	}

}
