/*
 * Renders into 40×40 ARGB canvases and checks the centre pixel to prove what each Jasper renderer
 * drew. The SVG renderer is tested from a file, from a file run through an XSL stylesheet with a
 * parameter, from an H2 CLOB and from a gzipped BLOB. The boolean renderer is expected to draw
 * nothing visible. The object renderer is tested with and without a detail id, and the pictogram
 * row and column blocks are checked by the size of their layout.
 */
package com.solsadex.util.jasper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.zip.GZIPOutputStream;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.util.svg.BatikRenderer;

class JasperRenderersTest {

	/**
	 * A 10×10 red square that the renderers scale to fill the 40×40 area, so the centre pixel
	 * shows its fill.
	 */
	private static final String SVG = "<?xml version=\"1.0\"?><svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\">"
			+ "<rect width=\"10\" height=\"10\" fill=\"#FF0000\"/></svg>";

	@TempDir
	File dir;

	private static BufferedImage canvas() {
		return new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
	}

	private static int center(final BufferedImage image) {
		// Masks off alpha so comparisons use plain 0xRRGGBB values.
		return image.getRGB(20, 20) & 0xFFFFFF;
	}

	private static Rectangle2D area() {
		return new Rectangle2D.Double(0, 0, 40, 40);
	}

	@Test
	void svgFromFileWithXslAndFromLobs() throws Exception {
		final File svg = new File(dir, "a.svg");
		Files.writeString(svg.toPath(), SVG);
		BufferedImage image = canvas();
		SVGRenderer.getRenderer(svg.getPath()).render(image.createGraphics(), area());
		assertEquals(0xFF0000, center(image));

		final File xsl = new File(dir, "blue.xsl");
		// The first template copies every node and attribute; the second replaces each fill
		// attribute with the $fill parameter, which "fill=#0000FF" sets to blue.
		Files.writeString(xsl.toPath(), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:param name=\"fill\"/><xsl:template match=\"@*|node()\"><xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template>"
				+ "<xsl:template match=\"@fill\"><xsl:attribute name=\"fill\"><xsl:value-of select=\"$fill\"/></xsl:attribute></xsl:template></xsl:stylesheet>");
		image = canvas();
		SVGRenderer.getRenderer(svg.getPath(), xsl.getPath(), "fill=#0000FF").render(image.createGraphics(), area());
		assertEquals(0x0000FF, center(image));

		// An in-memory H2 database supplies a real java.sql.Clob, because SVGLobRenderer takes a
		// LOB and not a string.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
				PreparedStatement statement = connection.prepareStatement("select cast(? as clob)")) {
			statement.setString(1, SVG);
			try (ResultSet rs = statement.executeQuery()) {
				rs.next();
				image = canvas();
				((SVGLobRenderer) SVGLobRenderer.getRenderer(new BatikRenderer(), rs.getClob(1), 40, 40, 72)).render(null, image.createGraphics(), area());
				assertEquals(0xFF0000, center(image));
			}
		}

