/*
 * Checks PictureManagement against pictures written into a JUnit temporary folder. The first test
 * covers a PNG: its thumbnail, full and large sizes, the cache, the thumbnail file on disk and the
 * placeholder for a missing name. The second test covers the static loadImage for SVG, plain text
 * and empty files. The third covers a picture too wide to load whole. Each test builds its own
 * files, so the tests need no order.
 */
package com.solsadex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.basic.misc.PictureUse;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.svg.SVGDocument;

class PictureManagementTest {

	@TempDir
	File dir;

	@Test
	void sizeCachesOfAPictureFolder() throws Exception {
		// A 300×200 picture is smaller than the LARGE bound, so the large image keeps its 200
		// height while the thumbnail must shrink.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "a.png"));
		final PictureManagement pm = new PictureManagement(dir.getPath());

		final Image thumbnail = pm.getThumbnailImage("a.png");
		// The assertion message carries the actual size, so a failure shows what the thumbnail
		// scaled to.
		assertTrue(thumbnail.getWidth(null) <= PictureUse.THUMBNAIL.getMaxWidth() && thumbnail.getHeight(null) <= 32,
				thumbnail.getWidth(null) + "x" + thumbnail.getHeight(null));
		// Checks the same object rather than an equal one, which proves the second call came from
		// the cache and was not decoded again.
		assertSame(thumbnail, pm.getThumbnailImage("a.png"), "second read from the cache");
		assertEquals(300, pm.getFullImage("a.png").getWidth(null));
		assertEquals(200, pm.getLargeImage("a.png").getHeight(null), "smaller than LARGE: kept");
		// the thumbnail file is written in the THUMBNAIL folder
		final File thumbnailFile = PictureManagement.getImageFile(dir.getPath(), "a.png", PictureUse.THUMBNAIL);
		// Polls up to 100 × 20 ms, about 2 s, because the loop allows the thumbnail file to appear
		// after getThumbnailImage has returned.
		for (int i = 0; i < 100 && !thumbnailFile.exists(); i++) {
			Thread.sleep(20);
		}
		assertTrue(thumbnailFile.exists(), thumbnailFile.getPath());
		// A blank name gives null, not the broken-file placeholder that a missing name gives
		// below.
		assertNull(pm.getThumbnailImage(" "));
		// a missing picture: the blank broken file placeholder
		assertEquals(16, pm.getSmallImage("absent.png").getWidth(null));
		// The broken-file icon is recognised through IconManagement's key lookup, which shows
		// getImage returns an Icon for a missing file.
		assertEquals(IconKey.BROKEN_FILE, IconManagement.getIconKey((Icon) pm.getImage("absent.png", PictureUse.SMALL, true)));
	}

	@Test
	void svgIsDetectedAndLoadedAsDocument() throws Exception {
		final File svg = new File(dir, "s.svg");
		Files.writeString(svg.toPath(), "<?xml version=\"1.0\"?><svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\">"
				+ "<rect width=\"10\" height=\"10\" fill=\"red\"/></svg>");
		assertEquals("svg", PictureManagement.getXmlFileFormat(svg));
		// getXmlFileFormat reads the content rather than the extension, and the SVG loads as a DOM
		// SVGDocument instead of a raster image.
		assertTrue(PictureManagement.loadImage("s", svg) instanceof SVGDocument);
		final File text = new File(dir, "t.txt");
		Files.writeString(text.toPath(), "not a picture");
		// Text that is neither raster nor XML gives null.
		assertNull(PictureManagement.loadImage("t", text));
		final File empty = new File(dir, "empty.png");
		empty.createNewFile();
		// An empty file does not give null; it gives back the name passed as the first argument.
		assertEquals("e", PictureManagement.loadImage("e", empty), "an empty file gives its name");
	}

	@Test
	void tooLargePictureIsLoadedFromItsSizeLimitedCopy() throws Exception {
		final File big = new File(dir, "big.png");
		ImageIO.write(new BufferedImage(8000, 4, BufferedImage.TYPE_INT_RGB), "png", big);
		final Object image = PictureManagement.loadImage("big", big);
		// An 8000×4 PNG is expected to come back as an ImageIcon 4000 wide, half its width, read
		// from its size-limited copy.
		assertEquals(4000, ((ImageIcon) image).getIconWidth());
	}
}
