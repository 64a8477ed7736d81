/*
 * Builds Adobe Swatch Exchange bytes by hand with DataOutputStream, which writes big-endian as the
 * format needs. The helpers produce the name, block and colour records, and the test reads the
 * file back through ASEFileReader. The file holds a group start, RGB, LAB and CMYK colours, and a
 * group end. The test then checks the palette name, the colour count, the converted colours and
 * the spot flag. It also covers ColorPalette's Pantone search-name extraction and the rejection of
 * a file with the wrong signature.
 */
package com.solsadex.util.ase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ASEFileReaderTest {

	@TempDir
	File dir;

	/** ASE string: length (with the final 0) then UTF-16BE characters and 0. */
	private static byte[] name(final String name) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		// The length counts UTF-16 units including the terminator, so "My palette" (10 characters)
		// is written as 11.
		out.writeShort(name.length() + 1);
		out.writeChars(name);
		out.writeShort(0);
		return bytes.toByteArray();
	}

	private static void block(final DataOutputStream out, final int type, final byte[] body) throws IOException {
		// Each block starts with a 16-bit type and a 32-bit body length, so the reader can skip a
		// block it does not use.
		out.writeShort(type);
		out.writeInt(body.length);
		out.write(body);
	}

	private static byte[] color(final String name, final String model, final float... values) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		out.write(name(name));
		// The colour model is a 4-byte tag, which is why "RGB " and "LAB " carry a trailing space.
		out.writeBytes(model);
		for (final float v : values) {
			out.writeFloat(v);
		}
		out.writeShort(1); // spot
		return bytes.toByteArray();
	}

	@Test
	void readsGroupNameAndRgbLabCmykColours() throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("ASEF");
		out.writeShort(1);
		out.writeShort(0);
		// Version 1.0 is followed by the count of blocks: the group start, three colours and the
		// group end make 5.
		out.writeInt(5);
		// Block type 0xC001 opens a group, and its name is expected to become the palette name.
		block(out, 0xC001, name("My palette"));
		// Components are floats in 0..1, so 200/255f must convert back to exactly 200.
		block(out, 0x0001, color("PANTONE 186 C", "RGB ", 200 / 255f, 16 / 255f, 46 / 255f));
		block(out, 0x0001, color("White Lab, a swatch name of more than 31 characters", "LAB ", 1f, 0f, 0f));
		block(out, 0x0001, color("Black CMYK", "CMYK", 0f, 0f, 0f, 1f));
		block(out, 0x0002, new byte[0]); // group end
		final File ase = new File(dir, "p.ase");
		Files.write(ase.toPath(), bytes.toByteArray());

		final ColorPalette palette = ASEFileReader.readAseFile(ase);
		assertEquals("My palette", palette.getName());
		assertEquals(3, palette.getColors().size());
		final ColorCode rgb = palette.getColors().get(0);
		assertEquals("PANTONE 186 C", rgb.getName());
		assertEquals(new Color(200, 16, 46), rgb.getColor());
		assertTrue(rgb.getFromInfo().endsWith("Spot"), rgb.getFromInfo());
		assertEquals("White Lab, a swatch name of more than 31 characters", palette.getColors().get(1).getName());
		final Color white = palette.getColors().get(1).getColor();
		// The LAB and CMYK conversions are checked only within a tolerance (above 245, below 80),
		// not against exact values.
		assertTrue(white.getRed() > 245 && white.getGreen() > 245 && white.getBlue() > 245, white.toString());
		final Color black = palette.getColors().get(2).getColor();
		assertTrue(black.getRed() < 80 && black.getGreen() < 80 && black.getBlue() < 80, black.toString());

		assertEquals("PANTONE 186 C", ColorPalette.getPantoneNameForSearch(" PANTONE 186 C "));
		// A name without a leading "PANTONE" still yields its code part, while a plain word such
		// as "Red" gives null.
		assertEquals("19-4052 TCX", ColorPalette.getPantoneNameForSearch("Classic Blue 19-4052 TCX"));
		assertNull(ColorPalette.getPantoneNameForSearch("Red"));

		final File notAse = new File(dir, "x.ase");
		Files.writeString(notAse.toPath(), "GIF89a........");
		// Text that starts with a GIF signature instead of "ASEF" must raise an IOException.
		assertThrows(IOException.class, () -> ASEFileReader.readAseFile(notAse));
	}
}
