package com.solsadex.util;

import com.solsadex.basic.misc.FileSizeRange;
import com.solsadex.basic.misc.ValuesConstants;
import com.solsadex.util.standalone.BasicPluginManagement;

import javax.swing.JTextField;

/**
 * File size range utility.
 */
public class FileSizeRangeUtil {

	/** Equals type string start. */
	private static final String EQUALS_PREFIX = "=";

	/** Inferior type string start. */
	private static final String INFERIOR_PREFIX = "<";

	/** Inferior or equals type string start. */
	private static final String INFERIOR_OR_EQUALS_PREFIX = "<=";

	/** Superior type string start. */
	private static final String SUPERIOR_PREFIX = ">";

	/** Superior or equals type string start. */
	private static final String SUPERIOR_OR_EQUALS_PREFIX = ">=";

	/** Separator for min and max in case of BETWEEN type. */
	private static final String BETWEEN_SEPARATOR = " - ";

	/**
	 * Get the file size as a string.
	 *
	 * @param fileSize File size.
	 * @return The file size as string.
	 */
	public static String toString(final long fileSize) {
		// The null marker from ValuesConstants becomes null. Any other value becomes its decimal
		// digits, for example 1024 gives "1024".
		return ValuesConstants.isNull(fileSize) ? null : "" + fileSize;
	}

	/**
	 * Get the text field value as a file size.
	 *
	 * @param jTextField Text field.
	 * @return The file size.
	 */
	public static long toFileSize(final JTextField jTextField) {
		return toFileSize(jTextField.getText());
	}

	/**
	 * Get the text as a file size.
	 *
	 * @param text Text.
	 * @return The file size.
	 */
	public static long toFileSize(final String text) {
		try {
			// Trimming allows the space left after a prefix, so "< 100" minus "<" gives " 100",
			// which parses to 100. Unparsable text gives Long.MIN_VALUE.
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			// Don't care
		}

		return Long.MIN_VALUE;
	}

	/**
	 * @param type Type.
	 * @return The definition as a string for output.
	 */
	public static String toString(final FileSizeRange.Type type) {

		if (type != null) {
			switch (type) {
				case EMPTY:
				case TINY:
				case SMALL:
				case MEDIUM:
				case LARGE:
				case HUGE:
				case GIGANTIC:
					// Each predefined size type shows its localized description, a space, and its
					// predefined values. toFileSizeRange recognises exactly this string.
					return BasicPluginManagement.getInstance()
							.getString(type.getDicDescription()) + " "
							+ type.getPredefinedValues();
				default:
					// Types without predefined values, such as EQUALS or BETWEEN, end here and
					// throw.
					throw new AssertionError("Invalid enum value " + type);
			}
		}

		return null;
	}

	/**
	 * Converts a file size range to a string.
	 *
	 * @param fileSizeRange File size range.
	 * @return The file size range as a string.
	 */
	public static String toString(final FileSizeRange fileSizeRange) {

		if (fileSizeRange == null || fileSizeRange.getType() == null) {
			return null;
		}

		switch (fileSizeRange.getType()) {
			case EMPTY:
			case TINY:
			case SMALL:
			case MEDIUM:
			case LARGE:
			case HUGE:
			case GIGANTIC:
			FileSizeRange.Type type = fileSizeRange.getType();
				return BasicPluginManagement.getInstance()
						.getString(type.getDicDescription()) + " "
						+ type.getPredefinedValues();
			case EQUALS:
				return EQUALS_PREFIX + " "
						+ toString(fileSizeRange.getFileSize());
			case FREE_TEXT:
				return fileSizeRange.getText();
			case INFERIOR:
				return INFERIOR_PREFIX + " "
						+ toString(fileSizeRange.getFileSize());
			case SUPERIOR:
				return SUPERIOR_PREFIX + " "
						+ toString(fileSizeRange.getFileSize());
			case INFERIOR_OR_EQUALS:
				return INFERIOR_OR_EQUALS_PREFIX + " "
						+ toString(fileSizeRange.getFileSize());
			case SUPERIOR_OR_EQUALS:
				return SUPERIOR_OR_EQUALS_PREFIX + " "
						+ toString(fileSizeRange.getFileSize());
			case BETWEEN:
				// For example, min 10 and max 20 give "10 - 20". toFileSizeRange splits on the
				// same separator.
				return toString(fileSizeRange.getMinFileSize())
						+ BETWEEN_SEPARATOR
						+ toString(fileSizeRange.getMaxFileSize());
		}

		// This is reached only by a Type constant not handled above.
		throw new AssertionError("Invalid enum value " + fileSizeRange.getType());
	}

