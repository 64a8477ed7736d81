/*
 * Reads an Adobe Swatch Exchange file into a ColorPalette. The whole file is loaded into one
 * big-endian buffer, the four-byte signature is checked and the two version shorts are skipped. A
 * block count then drives repeated readBlock calls, and each call appends to the same palette. The
 * CMYK ICC profile, the CIELab space and sRGB are created once per file and passed to every block
 * read, so that colors can be converted through CIEXYZ.
 */
package com.solsadex.util.ase;

import com.solsadex.basic.misc.CIELab;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** Reads "Adobe Swatch Exchange" .ase files.
 */
public class ASEFileReader {
	/**
	 * Only the static reader is used, so no instance is ever created.
	 */
	private ASEFileReader() {}

	/** Processes the given .ase file.
	 * @param aseFile The file to parse.
	 */
	public static ColorPalette readAseFile(File aseFile) throws IOException {
        // The CMYK profile is read from this classpath resource anew on each call to readAseFile.
        final String pathToCMYKProfile = "/org/apache/pdfbox/resources/icc/ISOcoated_v2_300_bas.icc";

        ColorSpace cmykColorSpace = new ICC_ColorSpace(ICC_Profile.getInstance(ASEFileReader.class.getResourceAsStream(pathToCMYKProfile)));
        CIELab cieLab = CIELab.getInstance();
        ColorSpace sRGBColorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

		try(FileInputStream inStream = new FileInputStream(aseFile)) {
			// The buffer is twice the file length, and only the file's bytes are read into it; the
			// rest of the buffer stays zero.
			ByteBuffer buf = ByteBuffer.allocate((int)inStream.getChannel().size()*2);
			buf.order(ByteOrder.BIG_ENDIAN);
			inStream.getChannel().read(buf);
			// Rewinding moves the position back to 0 after the channel read advanced it, so
			// parsing starts at the signature.
			buf.rewind();

			byte[] signature = new byte[4];
			byte[] expectedSignature = new byte[] { (byte) 'A', (byte) 'S', (byte) 'E', (byte) 'F' };
			buf.get(signature);
			if (!Arrays.equals(expectedSignature, signature)) {
				throw new IOException("'" + aseFile.getAbsolutePath() + "' is not an .ase file. Signature does not match!");
			}
			// major and minor version
			buf.getShort();
			buf.getShort();
			// The count is read as a signed int, and a count of zero or less leaves the loop unrun
			// and returns an empty palette.
			int noBlocks = buf.getInt();

			ColorPalette palette = new ColorPalette();
			for (int i = 0; i < noBlocks; i++) {
				readBlock(cmykColorSpace, cieLab, sRGBColorSpace, buf, palette);
			}
			return palette;
		}
	}

	/**
	 * Each block starts with a two-byte type and a four-byte length, and the length counts from
	 * the end of that header. A type of 0xc001 sets the palette name, and a later one overwrites
	 * it. Type 0x1 adds one color. Any other type is skipped, because the final seek always jumps
	 * past the block whatever was parsed.
	 */
	private static void readBlock(ColorSpace cmykColorSpace, ColorSpace cieLabColorSpace, ColorSpace sRGBColorSpace, ByteBuffer buf, ColorPalette palette) {
		buf.mark();
		short blockType = buf.getShort();
		int blockLen = buf.getInt();
		int blockStartPosition = buf.position();
		String name;
		switch (blockType) {
			case (short) 0Xc001:
				name = readString(buf);
				palette.setName(name);
				break;
			case (short) 0x1:
				String colorName = readString(buf);
				// Only the first byte of the four-byte model code picks the case below; the other
				// three bytes are read and dropped.
				byte colorModel = buf.get();
				buf.get();
				buf.get();
				buf.get();

				switch (colorModel) {
					// Colorspace: CMYK
					case 'C':
						float c = buf.getFloat();
						float m = buf.getFloat();
						float y = buf.getFloat();
						float k = buf.getFloat();

						// Components are shown as percentages: 0.5 is formatted as "50.00%".
						String fromInformation = String.format("CMYK %3.2f%%, %3.2f%%, %3.2f%%, %3.2f%%", c*100f, m*100f, y*100f, k*100f);

						float[] componentsCMYK = new float[]{c, m, y, k};

						// CMYK goes to CIEXYZ through the ICC profile, then to sRGB, and the 0..1
						// floats feed the float Color constructor.
						float[] componentsCIEXYZ = cmykColorSpace.toCIEXYZ(componentsCMYK);

						float[] components = sRGBColorSpace.fromCIEXYZ(componentsCIEXYZ);
						// Create Java color
						Color color = new Color(components[0], components[1], components[2]);
						palette.addColor(new ColorCode(colorName, color, fromInformation));
						break;
					case 'G':
						// No gray value is read, and the color stays null; the seek at the end of
						// readBlock still moves past the block's data.
						palette.addColor(new ColorCode(colorName, null, "***** Unable to handle Gray colors"));
						break;
					case 'L':
						float lightness = buf.getFloat();
						float greenRed = buf.getFloat();
						float blueYellow = buf.getFloat();

						fromInformation = String.format("CIELab %3.2f, %3.2f, %3.2f", lightness*100f, greenRed, blueYellow);

						// Colorspace: CIE L*a*b* (CIELAB)
						float[] componentsLAB = new float[] {lightness*100f, greenRed, blueYellow};
						float[] componentsLabCIEXYZ = cieLabColorSpace.toCIEXYZ(componentsLAB);

						components = sRGBColorSpace.fromCIEXYZ(componentsLabCIEXYZ);
						// Create Java color
						color = new Color(components[0], components[1], components[2]);
						palette.addColor(new ColorCode(colorName, color, fromInformation));
						break;
					// Coordinates(red, green, blue) in the range 0.0-1.0
					case 'R':
						float red = buf.getFloat();
						float green = buf.getFloat();
						float blue = buf.getFloat();
						short type = buf.getShort();
						String[] types = new String[] { "Global", "Spot", "Normal" };
						// The color type short indexes the array: 0 is Global, 1 is Spot and 2 is
						// Normal, and any other value makes the array access throw.
						String fromInfo = String.format("RGB %d, %d, %d  %s", (int) (red * 255), (int) (green * 255), (int) (blue * 255), types[type]);
						// Each channel is truncated to an int after scaling, so 0.5 gives 127
						// rather than 128.
						palette.addColor(new ColorCode(colorName, new Color((int) (red * 255), (int) (green * 255), (int) (blue * 255)), fromInfo));
						break;
				}
				break;
		}
		// The seek to the block's end keeps the next block aligned, even when the color model
		// matched no case.
		buf.position(blockStartPosition + blockLen);
	}

	/**
	 * The length is an unsigned 16-bit count of UTF-16 characters, and the mask keeps counts above
	 * 32767 from turning negative. Zero characters, such as the terminator, are dropped.
	 */
	private static String readString(ByteBuffer buf) {
		int length = buf.getShort() & 0xFFFF;
		StringBuilder ret = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char next = buf.getChar();
			if (next != 0) {
				ret.append(next);
			}
		}
		var r=ret.toString();
		return r;
	}
}
