/*
 * Immutable number criterion: a Type with one or two Numbers and optional text. The constructor
 * sets the type to null when the numbers it needs are missing.
 */
package com.solsadex.basic.misc;

import java.io.Serializable;

/**
 * class <b>NumberRange</b><br>
 * Range sur un number (Double, Integer, Long...)<br/>
 */
public class NumberRange implements Serializable{

	public enum Type {
		FREE_TEXT,
		EQUALS,
		INFERIOR,
		SUPERIOR,
		INFERIOR_OR_EQUALS,
		SUPERIOR_OR_EQUALS,
		BETWEEN,
		EMPTY
	}

	public NumberRange(String text, Type type, Number number) {
		this(text, type, number, null);
	}

	public NumberRange(Number number1, Number number2) {
		this(null, Type.BETWEEN, number1, number2);
	}

	/**
	 * BETWEEN needs both numbers, FREE_TEXT and EMPTY need none, and every other type needs
	 * number1, so NumberRange(null, 5) ends with a null type.
	 */
	public NumberRange(String text, Type type, Number number1, Number number2) {
		this.text = text;
		Type type2Set = type;
		this.number1 = number1;
		this.number2 = number2;
		if (type == Type.BETWEEN) {
			if (number1 == null || number2 == null) type2Set = null;
		}
		else {
			if (type != Type.FREE_TEXT && type != Type.EMPTY) {
				if (number1 == null) type2Set = null;
			}
		}
		this.type = type2Set;
	}

	public Type getType() {
		return type;
	}
	/**
	 * Same value as getNumber1, for single-number types.
	 */
	public Number getNumber() {
		return number1;
	}
	public Number getNumber1() {
		return number1;
	}
	public Number getNumber2() {
		return number2;
	}
	public String getText() {
		return text;
	}

	private final Type type;
	private final Number number1;
	private final Number number2;
	private final String text;
}
