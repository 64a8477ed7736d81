/*
 * Paints a root icon, then an overlay icon over it at one of nine positions. The composite always
 * reports the root icon's size, so an overlay larger than the root extends past it. A null overlay
 * paints only the root.
 */
package com.solsadex.util.swing.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon drawn over a root icon, at one of nine positions. The size is the root icon's.
 */
public class IconSuperimposed implements Icon {

	public enum SuperimposedPosition {
		UPPER_LEFT, UPPER_CENTER, UPPER_RIGHT,
		CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT,
		LOWER_LEFT, LOWER_CENTER, LOWER_RIGHT
	}

	private final Icon rootIcon;
	private final Icon superimposedIcon;
	private final SuperimposedPosition position;

	public IconSuperimposed(final Icon rootIcon, final Icon superimposedIcon, final SuperimposedPosition position) {
		this.rootIcon = rootIcon;
		this.superimposedIcon = superimposedIcon;
		// A null position falls back to upper left, so the switches below never see null.
		this.position = position == null ? SuperimposedPosition.UPPER_LEFT : position;
	}

	public Icon getRootIcon() {
		return rootIcon;
	}

	public Icon getSuperimposedIcon() {
		return superimposedIcon;
	}

	@Override
	public int getIconWidth() {
		return rootIcon.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return rootIcon.getIconHeight();
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		rootIcon.paintIcon(c, g, x, y);
		if (superimposedIcon != null) {
			// Free space left by the overlay: centre positions use half of it, right or lower use
			// all; a root 16 wide with an overlay 6 wide gives 10, so centre draws at 5 and right
			// at 10.
			final int freeWidth = getIconWidth() - superimposedIcon.getIconWidth();
			final int freeHeight = getIconHeight() - superimposedIcon.getIconHeight();
			final int dx;
			final int dy;
			switch (position) {
			case UPPER_CENTER:
			case CENTER_CENTER:
			case LOWER_CENTER:
				dx = freeWidth / 2;
				break;
			case UPPER_RIGHT:
			case CENTER_RIGHT:
			case LOWER_RIGHT:
				dx = freeWidth;
				break;
			default:
				dx = 0;
				break;
			}
			switch (position) {
			case CENTER_LEFT:
			case CENTER_CENTER:
			case CENTER_RIGHT:
				dy = freeHeight / 2;
				break;
			case LOWER_LEFT:
			case LOWER_CENTER:
			case LOWER_RIGHT:
				dy = freeHeight;
				break;
			default:
				dy = 0;
				break;
			}
			superimposedIcon.paintIcon(c, g, x + dx, y + dy);
		}
	}
}
