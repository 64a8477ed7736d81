/*
 * Places two icons in a row: the width is the sum of both, the height is the taller one, and a
 * null icon counts as 0x0 and is not painted.
 */
package com.solsadex.util.swing.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Two icons side by side: the first one on the left, the second one on its right,
 * both centred vertically.
 */
public class IconAssembling implements Icon {

	private final Icon first;
	private final Icon second;

	public IconAssembling(final Icon first, final Icon second) {
		this.first = first;
		this.second = second;
	}

	private static int width(final Icon icon) {
		return icon == null ? 0 : icon.getIconWidth();
	}

	private static int height(final Icon icon) {
		return icon == null ? 0 : icon.getIconHeight();
	}

	@Override
	public int getIconWidth() {
		return width(first) + width(second);
	}

	@Override
	public int getIconHeight() {
		return Math.max(height(first), height(second));
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		final int height = getIconHeight();
		if (first != null) {
			// Each icon is centred in the shared height; with a 16-high and a 10-high icon, the
			// shorter one is drawn (16-10)/2 = 3 pixels lower.
			first.paintIcon(c, g, x, y + (height - height(first)) / 2);
		}
		if (second != null) {
			second.paintIcon(c, g, x + width(first), y + (height - height(second)) / 2);
		}
	}
}
