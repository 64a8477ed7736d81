/*
 * Tests the Pantone colour picker panel and the colour chooser built on it. The panel's filter
 * field and nearest-colour button are private, so they are read by reflection and driven by hand:
 * the text is set, then a key release goes straight to the listeners. Results are checked against
 * the palette entry the picker reports as selected.
 */
package com.solsadex.util.swing.pantone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import org.junit.jupiter.api.Test;

import com.solsadex.basic.pantone.PantoneColor;
import com.solsadex.util.pantone.PantoneUtil;

class PantonePickerTest {

	/**
	 * getDeclaredField looks only at the object's own class, so the field must be declared there
	 * and not in a superclass.
	 */
	private static Object field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Pixels inside the field's insets that differ from its background. */
	private static int textPixels(JTextField field) {
		field.setSize(200, 24);
		BufferedImage img = new BufferedImage(200, 24, BufferedImage.TYPE_INT_RGB);
		field.paint(img.getGraphics());
		Insets in = field.getInsets();
		int count = 0;
		// Only the area inside the insets is scanned, so the border is not counted.
		for (int x = in.left; x < 200 - in.right; x++) {
			for (int y = in.top; y < 24 - in.bottom; y++) {
				count += img.getRGB(x, y) == field.getBackground().getRGB() ? 0 : 1;
			}
		}
		return count;
	}

	@Test
	void filterAndNearestColourSelectFromThePaletteData() throws Exception {
		PantoneColorPickerPanel panel = new PantoneColorPickerPanel();
		JTextField filter = (JTextField) field(panel, "jTextFieldFilter");
		assertTrue(textPixels(filter) > 0, "the empty filter shows its hint");

		filter.setText("rubine");
		// Setting the text fires no key event, so a key release is delivered to each listener
		// directly, as typing would do.
		KeyEvent released = new KeyEvent(filter, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e');
		for (KeyListener l : filter.getKeyListeners()) {
			l.keyReleased(released);
		}
		assertEquals("PANTONE Rubine Red C", panel.getSelectedPantoneColor().getPantoneColor(), "the one match is selected");

		filter.setText("");
		// F0 35 42 is off by one to three units per channel from EF 33 40, the colour the button
		// then selects.
		panel.setColorForNearestColor(new Color(0xF0, 0x35, 0x42));
		((JButton) field(panel, "jButtonNearestColor")).doClick();
		assertEquals("PANTONE Red 032 C", panel.getSelectedPantoneColor().getPantoneColor());
		assertEquals(new Color(0xEF, 0x33, 0x40), panel.getSelectedPantoneColor().getColor());
	}

	@Test
	void chooserKeepsThePickedPantoneColour() throws Exception {
		PantoneColorChooser chooser = new PantoneColorChooser(null, null);
		PantoneColorPickerPanel panel = null;
		// Takes the chooser panel whose display name starts with PANTONE and reads the picker
		// panel it wraps.
		for (AbstractColorChooserPanel p : chooser.getChooserPanels()) {
			if (p.getDisplayName().startsWith("PANTONE")) {
				panel = (PantoneColorPickerPanel) field(p, "colorPickerPanel");
			}
		}
		PantoneColor red = PantoneUtil.getPantoneColor(new Color(0xEF, 0x33, 0x40));
		panel.setSelectedColor(red); // what a click on the chip does
		assertEquals(red, chooser.getSelectedPantoneColor());
		// The chooser's plain colour follows the Pantone entry picked in the panel.
		assertEquals(red.getColor(), chooser.getColor());
	}
}
