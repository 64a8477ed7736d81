package com.solsadex.util.pantone;

import com.solsadex.basic.pantone.PantoneColor;
import com.solsadex.basic.pantone.PantoneType;

import java.awt.Color;
import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Accès aux palettes Pantone ({@link PantoneFileData}).
 */
public final class PantoneUtil {

	/**
	 * @return les types de palettes qui ont des couleurs.
	 */
	public static Collection<PantoneType> getPantoneTypes() {
		// The first call loads every palette to find the empty ones. The result follows the enum
		// declaration order.
		return Stream.of(PantoneType.values())
				.filter(type -> !PantoneFileData.getInstance(type).getAllColors().isEmpty())
				.collect(Collectors.toList());
	}

	/**
	 * @param color une couleur.
	 * @return la couleur Pantone de même valeur RGB, la première dans l'ordre des palettes, null si aucune.
	 */
	public static PantoneColor getPantoneColor(final Color color) {
		if (color == null) {
			return null;
		}
		for (final PantoneType type : getPantoneTypes()) {
			for (final PantoneColor pantoneColor : PantoneFileData.getInstance(type).getAllColors()) {
				// getRGB includes alpha and decoded colours are opaque, so a translucent colour
				// matches nothing.
				if (pantoneColor.getColor().getRGB() == color.getRGB()) {
					return pantoneColor;
				}
			}
		}
		return null;
	}

	private PantoneUtil() {
	}
}
