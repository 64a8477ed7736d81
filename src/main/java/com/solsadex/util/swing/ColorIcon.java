package com.solsadex.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon filled with one colour, with a border and an optional short text drawn over it.
 */
public class ColorIcon implements Icon {

	private static final int DEFAULT_SIZE = 16;

	private final Color color;
	private int iconWidth;
	private int iconHeight;
	private String text;

	public ColorIcon(final Color color) {
		this(color, DEFAULT_SIZE);
	}

	public ColorIcon(final Color color, final int size) {
		this(color, size, size);
	}

	public ColorIcon(final Color color, final int iconWidth, final int iconHeight) {
		this.color = color;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Short text drawn in the middle of the colour.
	 * @param text may be <code>null</code>.
	 */
	public void setText(final String text) {
		this.text = text;
	}

	public void setIconWidth(final int iconWidth) {
		this.iconWidth = iconWidth;
	}

	public void setIconHeight(final int iconHeight) {
		this.iconHeight = iconHeight;
	}

	@Override
	public int getIconWidth() {
		return iconWidth;
	}

	@Override
	public int getIconHeight() {
		return iconHeight;
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		// The caller's colour is restored at the end, leaving the Graphics as received.
		final Color lastUsed = g.getColor();
		if (color != null) {
			g.setColor(color);
			// Fill and border use size minus one so the 1-pixel border stays inside: a 16 px icon
			// covers x to x+15.
			g.fillRect(x, y, iconWidth - 1, iconHeight - 1);
		}
		g.setColor(Color.BLACK);
		g.drawRect(x, y, iconWidth - 1, iconHeight - 1);
		if (text != null && !text.isEmpty()) {
			final FontMetrics fm = g.getFontMetrics();
			// texte noir sur couleur claire, blanc sur couleur foncée
			final boolean light = color == null
					|| (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000 >= 128;
			// Integer luma with weights 0.299/0.587/0.114. For example, pure red gives
			// 299*255/1000 = 76, below 128, so the text is white. With no colour, black text is
			// used.
			g.setColor(light ? Color.BLACK : Color.WHITE);
			// Centred by text width, and by line height in the vertical; the ascent then moves
			// from the top of the line to the baseline.
			g.drawString(text, x + (iconWidth - fm.stringWidth(text)) / 2,
					y + (iconHeight - fm.getHeight()) / 2 + fm.getAscent());
		}
		g.setColor(lastUsed);
	}
}