	/**
	 * Gets a string as a file size range.
	 *
	 * @param text Text.
	 * @return The corresponding file size range.
	 */
	public static FileSizeRange toFileSizeRange(final String text) {

		if ((text == null) || text.isEmpty()) {
			// Null or empty text gives a range with a null type, and toString maps that back to
			// null.
			return new FileSizeRange(text, null, Long.MIN_VALUE, Long.MIN_VALUE);
		}

		// Predefined types are matched first, on their full rendered text ignoring case.
		for (FileSizeRange.Type type : FileSizeRange.Type.values()) {
			if (type.getWithPredefinedValues()) {

				FileSizeRange fileSizeRange = new FileSizeRange(type);

				if (text.equalsIgnoreCase(toString(fileSizeRange))) {
					return fileSizeRange;
				}
			}
		}

		int indexOfBetweenSeparator = text.indexOf(BETWEEN_SEPARATOR);

		// The test is > 0, not >= 0, so a separator at index 0 is not read as between. For
		// example, "10 - 20" gives index 2, min 10 and max 20.
		if (indexOfBetweenSeparator > 0) {
			return new FileSizeRange(text,
					FileSizeRange.Type.BETWEEN,
					toFileSize(text.substring(0, indexOfBetweenSeparator)),
					toFileSize(text.substring(indexOfBetweenSeparator
							+ BETWEEN_SEPARATOR.length())));
		}

		// "<=" and ">=" must be tested before "<" and ">". Otherwise "<= 5" would match "<", and
		// "= 5" would parse to Long.MIN_VALUE.
		if (text.startsWith(INFERIOR_OR_EQUALS_PREFIX)) {
			return new FileSizeRange(text,
					FileSizeRange.Type.INFERIOR_OR_EQUALS,
					toFileSize(text
							.substring(INFERIOR_OR_EQUALS_PREFIX.length())));
		}

		if (text.startsWith(SUPERIOR_OR_EQUALS_PREFIX)) {
			return new FileSizeRange(text,
					FileSizeRange.Type.SUPERIOR_OR_EQUALS,
					toFileSize(text
							.substring(SUPERIOR_OR_EQUALS_PREFIX.length())));
		}

		if (text.startsWith(INFERIOR_PREFIX)) {
			return new FileSizeRange(text, FileSizeRange.Type.INFERIOR,
					toFileSize(text.substring(INFERIOR_PREFIX.length())));
		}

		if (text.startsWith(SUPERIOR_PREFIX)) {
			return new FileSizeRange(text, FileSizeRange.Type.SUPERIOR,
					toFileSize(text.substring(SUPERIOR_PREFIX.length())));
		}

		// "=" is tested last among the prefixes, since neither "<=" nor ">=" starts with it.
		if (text.startsWith(EQUALS_PREFIX)) {
			return new FileSizeRange(text, FileSizeRange.Type.EQUALS,
					toFileSize(text.substring(EQUALS_PREFIX.length())));
		}

		// Any other text is kept as free text. Its size is set only if the whole trimmed text is a
		// number.
		return new FileSizeRange(text, FileSizeRange.Type.FREE_TEXT,
				toFileSize(text));
	}

	/**
	 * Private constructor.
	 */
	private FileSizeRangeUtil() {
		// Do not create
	}

}
