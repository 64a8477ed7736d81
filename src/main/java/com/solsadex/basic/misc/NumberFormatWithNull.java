/*
 * Wraps an existing NumberFormat and forwards every shown call to it, with one change: formatting
 * a null Object appends replacement text instead of reaching the wrapped format. The wrapped
 * instance is stored as given, so the setters here change it for every other holder of that
 * reference.
 */
package com.solsadex.basic.misc;

import java.math.RoundingMode;
import java.text.AttributedCharacterIterator;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Currency;

public class NumberFormatWithNull extends NumberFormat {

	public NumberFormatWithNull(NumberFormat nf) {
		super();
		this.nf = nf;
		nullReplacementString = null;
	}

	public NumberFormatWithNull(NumberFormat nf, String nullReplacementString) {
		super();
		this.nf = nf;
		this.nullReplacementString = nullReplacementString;
	}

	@Override
	public StringBuffer format(Object number, StringBuffer toAppendTo, FieldPosition pos) {
		// Format.format(Object) routes through this method, so formatting null on the wrapper
		// prints the replacement: the given string, or ??? when none was supplied.
		if (number==null) {
			toAppendTo.append(nullReplacementString==null ? DEFAULT_NULL_REPLACEMENT_STRING : nullReplacementString);
			return toAppendTo;
		}
		else
			return nf.format(number, toAppendTo, pos);
	}

	@Override
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
		return nf.format(number, toAppendTo, pos);
	}

	@Override
	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
		return nf.format(number, toAppendTo, pos);
	}

	@Override
	public Number parse(String source, ParsePosition parsePosition) {
		return nf.parse(source, parsePosition);
	}

	@Override
	public Number parse(String source) throws ParseException {
		return nf.parse(source);
	}

	@Override
	public boolean isParseIntegerOnly() {
		return nf.isParseIntegerOnly();
	}

	@Override
	public void setParseIntegerOnly(boolean value) {
		nf.setParseIntegerOnly(value);;
	}

	@Override
	public boolean isGroupingUsed() {
		return nf.isGroupingUsed();
	}

	@Override
	public void setGroupingUsed(boolean newValue) {
		nf.setGroupingUsed(newValue);
	}

	@Override
	public int getMaximumIntegerDigits() {
		return nf.getMaximumIntegerDigits();
	}

	@Override
	public void setMaximumIntegerDigits(int newValue) {
		nf.setMaximumIntegerDigits(newValue);
	}

	@Override
	public int getMinimumIntegerDigits() {
		return nf.getMinimumIntegerDigits();
	}

	@Override
	public void setMinimumIntegerDigits(int newValue) {
		nf.setMinimumIntegerDigits(newValue);
	}

	@Override
	public int getMaximumFractionDigits() {
		return nf.getMaximumFractionDigits();
	}

	@Override
	public void setMaximumFractionDigits(int newValue) {
		nf.setMaximumFractionDigits(newValue);
	}

	@Override
	public int getMinimumFractionDigits() {
		return nf.getMinimumFractionDigits();
	}

	@Override
	public void setMinimumFractionDigits(int newValue) {
		nf.setMinimumFractionDigits(newValue);
	}

	@Override
	public Currency getCurrency() {
		return nf.getCurrency();
	}

	@Override
	public void setCurrency(Currency currency) {
		nf.setCurrency(currency);
	}

	@Override
	public RoundingMode getRoundingMode() {
		return nf.getRoundingMode();
	}

	@Override
	public void setRoundingMode(RoundingMode roundingMode) {
		nf.setRoundingMode(roundingMode);;
	}

	@Override
	public AttributedCharacterIterator formatToCharacterIterator(Object obj) {
		return nf.formatToCharacterIterator(obj);
	}

	@Override
	public Object parseObject(String source) throws ParseException {
		return nf.parseObject(source);
	}

	private final NumberFormat nf;
	private final String nullReplacementString;

	/**
	 * Used whenever the replacement string is null, which includes every instance made with the
	 * one-argument constructor.
	 */
	private static String DEFAULT_NULL_REPLACEMENT_STRING = "???";
}
