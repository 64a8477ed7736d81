/*
 * Loads a small SVG through BatikRenderer's document loader and checks what adaptToTheme does
 * under each theme. Under the classic theme it leaves fills alone. Under the dark theme it swaps
 * the dark grey fill for the theme's foreground colour and keeps the red one. The test then paints
 * the document and samples pixels. ColorTheme is global, so the after-each hook puts the classic
 * theme back.
 */
package com.solsadex.util.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.basic.misc.ColorUtil;
import com.solsadex.util.ColorTheme;
import com.solsadex.util.swing.RendererConstants;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BatikRendererTest {

	@TempDir
	File dir;

	/**
	 * Resets the global theme so that later tests do not inherit the dark theme set in this one.
	 */
	@AfterEach
	void classic() {
		ColorTheme.setCurrentTheme(ColorTheme.CLASSIC);
	}

	@Test
	void paintsAndRecoloursTheDarkGreyForTheDarkTheme() throws Exception {
		final File svg = new File(dir, "a.svg");
		// Two 10 by 10 squares side by side, each findable by its id: the grey one covers x 0 to
		// 10 and the red one covers x 10 to 20.
		Files.writeString(svg.toPath(), "<?xml version=\"1.0\"?><svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"10\">"
				+ "<rect id=\"grey\" width=\"10\" height=\"10\" fill=\"#444444\"/><rect id=\"red\" x=\"10\" width=\"10\" height=\"10\" fill=\"#FF0000\"/></svg>");
		final BatikRenderer renderer = new BatikRenderer();
		Document doc = renderer.getDocumentLoader().loadDocument(svg.toURI().toString());
		BatikRenderer.adaptToTheme(doc);
		assertEquals("#444444", doc.getElementById("grey").getAttribute("fill"), "classic theme: unchanged");

		ColorTheme.setCurrentTheme(ColorTheme.DARK);
		final String foreground = ColorUtil.colorToString(RendererConstants.getForegroundColor());
		BatikRenderer.adaptToTheme(doc);
		final Element grey = doc.getElementById("grey");
		assertEquals(foreground, grey.getAttribute("fill"));
		assertEquals("#FF0000", doc.getElementById("red").getAttribute("fill"));

		// The area is eleven times the 20 by 10 drawing. If the drawing is scaled to fill it,
		// pixel (60, 55) maps to about (5.5, 5) inside the grey square. Pixel (160, 55) maps to
		// about (14.5, 5) inside the red one.
		final BufferedImage image = new BufferedImage(220, 110, BufferedImage.TYPE_INT_ARGB);
		assertTrue(renderer.paint(image.createGraphics(), new Rectangle2D.Double(0, 0, 220, 110), new Insets(0, 0, 0, 0), doc));
		assertEquals(RendererConstants.getForegroundColor().getRGB(), image.getRGB(60, 55));
		assertEquals(0xFFFF0000, image.getRGB(160, 55));
		renderer.dispose();
	}
}
