/*
 * Builds three PantoneColor values and checks their sort order, description strings and equality.
 * Sorting puts the TPG color before both C colors, and within C it puts page order 1 before 20. A
 * color with another type, description, RGB and page but the same code string equals red.
 */
package com.solsadex.basic.pantone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class PantoneColorTest {

	@Test
	void colorsSortByGuideThenPageOrderAndCompareByCode() {
		PantoneColor red = new PantoneColor(PantoneType.C, "Warm Red", "PANTONE Warm Red C", new Color(249, 66, 58), 20);
		PantoneColor yellow = new PantoneColor(PantoneType.C, null, "PANTONE 100 C", new Color(246, 235, 97), 1);
		PantoneColor paper = new PantoneColor(PantoneType.TPG, null, "11-0601 TPG", Color.WHITE, 5);
		List<PantoneColor> colors = new ArrayList<>(List.of(red, yellow, paper));
		Collections.sort(colors);
		assertEquals(List.of(paper, yellow, red), colors);

		// getDescription joins the code, the description in parentheses and the RGB values.
		// getPantoneDescr falls back to the code when the description is null.
		assertEquals("PANTONE Warm Red C (Warm Red)  [249, 66, 58]", red.getDescription());
		assertEquals("Warm Red", red.getPantoneDescr());
		assertEquals("PANTONE 100 C", yellow.getPantoneDescr());
		assertEquals(red, new PantoneColor(PantoneType.U, "x", "PANTONE Warm Red C", Color.BLACK, 1));
		assertNotEquals(red, yellow);
	}
}
