/*
 * Reads Pantone palettes from the bundled resource files through PantoneFileData and PantoneUtil.
 * It checks the list of palette types, an empty palette for a type without a data file, an exact
 * colour lookup, a nearest-colour lookup and file order.
 */
package com.solsadex.util.pantone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.basic.pantone.PantoneColor;
import com.solsadex.basic.pantone.PantoneType;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class PantoneUtilTest {

	@Test
	void palettesFromTheResourceFiles() {
		assertTrue(PantoneUtil.getPantoneTypes().contains(PantoneType.C));
		// A type without a data file yields an empty palette rather than an error.
		assertTrue(PantoneFileData.getInstance(PantoneType.TPX).getAllColors().isEmpty(), "no data file");
		final PantoneFileData coated = PantoneFileData.getInstance(PantoneType.C);
		final PantoneColor red = coated.getAllColors().stream().filter(c -> c.getPantoneColor().equals("PANTONE 186 C")).findFirst().orElseThrow();
		assertEquals(new Color(0xC8, 0x10, 0x2E), red.getColor());
		// substring(8) drops the 8-character "PANTONE " prefix.
		assertEquals("186 C", red.getPantoneColor().substring(8));
		assertEquals(red, PantoneUtil.getPantoneColor(new Color(0xC8, 0x10, 0x2E)));
		// One step off in blue gives null, so getPantoneColor only matches exact RGB values.
		assertNull(PantoneUtil.getPantoneColor(new Color(0xC8, 0x10, 0x2F)));
		// closeColor instead returns the nearest entry for a colour a few steps away on each
		// channel.
		assertEquals(red, coated.closeColor(new Color(0xC0, 0x18, 0x30)));
		assertTrue(coated.getAllColors().get(0).compareTo(red) < 0, "file order");
	}
}
