/*
 * Checks how the icon classes size and paint themselves. The cases are an icon parsed from
 * marked-up text, icons placed side by side or one over another, a colour icon with text, and a
 * composed icon loaded by name through IconManagement. Pixels are sampled from RGB images, where
 * unpainted areas read black.
 */
package com.solsadex.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;

import com.solsadex.util.IconManagement;
import com.solsadex.util.swing.table.IconAssembling;
import com.solsadex.util.swing.table.IconSuperimposed;
import com.solsadex.util.swing.table.IconSuperimposed.SuperimposedPosition;

class IconsTest {

	/**
	 * Passes a null component, so the icons must paint without one.
	 */
	private static BufferedImage paint(Icon icon) {
		BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		icon.paintIcon(null, img.getGraphics(), 0, 0);
		return img;
	}

	@Test
	void parsedColourAndCompositionsPaintWhereExpected() {
		ParsedText parsed = new ParsedText("[Color[#00FF00]][Text[lime]]");
		ColorIcon green = assertInstanceOf(ColorIcon.class, parsed.getIcon());
		assertEquals(Color.GREEN, green.getColor());
		assertEquals("lime", parsed.getText());

		// A 16 by 16 red icon, then an 8 by 4 blue one. Width is 16 + 8 = 24 and height is the
		// larger, 16. The blue icon covers x 16 to 24 and, centred, y 6 to 10. So (20, 8) is blue
		// and (20, 2) is unpainted black.
		Icon side = new IconAssembling(new ColorIcon(Color.RED, 16), new ColorIcon(Color.BLUE, 8, 4));
		assertEquals(24, side.getIconWidth());
		assertEquals(16, side.getIconHeight());
		assertEquals(Color.BLUE.getRGB(), paint(side).getRGB(20, 8), "second icon on the right, centred");
		assertEquals(Color.BLACK.getRGB(), paint(side).getRGB(20, 2));

		// A 6 px blue icon in the lower right of a 16 px icon covers x and y 10 to 16. So (13, 13)
		// is blue and (4, 4) is still red.
		Icon over = new IconSuperimposed(new ColorIcon(Color.RED, 16), new ColorIcon(Color.BLUE, 6), SuperimposedPosition.LOWER_RIGHT);
		assertEquals(16, over.getIconWidth());
		assertEquals(Color.BLUE.getRGB(), paint(over).getRGB(13, 13));
		assertEquals(Color.RED.getRGB(), paint(over).getRGB(4, 4));

		ColorIcon sized = new ColorIcon(Color.BLACK, 30, 16);
		sized.setIconWidth(40);
		sized.setText("12");
		// Scans the whole 40 by 16 icon for any white pixel, which text drawn on the black colour
		// should produce.
		boolean white = false;
		BufferedImage img = paint(sized);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 16; y++) {
				white |= img.getRGB(x, y) == Color.WHITE.getRGB();
			}
		}
		assertTrue(white, "light text on a dark colour");
	}

	@Test
	void iconNamesComposeSuperimposedIcons() {
		// The loaded icon has a 16 wide root and an 8 wide overlay, and it reports the URL of its
		// root.
		Icon icon = IconManagement.loadSizedIcon("empty.png+empty.png;LR8", 16, false);
		IconSuperimposed composed = assertInstanceOf(IconSuperimposed.class, icon);
		assertEquals(16, composed.getIconWidth());
		assertEquals(8, composed.getSuperimposedIcon().getIconWidth(), "overlay at half size");
		assertEquals(IconManagement.getURL(composed.getRootIcon()), IconManagement.getURL(composed));
		assertEquals(16, IconManagement.getEmptyIcon().getIconWidth());
	}
}
