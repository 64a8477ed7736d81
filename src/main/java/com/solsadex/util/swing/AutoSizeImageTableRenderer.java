package com.solsadex.util.swing;

import com.solsadex.util.swing.plaf.AutoSizeImageComponent;
import com.solsadex.util.swing.table.ForceBackgroundIF;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer which displays a bitmap image rescaled to the size of the
 * cell. The row height remains constant (scaling up only).
 */
@SuppressWarnings("serial")
public class AutoSizeImageTableRenderer extends DefaultTableCellRenderer implements ForceBackgroundIF {
	private AutoSizeImageComponent autoSizeImage;

	/**
	 * Constructor.
	 */
	public AutoSizeImageTableRenderer() {
		autoSizeImage = new AutoSizeImageComponent();
	}

	/**
	 * Constructor which supports the case when the height of the image mustn't be
	 * changed during the resize.
	 *
	 * @param heightToSet the height to be set.
	 */
	public AutoSizeImageTableRenderer(final int heightToSet) {
		// Zoom is not limited here, only the height is fixed.
		autoSizeImage = new AutoSizeImageComponent(false, heightToSet);
	}

	/**
	 * Sets the image.
	 *
	 * @param pic Image to set. The image is not resized.
	 */
	public void setImage(final ImageIcon pic) {
		// The component returns the previous image, which is used as the old value of the event.
		final ImageIcon old = autoSizeImage.setImage(pic);
		firePropertyChange("image", old, pic);
		revalidate();
		repaint();
	}

	/**
	 * Returns the image which was set or null if not defined.
	 *
	 * @return Image which was set or null if not defined.
	 */
	public ImageIcon getImage() {
		return autoSizeImage.getImage();
	}

	/**
	 * Returns the original image's width if known or -1 if not defined.
	 *
	 * @return Original image's width if known or -1 if not defined.
	 */
	public int getOriginalWidth() {
		return autoSizeImage.getOriginalWidth();
	}

	/**
	 * Returns the original image's height if known or -1 if not defined.
	 *
	 * @return Original image's height if known or -1 if not defined.
	 */
	public int getOriginalHeight() {
		return autoSizeImage.getOriginalHeight();
	}

	/**
	 * Paints the image resized to the current label size.
	 *
	 * @param g The graphics to paint on.
	 */
	@Override
	public void paint(final Graphics g) {
		super.paint(g);
		autoSizeImage.paint(g, this);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// The cell value is replaced by null so no text is drawn. The image comes from setImage,
		// not from the table value.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		// Selected cells keep the selection background set by the superclass.
		if (isSelected == false) {
			setBackground(RendererConstants.getCellBackgroundColor(table, useOddGroupBackground, row));
		}
		return this;
	}

	private boolean useOddGroupBackground;

	/**
	 * This is the ForceBackgroundIF overload. It only records the flag used for the next cell
	 * background.
	 */
	@Override
	public void setBackground(final boolean useOddGroup) {
		useOddGroupBackground = useOddGroup;
	}
}
