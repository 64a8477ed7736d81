package com.solsadex.util.pantone;

import com.solsadex.basic.pantone.PantoneColor;
import com.solsadex.basic.pantone.PantoneType;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Couleurs d'une palette Pantone, lues dans la ressource <code>/pantone/&lt;id du type&gt;.txt</code>.<br>
 * Une couleur par ligne : <code>code&lt;TAB&gt;#RRGGBB[&lt;TAB&gt;nom]</code> (code "PANTONE ..."), lignes vides et
 * lignes commençant par '#' ignorées ; l'ordre des lignes est l'ordre de la palette.
 */
public class PantoneFileData {

	/**
	 * One instance per type, built on first request. Guarded by the synchronized getInstance, as
	 * EnumMap is not thread-safe.
	 */
	private static final Map<PantoneType, PantoneFileData> INSTANCES = new EnumMap<>(PantoneType.class);

	private final PantoneType type;
	private final List<PantoneColor> colors;

	/**
	 * @param type type de palette.
	 * @return les couleurs de la palette (liste vide si la palette n'a pas de données).
	 */
	public static synchronized PantoneFileData getInstance(final PantoneType type) {
		// Each palette file is read once. If reading throws, nothing is stored, so the next call
		// reads and throws again.
		return INSTANCES.computeIfAbsent(type, PantoneFileData::new);
	}

	static String getResourceName(final PantoneType type) {
		return "/pantone/" + type.getId() + ".txt";
	}

	private PantoneFileData(final PantoneType type) {
		this.type = type;
		final List<PantoneColor> list = new ArrayList<>();
		// A type without id, or whose resource is missing, gets an empty palette.
		if (type.getId() != null) {
			try (InputStream in = PantoneFileData.class.getResourceAsStream(getResourceName(type))) {
				if (in != null) {
					final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.isBlank() || line.startsWith("#")) {
							continue;
						}
						// Fields: code, colour, optional name. A line with no tab, or a colour
						// Color.decode rejects, throws and fails the whole palette.
						final String[] fields = line.split("\t");
						final String name = fields.length > 2 && !fields[2].isBlank() ? fields[2].trim() : null;
						// The last argument is the palette position: the number of colours kept
						// before. For example, 0 for the first data line, with comment lines not
						// counted.
						list.add(new PantoneColor(type, name, fields[0].trim(), Color.decode(fields[1].trim()), list.size()));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		// Unmodifiable because the instance is shared by every caller.
		colors = Collections.unmodifiableList(list);
	}

	public PantoneType getType() {
		return type;
	}

	public List<PantoneColor> getAllColors() {
		return colors;
	}

	/**
	 * @param color couleur cherchée.
	 * @return la couleur de la palette la plus proche (distance RGB), null si la palette est vide.
	 */
	public PantoneColor closeColor(final Color color) {
		PantoneColor result = null;
		long best = Long.MAX_VALUE;
		for (final PantoneColor pantoneColor : colors) {
			final Color c = pantoneColor.getColor();
			final long dr = c.getRed() - color.getRed();
			final long dg = c.getGreen() - color.getGreen();
			final long db = c.getBlue() - color.getBlue();
			// Squared RGB distance; comparing needs no square root. Ties keep the earlier colour,
			// as only a strictly smaller distance replaces it.
			final long distance = dr * dr + dg * dg + db * db;
			if (distance < best) {
				best = distance;
				result = pantoneColor;
			}
		}
		return result;
	}
}
