/*
 * A tooltip that can show an image above its text. Without an image it behaves as a plain
 * JToolTip; with one, the text moves into a label below the image, and the preferred size is the
 * image size plus that label's height. setTipText checks the icon when called, so setTipImage must
 * come first for the text to land under the image.
 */
package com.solsadex.junon.swing.operation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolTip;

public class C10NToolTip extends JToolTip {

	final JLabel displayLabel = new JLabel();
	final JLabel textDisplayer = new JLabel();

	/**
	 * Mutable size reused across images, reset to 0x0 when the image is removed.
	 */
	final Dimension preferredImageSize = new Dimension(0, 0);

	public C10NToolTip() {
		super();
		removeAll();
		setLayout(new BorderLayout());
		add(displayLabel, BorderLayout.CENTER);
		add(textDisplayer, BorderLayout.SOUTH);
	}

	@Override
	public Dimension getPreferredSize() {
		if (displayLabel.getIcon() == null) {
			return super.getPreferredSize();
		}
		return new Dimension(preferredImageSize.width, preferredImageSize.height + textDisplayer.getPreferredSize().height);
	}

	@Override
	public void setTipText(final String tipText) {
		// Without an image the text goes to the standard tooltip and the lower label is emptied,
		// so no stale text stays from an earlier image tip.
		if (displayLabel.getIcon() == null) {
			super.setTipText(tipText);
			textDisplayer.setText(null);
		} else {
			textDisplayer.setText(tipText);
		}
	}

	public void setTipImage(final Image image) {
		if (image == null) {
			displayLabel.setIcon(null);
			preferredImageSize.setSize(0, 0);
		} else {
			displayLabel.setIcon(new ImageIcon(image));
			preferredImageSize.setSize(image.getWidth(this), image.getHeight(this));
		}
	}

}
