package com.solsadex.basic.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * Remplacement des jetons %token% d'un texte.<br>
 * Le texte est decoupe en parties fixes et en jetons ; chaque jeton peut recevoir une valeur,
 * {@link #getReplacedText()} rend le texte avec les valeurs (un jeton sans valeur reste %token%).
 */
public class StringReplacement {

	private final List<String> parts = new ArrayList<>();
	private final List<Integer> tokenIndexes = new ArrayList<>();

	/**
	 * Example: "a %x% b" gives parts ["a ", "%x%", " b"] and tokenIndexes [1]. "%%" stays literal
	 * in a fixed part, and a lone % stays as text. Null text gives no parts.
	 */
	public StringReplacement(String text) {
		int pos = 0;
		if (text != null) {
			int start;
			while ((start = text.indexOf('%', pos)) >= 0) {
				int end = text.indexOf('%', start + 1);
				if (end < 0) {
					break;
				}
				if (end == start + 1) {
					// "%%" : pas de jeton
					parts.add(text.substring(pos, end + 1));
					pos = end + 1;
					continue;
				}
				parts.add(text.substring(pos, start));
				tokenIndexes.add(parts.size());
				parts.add(text.substring(start, end + 1));
				pos = end + 1;
			}
			parts.add(text.substring(pos));
		}
	}

	/** @return le nombre de jetons */
	public int countTokens() {
		return tokenIndexes.size();
	}

	/** @return le jeton i, sans les % */
	public String getToken(int i) {
		String token = parts.get(tokenIndexes.get(i));
		return token.startsWith("%") && token.endsWith("%") && token.length() > 1
				? token.substring(1, token.length() - 1) : token;
	}

	/** Donne la valeur du jeton i. */
	public void setValue(int i, String value) {
		// Replaces the part itself, so getToken then returns the value. A null value appears as
		// "null" in getReplacedText.
		parts.set(tokenIndexes.get(i), value);
	}

	/** @return le texte avec les valeurs des jetons */
	public String getReplacedText() {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}
}
