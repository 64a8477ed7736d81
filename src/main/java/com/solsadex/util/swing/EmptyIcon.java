package com.solsadex.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Transparent icon of size x size: keeps the place of an icon.
 */
public class EmptyIcon implements Icon {

	/**
	 * Used for both width and height. Nothing is painted, so the icon only reserves space, for
	 * example to align rows with and without icons.
	 */
	private final int size;

	public EmptyIcon(final int size) {
		this.size = size;
	}

	@Override
	public int getIconWidth() {
		return size;
	}

	@Override
	public int getIconHeight() {
		return size;
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		// nothing to paint
	}
}