		// The green variant is gzipped before it goes into the BLOB, so a blue or red centre would
		// show the bytes were not unpacked.
		final ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write(SVG.replace("#FF0000", "#00FF00").getBytes(StandardCharsets.UTF_8));
		}
		image = canvas();
		((SVGLobRenderer) SVGLobRenderer.getRenderer(new BatikRenderer(), new SerialBlob(gz.toByteArray()), 40, 40, 72)).render(null, image.createGraphics(), area());
		assertEquals(0x00FF00, center(image));
	}

	@Test
	void booleanAndRenderableObject() throws Exception {
		final BufferedImage image = canvas();
		final Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 40, 40);
		// Each value, including null, must report 16×16 and leave the white background untouched
		// at the centre.
		for (final Boolean value : new Boolean[] {null, true, false}) {
			final JasperBooleanRenderer renderer = JasperBooleanRenderer.getRenderer(value);
			assertEquals(new Dimension(16, 16), renderer.getDimension(null));
			renderer.render(null, g, area());
			assertEquals(0xFFFFFF, center(image), "blank icon");
		}

		final CmRenderableIF item = new CmRenderableIF() {
			@Override
			public void render(final Graphics graphics, final Rectangle2D r) {
				graphics.setColor(Color.ORANGE);
				graphics.fillRect(0, 0, (int) r.getWidth(), (int) r.getHeight());
			}

			@Override
			public void render(final Graphics graphics, final Rectangle2D r, final String detailId) {
				graphics.setColor(Color.CYAN);
				graphics.fillRect(0, 0, (int) r.getWidth(), (int) r.getHeight());
			}

			@Override
			public Dimension getMinimalDisplayZone() {
				return new Dimension(400, 300);
			}

			@Override
			public Dimension getSizeOfItem(final String detailId) {
				return new Dimension(20, 10);
			}
		};
		// Without a detail id the renderer uses the two-argument render, so the whole area turns
		// orange.
		CmObjectRenderer.getRenderer(item).render(null, g, area());
		assertEquals(Color.ORANGE.getRGB() & 0xFFFFFF, center(image));
		CmObjectRenderer.getRenderer(item, "d1").render(null, g, area());
		// Centring a 20×10 detail in 40×40 gives x 10..30 and y 15..25, so (20, 20) is cyan while
		// (20, 5) above it keeps the earlier orange.
		assertEquals(Color.CYAN.getRGB() & 0xFFFFFF, center(image), "detail drawn centred at its size");
		assertEquals(Color.ORANGE.getRGB() & 0xFFFFFF, image.getRGB(20, 5) & 0xFFFFFF, "outside the detail");
	}

	private static BufferedImage filled(final int w, final int h, final Color color) {
		final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		return image;
	}

	@Test
	void pictogramRowsAndColumns() {
		final PictoRow row = new PictoRow(new PictoPicture("main", filled(10, 20, Color.RED)));
		row.addDetailPicture(new PictoPicture("d", filled(10, 10, Color.BLUE)));
		// Row 1 is a 10×20 main picture plus a 10×10 detail stretched to 20×20, making 30 wide.
		// Row 2 is 10 high, so the block is 20 + 10 = 30 high.
		final RowPictoBlock rows = new RowPictoBlock(row, false);
		final PictoRow row2 = new PictoRow(new PictoPicture("main2", filled(10, 10, Color.RED)));
		rows.addRow(row2);
		rows.processLayout();
		BufferedImage image = rows.getNewImage();
		assertEquals(30, image.getWidth(), "detail stretched to the row height");
		assertEquals(30, image.getHeight(), "rows stacked");
		assertEquals(Color.RED.getRGB(), image.getRGB(5, 10));
		// (5, 10) lies in the main picture of row 1, (20, 10) in its stretched detail, and (5, 25)
		// in row 2.
		assertEquals(Color.BLUE.getRGB(), image.getRGB(20, 10));
		assertEquals(Color.RED.getRGB(), image.getRGB(5, 25));

		final PictoColumn column = new PictoColumn(new PictoPicture("main", filled(20, 10, Color.RED)));
		column.addDetailPicture(new PictoPicture("d", filled(10, 10, Color.BLUE)));
		final ColumnPictoBlock columns = new ColumnPictoBlock(column, true);
		final PictoColumn column2 = new PictoColumn(new PictoPicture("main2", filled(20, 10, Color.GREEN)));
		column2.addDetailPicture(new PictoPicture("d2", filled(10, 10, Color.BLUE)));
		columns.addColumn(column2);
		columns.processLayout();
		image = columns.getNewImage();
		assertEquals(columns.getBoundingBox().width, image.getWidth());
		// Two columns, each with a 20-wide main picture, sit side by side: 20 + 20 = 40.
		assertEquals(40, image.getWidth(), "columns side by side");
	}

	@Test
	void pictogramColumnWithoutDetail() {
		final ColumnPictoBlock columns = new ColumnPictoBlock(new PictoColumn(new PictoPicture("main", filled(20, 10, Color.RED))), false);
		columns.processLayout();
		// A column without a detail is as wide as its main picture.
		assertEquals(20, columns.getNewImage().getWidth());
	}
}
