/*
 * Converts between filter text typed by a user and NumberRange values, in both directions.
 * toNumberRange classifies text in a fixed order: first the " - " separator, then the comparison
 * prefixes, then the localized "FilterIsEmpty" text, and finally free text. toString rebuilds text
 * from each range type using the same prefixes and separator. Numbers are parsed as BigDecimal,
 * and a part that cannot be parsed becomes null instead of raising an error.
 */
package com.solsadex.util;

import com.solsadex.basic.misc.NumberRange;
import com.solsadex.basic.misc.NumberRange.Type;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.math.BigDecimal;

import javax.swing.JTextField;

public class NumberRangeUtil {
	
	/**
	 * The two-character prefixes are tested before "<" and ">" in toNumberRange, because text such
	 * as "<=5" also starts with "<".
	 */
	private static final String INFERIOR_OR_EQUALS_PREFIX = "<=";
	private static final String SUPERIOR_OR_EQUALS_PREFIX = ">=";
	private static final String SUPERIOR_PREFIX = ">";
	private static final String INFERIOR_PREFIX = "<";
	private static final String EQUALS_PREFIX = "=";
	private static final String BETWEEN_SEPARATOR = " - ";
	
	public static String toString(Number number) {
		return number == null ? null : number.toString();
	}
	
	public static Number toNumber(JTextField textField) {
		return toNumber(textField.getText());
	}
	
	/**
	 * The text is trimmed before parsing, so " 12.5 " gives 12.5. Text that is not a decimal
	 * number, including an empty string, gives null.
	 */
	public static Number toNumber(String string) {
		try {
			return new BigDecimal(string.trim());
		}
		catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * Each prefix is separated from its number by one space, so an INFERIOR range holding 10 is
	 * rendered as "< 10". toNumberRange accepts that form because toNumber trims the remainder.
	 */
	public static String toString(NumberRange numberRange) {
		if (numberRange == null || numberRange.getType() == null) {
			return null;
		}
		
		switch (numberRange.getType()) {
		case BETWEEN:
			return toString(numberRange.getNumber1()) + BETWEEN_SEPARATOR + toString(numberRange.getNumber2());
		case EMPTY:
			// EMPTY is rendered with the same localized text that toNumberRange compares against,
			// so the round trip keeps the type.
			return BasicPluginManagement.getInstance().getString("FilterIsEmpty");
		case EQUALS:
			return EQUALS_PREFIX + " " + toString(numberRange.getNumber());
		case FREE_TEXT:
			return numberRange.getText();
		case INFERIOR:
			return INFERIOR_PREFIX + " " + toString(numberRange.getNumber());
		case SUPERIOR:
			return SUPERIOR_PREFIX + " " + toString(numberRange.getNumber());
		case INFERIOR_OR_EQUALS:
			return INFERIOR_OR_EQUALS_PREFIX + " " + toString(numberRange.getNumber());
		case SUPERIOR_OR_EQUALS:
			return SUPERIOR_OR_EQUALS_PREFIX + " " + toString(numberRange.getNumber());
		default:
			return null;
		}
	}
	
	public static NumberRange toNumberRange(String txt) {
		// Null or empty text gives a range with no type and no numbers.
		if (txt == null || txt.isEmpty()) {
			return new NumberRange(txt, null, null, null);
		}
		
		// begin search at second character
		if (txt.indexOf(BETWEEN_SEPARATOR, 1) > -1) {
			// pos is the first occurrence of the separator in the whole text. For example, "1 - 5"
			// splits into 1 and 5, while "abc - 5" gives null and 5.
			int pos = txt.indexOf(BETWEEN_SEPARATOR);
			return new NumberRange(txt, Type.BETWEEN, toNumber(txt.substring(0, pos)), toNumber(txt.substring(pos + BETWEEN_SEPARATOR.length())));
		}
		
		if (txt.startsWith(INFERIOR_OR_EQUALS_PREFIX)) {
			// The remainder after the prefix goes through toNumber, so "<= 7" and "<=7" both give
			// 7.
			return new NumberRange(txt, Type.INFERIOR_OR_EQUALS, toNumber(txt.substring(INFERIOR_OR_EQUALS_PREFIX.length())));
		}
		else if (txt.startsWith(SUPERIOR_OR_EQUALS_PREFIX)) {
			return new NumberRange(txt, Type.SUPERIOR_OR_EQUALS, toNumber(txt.substring(SUPERIOR_OR_EQUALS_PREFIX.length())));
		}
		else if (txt.startsWith(INFERIOR_PREFIX)) {
			return new NumberRange(txt, Type.INFERIOR, toNumber(txt.substring(INFERIOR_PREFIX.length())));
		}
		else if (txt.startsWith(SUPERIOR_PREFIX)) {
			return new NumberRange(txt, Type.SUPERIOR, toNumber(txt.substring(SUPERIOR_PREFIX.length())));
		}
		else if (txt.startsWith(EQUALS_PREFIX)) {
			return new NumberRange(txt, Type.EQUALS, toNumber(txt.substring(EQUALS_PREFIX.length())));
		}
		else if (txt.equalsIgnoreCase(BasicPluginManagement.getInstance().getString("FilterIsEmpty"))) {
			return new NumberRange(txt, Type.EMPTY, null);
		}
		else {
			// Any other text is kept as free text, and the whole text is still parsed. For
			// example, "42" gives a FREE_TEXT range holding 42, and "abc" gives one holding null.
			return new NumberRange(txt, Type.FREE_TEXT, toNumber(txt));
		}
	}
	
	private NumberRangeUtil() {}
	
}
