/*
 * Shows an image instead of tooltip text: getImageSize scales the image down to fit the medium
 * picture bounds, paint draws it inside a 5-pixel margin, and getPreferredSize adds that margin
 * around it.
 */
package com.solsadex.util.swing.plaf;

import com.solsadex.basic.misc.PictureUse;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalToolTipUI;

/**
 * Tooltip UI painting an image, reduced (ratio kept) to the medium picture size when larger.
 */
public class ImageToolTipUI extends MetalToolTipUI {

	private static final Insets INSETS = new Insets(5, 5, 5, 5);

	private final Image image;

	public ImageToolTipUI(final Image image) {
		super();
		this.image = image;
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		final Dimension size = getImageSize();
		if (size.width > 0 && size.height > 0) {
			g.drawImage(image, INSETS.left, INSETS.top, size.width, size.height, c);
		}
	}

	@Override
	public Dimension getPreferredSize(final JComponent c) {
		final Dimension size = getImageSize();
		return new Dimension(size.width + INSETS.left + INSETS.right, size.height + INSETS.top + INSETS.bottom);
	}

	private Dimension getImageSize() {
		// A null image or an unknown size (Image.getWidth gives -1 while not loaded) yields 0x0,
		// so nothing is painted and the tooltip is only its margins, 10x10.
		final int width = image == null ? -1 : image.getWidth(null);
		final int height = image == null ? -1 : image.getHeight(null);
		if (width <= 0 || height <= 0) {
			return new Dimension(0, 0);
		}
		// Capped at 1.0 so images are never enlarged; with limits of, say, 200x200, an 800x400
		// image gets scale 0.25 and is drawn 200x100.
		final double scale = Math.min(1.0, Math.min((double) PictureUse.MEDIUM.getMaxWidth() / width,
				(double) PictureUse.MEDIUM.getMaxHeight() / height));
		return new Dimension((int) Math.round(width * scale), (int) Math.round(height * scale));
	}
}
