/*
 * An immutable swatch holding a name, a Java color that may be null when the model could not be
 * converted, and a text of the source values; toString gives the name.
 */
package com.solsadex.util.ase;

import java.awt.Color;

public class ColorCode {

	private final Color color;
	private final String name;
	private final String fromInfo;

	public ColorCode(String name, Color color, String fromInfo) {
		this.name = name;
		this.color = color;
		this.fromInfo = fromInfo;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public String getFromInfo() {
		return fromInfo;
	}

	@Override
	public String toString() {
		return name;
	}
}
