package com.solsadex.basic.misc;

import java.awt.Color;

/**
 * Outils sur les couleurs : ecriture et lecture en texte (#RRGGBB), couleurs derivees, distance.
 */
public final class ColorUtil {

	private ColorUtil() {
	}

	/** @return la couleur web #RRGGBB ; noir pour null */
	public static String getHtmlColor(Color color) {
		Color c = color == null ? Color.BLACK : color;
		return String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
	}

	/** @return le texte #RRGGBB de la couleur (#AARRGGBB si elle n'est pas opaque), null pour null */
	public static String colorToString(Color color) {
		if (color == null) {
			return null;
		}
		if (color.getAlpha() != 255) {
			return String.format("#%02X%02X%02X%02X", color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
		}
		return getHtmlColor(color);
	}

	/**
	 * Lit une couleur : #RRGGBB, #AARRGGBB, RRGGBB, 0xRRGGBB, un entier, ou "r,g,b" / "r,g,b,a" (separateur , ; ou espace).
	 * @return la couleur, null pour null ou un texte vide
	 * @throws NumberFormatException si le texte n'est pas une couleur
	 */
	public static Color stringToColor(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String s = text.trim();
		// Splits on , or ; with surrounding blanks, or on blanks, so "10, 20,30" and "10 20 30"
		// both give three parts. Components outside 0..255 make Color throw
		// IllegalArgumentException.
		String[] rgb = s.split("\\s*[,;]\\s*|\\s+");
		if (rgb.length == 3 || rgb.length == 4) {
			int r = Integer.parseInt(rgb[0]);
			int g = Integer.parseInt(rgb[1]);
			int b = Integer.parseInt(rgb[2]);
			return rgb.length == 4 ? new Color(r, g, b, Integer.parseInt(rgb[3])) : new Color(r, g, b);
		}
		String hex = s.startsWith("#") ? s.substring(1) : null;
		// Bare hex needs at least one non-digit, so "123456" falls through to Color.decode as a
		// decimal integer.
		if (hex == null && s.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}") && !s.matches("[0-9]+")) {
			hex = s;
		}
		if (hex != null) {
			if (hex.length() == 8) {
				// Parsed as long because eight digits above 7FFFFFFF overflow int. The cast keeps
				// alpha in the top byte, so #80FF0000 is red at alpha 128.
				return new Color((int) Long.parseLong(hex, 16), true);
			}
			if (hex.length() == 6) {
				return new Color(Integer.parseInt(hex, 16));
			}
			throw new NumberFormatException("Not a color : " + text);
		}
		return Color.decode(s);
	}

	/** @return la couleur a afficher pour un element desactive : la couleur a mi-chemin du gris */
	public static Color getDisabledColor(Color color) {
		if (color == null) {
			return Color.GRAY;
		}
		// Integer halves toward gray 128: black gives 64 and white gives 191. Alpha is kept.
		return new Color((color.getRed() + 128) / 2, (color.getGreen() + 128) / 2, (color.getBlue() + 128) / 2,
				color.getAlpha());
	}

	/** @return une couleur lisible sur la couleur donnee : noir sur une couleur claire, blanc sur une couleur foncee */
	public static Color oppositeColor(Color color) {
		if (color == null) {
			return Color.BLACK;
		}
		// Weighted luma: pure green scores about 150 (black text), and pure blue about 29 (white
		// text).
		double luminance = 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
		return luminance >= 128 ? Color.BLACK : Color.WHITE;
	}

	/** @return la distance euclidienne des deux couleurs dans l'espace RGB (0..441) */
	public static double distance(Color c1, Color c2) {
		int dr = c1.getRed() - c2.getRed();
		int dg = c1.getGreen() - c2.getGreen();
		int db = c1.getBlue() - c2.getBlue();
		return Math.sqrt((double) dr * dr + dg * dg + db * db);
	}
}
