/*
 * Covers three areas: image tooltips from the file chooser accessory, window bounds saved and
 * restored through a plugin attribute, and the look and feel following the colour theme. Test
 * images and SVG files are written into a temporary folder. The look-and-feel test restores the
 * global UIManager state when done.
 */
package com.solsadex.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JToolTip;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.util.ColorTheme;
import com.solsadex.util.standalone.XmlPluginAttribute;

class WindowsAndImagesTest {

	/**
	 * Sizes the tooltip to its preferred size, paints it into an image and returns the colour of
	 * its middle pixel.
	 */
	private static int centre(JToolTip tip) {
		Dimension size = tip.getPreferredSize();
		tip.setSize(size);
		BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		tip.paint(img.getGraphics());
		return img.getRGB(size.width / 2, size.height / 2);
	}

	@Test
	void chooserAccessoryPreviewsImagesAndShowsThemAsTooltips(@TempDir Path dir) throws Exception {
		BufferedImage red = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = red.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 40, 20);
		File png = dir.resolve("photo.png").toFile();
		// A solid red 40 by 20 PNG.
		ImageIO.write(red, "png", png);
		File svg = dir.resolve("drawing.svg").toFile();
		Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\">"
				+ "<rect width=\"10\" height=\"10\" fill=\"#0000ff\"/></svg>");

		JFileChooser chooser = new JFileChooser(dir.toFile());
		JFileChooserImageAccessory accessory = new JFileChooserImageAccessory(chooser, true);
		chooser.setSelectedFile(png);
		JToolTip tip = accessory.createToolTip();
		assertInstanceOf(ImageToolTip.class, tip);
		// 40 + 2 × 5 by 20 + 2 × 5 gives 50 by 30.
		assertEquals(new Dimension(50, 30), tip.getPreferredSize(), "image with a 5 px margin");
		assertEquals(Color.RED.getRGB(), centre(tip));

		// photo.txt does not exist, yet a preview tooltip still appears because photo.png sits
		// beside it.
		chooser.setSelectedFile(dir.resolve("photo.txt").toFile());
		assertInstanceOf(ImageToolTip.class, accessory.createToolTip(), "falls back to the image of the same name");

		// SVG files get a Batik-painted tooltip instead of an image one.
		chooser.setSelectedFile(svg);
		tip = accessory.createToolTip();
		assertInstanceOf(BatikToolTip.class, tip);
		assertEquals(Color.BLUE.getRGB(), centre(tip));

		chooser.setSelectedFile(dir.resolve("none.txt").toFile());
		// Neither none.txt nor an image of that name exists, so there is nothing to preview.
		assertNull(accessory.getImage(dir.resolve("none.txt").toFile()));
	}

	@Test
	void windowBoundsPersistThroughThePluginAttribute(@TempDir Path dir) {
		// Three folders inside the temporary directory serve as the roaming, local and temporary
		// stores, so the test writes nothing outside it.
		String[] dirs = { dir.resolve("roaming").toString(), dir.resolve("local").toString(), dir.resolve("tmp").toString() };
		JDialog first = new JDialog();
		SaveComponentBoundsUtility saver = new SaveComponentBoundsUtility(first);
		// Both utilities read the same three folders, so the second can load what the first saved.
		saver.init(new XmlPluginAttribute(dirs[0], dirs[1], dirs[2]));
		first.setBounds(40, 50, 300, 200);
		saver.setVisibleAction(false); // hidden: bounds saved
		first.dispose();

		JDialog second = new JDialog();
		SaveComponentBoundsUtility loader = new SaveComponentBoundsUtility(second);
		loader.init(new XmlPluginAttribute(dirs[0], dirs[1], dirs[2]));
		loader.setVisibleAction(true); // shown: bounds loaded
		assertEquals(new Rectangle(40, 50, 300, 200), second.getBounds());
		second.dispose();
	}

	@Test
	void lookAndFeelFollowsTheColourTheme() throws Exception {
		// The look and feel is global, so it is put back in the finally block together with the
		// classic theme.
		javax.swing.LookAndFeel before = UIManager.getLookAndFeel();
		try {
			ColorTheme.setCurrentTheme(ColorTheme.DARK);
			LookAndFeel.initFromTheme();
			// The dark theme selects FlatLaf's dark look and feel. The classic theme goes back to
			// the platform's system one.
			assertEquals("com.formdev.flatlaf.FlatDarkLaf", UIManager.getLookAndFeel().getClass().getName());
			ColorTheme.setCurrentTheme(ColorTheme.CLASSIC);
			LookAndFeel.initFromTheme();
			assertEquals(UIManager.getSystemLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
		} finally {
			ColorTheme.setCurrentTheme(ColorTheme.CLASSIC);
			UIManager.setLookAndFeel(before);
		}
	}
}
