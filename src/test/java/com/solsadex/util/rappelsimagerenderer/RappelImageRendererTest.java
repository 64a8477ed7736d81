/*
 * Checks that RappelImageRenderer draws a callout only for points that also have an entry in the
 * extended data, in a colour chosen by that entry's type. It renders a 100×100 black picture onto
 * a 200×200 page and samples two pixels.
 */
package com.solsadex.util.rappelsimagerenderer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class RappelImageRendererTest {

	@Test
	void drawsEachCalloutInTheColourOfItsType() throws Exception {
		final org.w3c.dom.Document rappels = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<rappels><rappel oid=\"1\" p1=\"50 50\" p2=\"50 0\"/><rappel oid=\"2\" p1=\"10 10\" p2=\"10 0\"/></rappels>")));
		// oid 2 is not in the extended data: not drawn
		final RappelImageRenderer renderer = RappelImageRenderer.getRenderer(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB),
				rappels, "<rappels><rappel oid=\"1\" type=\"2\" number=\"7\"/></rappels>", 2, 200, 200);
		final BufferedImage page = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		renderer.render(null, page.createGraphics(), new Rectangle2D.Double(0, 0, 200, 200));
		// The anchor p1 (50, 50) of the 100-pixel picture is sampled at (100, 100) on the
		// 200-pixel page.
		assertEquals(Color.RED.getRGB(), page.getRGB(100, 100), "anchor of callout 1 (type 2 = red)");
		// (20, 20) matches point (10, 10) of callout 2, which must stay the picture's black.
		assertEquals(Color.BLACK.getRGB(), page.getRGB(20, 20), "the picture, no callout 2");
	}
}
