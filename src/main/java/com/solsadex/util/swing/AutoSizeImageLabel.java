package com.solsadex.util.swing;

import com.solsadex.util.swing.plaf.AutoSizeBatikComponent;
import com.solsadex.util.swing.plaf.AutoSizeImageComponent;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolTip;

import org.w3c.dom.Document;

/**
 * Invisible label control to display a bitmap or svg image resized to the size
 * of the control
 */
@SuppressWarnings("serial")
public class AutoSizeImageLabel extends javax.swing.JLabel {
	private final AutoSizeImageComponent autoSizeImage;
	private final AutoSizeBatikComponent autoSizeBatik;
	private Object image;
	private int forcedHeight = 0;

	/**
	 * Constructor without limit on the zoom size
	 */
	public AutoSizeImageLabel() {
		autoSizeImage = new AutoSizeImageComponent();
		autoSizeBatik = new AutoSizeBatikComponent();
	}

	/**
	 * Constructor which supports the adding limit
	 *
	 * @param limitZoom Whether the image must not be zoomed more than its original
	 *                  size (or 0%)
	 */
	public AutoSizeImageLabel(final boolean limitZoom) {
		autoSizeImage = new AutoSizeImageComponent(limitZoom);
		autoSizeBatik = new AutoSizeBatikComponent();
	}

	/**
	 * Constructor which handles the case when the height must be fixed.
	 *
	 * @param limitZoom   Whether the image must not be zoomed more than its original
	 *                    size (or 0%)
	 * @param heightToSet the height to be used; the width will scale as well to
	 *                    preserve the ratio.
	 */
	public AutoSizeImageLabel(final boolean limitZoom, final int heightToSet) {
		autoSizeImage = new AutoSizeImageComponent(limitZoom, heightToSet);
		autoSizeBatik = new AutoSizeBatikComponent();
		forcedHeight = heightToSet;
	}

	/**
	 * Sets the image.
	 *
	 * @param img Image to set. The image is not resized.
	 */
	public void setImage(final Object img) {
		// The event is fired before the field changes so the old value can still be passed.
		firePropertyChange("image", image, img);
		image = img;
		// The type follows the runtime class of the image. Any other object, or null, only updates
		// the tooltip text.
		switch (getType()) {
		case IMAGE:
			autoSizeImage.setImage((ImageIcon) image);
			break;

		case BATIK:
			autoSizeBatik.setSvgDocument((Document) image);
			break;

		default:
		}
		// A null tooltip text turns the tooltip off. Otherwise createToolTip picks the tooltip
		// kind by type.
		setToolTipText(image != null ? image.toString() : null);
		revalidate();
		repaint();
	}

	/**
	 * Returns the image which was set or null if not defined.
	 *
	 * @return Image which was set or null if not defined.
	 */
	public Object getImage() {
		return image;
	}

	/**
	 * Returns the original image's width if known or -1 if not defined.
	 *
	 * @return Original image's width if known or -1 if not defined.
	 */
	public int getOriginalWidth() {
		switch (getType()) {
		case IMAGE:
			return autoSizeImage.getOriginalWidth();

		case BATIK:
			return autoSizeBatik.getOriginalWidth();

		default:
			return -1;
		}
	}

	/**
	 * Returns the original image's height if known or -1 if not defined.
	 *
	 * @return Original image's height if known or -1 if not defined.
	 */
	public int getOriginalHeight() {
		switch (getType()) {
		case IMAGE:
			return autoSizeImage.getOriginalHeight();

		case BATIK:
			return autoSizeBatik.getOriginalHeight();

		default:
			return -1;
		}
	}

	/**
	 * Paints the image resized to the current label size.
	 *
	 * @param g The graphics to paint on.
	 */
	@Override
	public void paint(final Graphics g) {
		// The label is painted first so the image is drawn on top of it.
		super.paint(g);
		switch (getType()) {
		case IMAGE:
			autoSizeImage.paint(g, this);
			break;

		case BATIK:
			autoSizeBatik.paint(g, this);
			break;

		default:
		}
	}

	/**
	 * Returns the current image's bounding box.
	 *
	 * @return Current image's bounding box.
	 */
	public Rectangle getImageBoundingBox() {
		// This is always computed by the bitmap component, whatever the current type.
		return autoSizeImage.getImageBoundingBox(this);
	}

	@Override
	public JToolTip createToolTip() {
		switch (getType()) {
		case IMAGE:
			// The cast holds because getType checked the runtime class.
			return new ImageToolTip(((ImageIcon) image).getImage());

		case BATIK:
			// Hands over the component's renderer so its cached Batik objects are shared with the
			// tooltip.
			return new BatikToolTip(autoSizeBatik.getRenderer(), (Document) image);

		default:
			return super.createToolTip();
		}
	}

	/**
	 * A null image gives NONE.
	 */
	private Type getType() {
		if (image instanceof ImageIcon) {
			return Type.IMAGE;
		} else if (image instanceof Document) {
			return Type.BATIK;
		}
		return Type.NONE;
	}

	private static enum Type {
		IMAGE, BATIK, NONE;
	}
}
