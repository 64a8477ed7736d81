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

import org.junit.jupiter.api.Test;

class PantonePickerTest {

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
		KeyEvent released = new KeyEvent(filter, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e');
		for (KeyListener l : filter.getKeyListeners()) {
			l.keyReleased(released);
		}
		assertEquals("PANTONE Rubine Red C", panel.getSelectedPantoneColor().getPantoneColor(), "the one match is selected");

		filter.setText("");
		panel.setColorForNearestColor(new Color(0xF0, 0x35, 0x42));
		((JButton) field(panel, "jButtonNearestColor")).doClick();
		assertEquals("PANTONE Red 032 C", panel.getSelectedPantoneColor().getPantoneColor());
		assertEquals(new Color(0xEF, 0x33, 0x40), panel.getSelectedPantoneColor().getColor());
	}
}
