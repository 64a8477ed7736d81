package com.solsadex.junon.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Provide of displaying an image.
 * 
 *
 */
@SuppressWarnings("serial")
public class BufferedImageDisplayPanel extends JPanel {
	/**The current image to dispay.*/
	private BufferedImage imageToDisplay;

	/**
	 * Constructs a new BufferedImageDisplayPanel.
	 */
	public BufferedImageDisplayPanel() {
		super();
		// The black background only shows while no image is set.
		this.setBackground(Color.BLACK);
	}

	/**
	 * Paint the component.
	 * 
	 * @param g
	 *            the Graphics interface
	 */
	@Override
	public void paint(Graphics g) {
		// With an image set, the background, border and children are not painted, and the image is
		// drawn unscaled at the top-left corner.
		if (imageToDisplay == null) {
			super.paint(g);
		} else {
			Graphics2D g2 = (Graphics2D) g;
			g2.drawImage(imageToDisplay, 0, 0, null);
		}

	}

	/**
     * Set the image to display.
     * 
     * @param image
     *            the image to display
     */
	public void setImage(BufferedImage image) {
		this.imageToDisplay = image;
		// Queues a repaint. A null image brings back the plain background.
		this.repaint();
	}

}
