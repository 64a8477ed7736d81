package com.solsadex.basic.misc;

import java.math.BigDecimal;

/**
 * Outils sur les nombres : lecture de textes (avec les valeurs nulles de {@link ValuesConstants}),
 * comparaison, et unites d'affichage (facteur de conversion vers l'unite interne).
 */
public final class NumberUtil {

	/** Element qui a une description affichable (unite...). */
	public interface WithDescriptionIF {
		String getDescription();
	}

	/** Unites de longueur ; facteur = nombre de mm dans l'unite. */
	public enum LinearUnit implements WithDescriptionIF {
		MM(1.0, "mm"),
		CM(10.0, "cm"),
		M(1000.0, "m"),
		/**
		 * Example: 2 in is 2 x 25.4 = 50.8 mm.
		 */
		INCH(25.4, "in"),
		FOOT(304.8, "ft");

		private final double convertFactor;
		private final String description;

		LinearUnit(double convertFactor, String description) {
			this.convertFactor = convertFactor;
			this.description = description;
		}

		public double getConvertFactor() {
			return convertFactor;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	/** Unites de surface ; facteur = nombre de mm2 dans l'unite. */
	public enum SurfaceUnit implements WithDescriptionIF {
		MM2(1.0, "mm\u00b2"),
		CM2(100.0, "cm\u00b2"),
		M2(1000000.0, "m\u00b2"),
		/**
		 * Squares of the linear factors: 25.4 x 25.4 = 645.16 and 304.8 x 304.8 = 92903.04.
		 */
		INCH2(645.16, "in\u00b2"),
		FOOT2(92903.04, "ft\u00b2");

		private final double convertFactor;
		private final String description;

		SurfaceUnit(double convertFactor, String description) {
			this.convertFactor = convertFactor;
			this.description = description;
		}

		public double getConvertFactor() {
			return convertFactor;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	/** Unites de volume ; facteur = nombre de mm3 dans l'unite. */
	public enum VolumeUnit implements WithDescriptionIF {
		MM3(1.0, "mm\u00b3"),
		CM3(1000.0, "cm\u00b3"),
		L(1000000.0, "l"),
		M3(1000000000.0, "m\u00b3"),
		/**
		 * 25.4 cubed = 16387.064.
		 */
		INCH3(16387.064, "in\u00b3");

		private final double convertFactor;
		private final String description;

		VolumeUnit(double convertFactor, String description) {
			this.convertFactor = convertFactor;
			this.description = description;
		}

		public double getConvertFactor() {
			return convertFactor;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	/** Unites d'angle ; facteur = nombre de degres dans l'unite (unite interne : le degre). */
	public enum AngularUnit implements WithDescriptionIF {
		DEGREE(1.0, "\u00b0"),
		/**
		 * About 57.2958 degrees per radian.
		 */
		RADIAN(180.0 / Math.PI, "rad"),
		/**
		 * 100 gon = 90 degrees.
		 */
		GRADIAN(0.9, "gon");

		private final double convertFactor;
		private final String description;

		AngularUnit(double convertFactor, String description) {
			this.convertFactor = convertFactor;
			this.description = description;
		}

		public double getConvertFactor() {
			return convertFactor;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	/** Unites de rapport ; facteur = valeur en pourcent de l'unite (unite interne : le pourcent). */
	public enum RatioUnit implements WithDescriptionIF {
		PERCENT(1.0, "%"),
		/**
		 * 5 per mille = 0.5 percent.
		 */
		PER_MILLE(0.1, "\u2030");

		private final double convertFactor;
		private final String description;

		RatioUnit(double convertFactor, String description) {
			this.convertFactor = convertFactor;
			this.description = description;
		}

		public double getConvertFactor() {
			return convertFactor;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	private NumberUtil() {
	}

	/**
	 * Texts of blanks only count as empty, like null.
	 */
	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	/**
	 * @return la valeur entiere de l'objet (un nombre ou son texte) ; {@link ValuesConstants#NULL_INT} pour null ou un texte vide
	 * @throws NumberFormatException si le texte n'est pas un entier
	 */
	public static int intValue(Object value) {
		if (value instanceof Number) {
			// Numbers are truncated by intValue: 2.9 gives 2, and a long outside the int range
			// wraps.
			return ((Number) value).intValue();
		}
		String text = value == null ? null : value.toString();
		// Other objects are parsed from their trimmed toString text, so "2.5" throws
		// NumberFormatException.
		return isEmpty(text) ? ValuesConstants.NULL_INT : Integer.parseInt(text.trim());
	}

	/** @return la valeur entiere du texte, ou defaultValue s'il est vide ou n'est pas un entier */
	public static int intValue(String text, int defaultValue) {
		if (isEmpty(text)) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return la valeur du texte ; {@link ValuesConstants#NULL_LONG} pour null ou un texte vide
	 * @throws NumberFormatException si le texte n'est pas un entier
	 */
	public static long longValue(String text) {
		return isEmpty(text) ? ValuesConstants.NULL_LONG : Long.parseLong(text.trim());
	}

	/**
	 * @return la valeur du texte ; {@link ValuesConstants#NULL_DOUBLE} (Double.MIN_VALUE) pour null,
	 * un texte vide ou un texte qui n'est pas un nombre
	 */
	public static double doubleValue(String text) {
		if (isEmpty(text)) {
			return ValuesConstants.NULL_DOUBLE;
		}
		try {
			// Double.parseDouble also accepts forms such as "NaN", "Infinity" and "1e3".
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return ValuesConstants.NULL_DOUBLE;
		}
	}

	/**
	 * @return la valeur du texte, null pour null ou un texte vide
	 * @throws NumberFormatException si le texte n'est pas un nombre
	 */
	public static BigDecimal bigDecimalValue(String text) {
		return isEmpty(text) ? null : new BigDecimal(text.trim());
	}

	/**
	 * Compare deux nombres (ou leurs textes).
	 * @throws NumberFormatException si l'un des deux n'est pas un nombre
	 */
	public static int compare(Object o1, Object o2) {
		// compareTo ignores scale, so 2 and 2.00 compare equal. A null argument throws
		// NumberFormatException.
		return toBigDecimal(o1).compareTo(toBigDecimal(o2));
	}

	private static BigDecimal toBigDecimal(Object o) {
		if (o instanceof BigDecimal) {
			return (BigDecimal) o;
		}
		if (o instanceof Double || o instanceof Float) {
			// valueOf goes through Double.toString, so 0.1 stays 0.1. A Float is widened first, so
			// 0.1f gives 0.10000000149011612. NaN and infinities throw NumberFormatException.
			return BigDecimal.valueOf(((Number) o).doubleValue());
		}
		if (o == null) {
			throw new NumberFormatException("null");
		}
		// Integer, Long and texts are read from their decimal text. A non-numeric text throws
		// NumberFormatException.
		return new BigDecimal(o.toString().trim());
	}

	/** @return la valeur, ou null pour {@link ValuesConstants#NULL_LONG} */
	public static Long toLong(long value) {
		// Boxes any other value, so only NULL_LONG maps to null.
		return value == ValuesConstants.NULL_LONG ? null : value;
	}
}
