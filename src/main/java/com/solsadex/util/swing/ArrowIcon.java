package com.solsadex.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.stream.IntStream;

import javax.swing.Icon;

/**
 * This an implementation the {@link Icon} interface to represent the arrows
 * (fast backward, step backward, step forward, fast forward) pointing to
 * different directions based on the specified type.
 */
@SuppressWarnings("serial")
public class ArrowIcon implements Icon {
	/**
	 * Option for the fast forward direction
	 */
	public static final int FAST_FORWARD = 0;
	/**
	 * Option for the step forward direction
	 */
	public static final int STEP_FORWARD = 1;
	/**
	 * Option for the step backward direction
	 */
	public static final int STEP_BACKWARD = 2;
	/**
	 * Option for the fast backward direction
	 */
	public static final int FAST_BACKWARD = 3;

	/**
	 * Creates a fast forward arrow icon
	 */
	public ArrowIcon() {
		this(FAST_FORWARD);
	}

	/**
	 * Creates an arrow pointing to the specified direction
	 *
	 * @param type the given direction
	 */
	public ArrowIcon(final int type) {
		// Only the four direction constants are accepted; setDirection applies the same rule.
		if (!IntStream.of(FAST_FORWARD, STEP_FORWARD, STEP_BACKWARD, FAST_BACKWARD)
				.anyMatch(possibleDirection -> type == possibleDirection)) {
			throw new IllegalArgumentException("Invalid direction " + type);
		}
		direction = type;
	}

	/**
	 * Returns the direction of the icon
	 *
	 * @return the direction
	 */
	public int getDirection() {
		return direction;
	}

	@Override
	public int getIconHeight() {
		return 16;
	}

	@Override
	public int getIconWidth() {
		return 16;
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		// The shapes are built from w = d = 25, where a quarter is 6 and a third is 8, and h moves
		// everything up by 4. For FAST_FORWARD the first triangle becomes (6,2), (6,14), (12,8),
		// and the copy is shifted right by 6.
		final int h = -4;
		final int w = 25;
		final int d = 25;
		final Polygon p = new Polygon();
		final Color oldColor = g.getColor();
		g.setColor(RendererConstants.getForegroundColor());
		// The translation and colour are undone at the end, so the caller's Graphics state is
		// unchanged after painting.
		g.translate(x, y);
		switch (direction) {
		case FAST_FORWARD:
			final int qx = w / 4;
			final int qy = d / 4;
			p.addPoint(qx, qy);
			p.addPoint(qx, qy + qy + qy);
			p.addPoint(qx + qx, qy + qy);
			// The shift is applied after the points are added, so it moves the whole triangle.
			p.translate(0, h);
			g.fillPolygon(p);
			p.translate(qx, 0);
			g.fillPolygon(p);
			break;

		case STEP_FORWARD:
			final int ox = w / 3;
			final int oy = d / 4;
			p.addPoint(ox, oy);
			p.addPoint(ox, oy + oy + oy);
			p.addPoint(ox + ox, oy + oy);
			p.translate(0, h);
			g.fillPolygon(p);
			break;

		case STEP_BACKWARD:
			final int tx = w / 3;
			final int ty = d / 4;
			p.addPoint(tx, ty + ty);
			p.addPoint(tx + tx, ty);
			p.addPoint(tx + tx, ty + ty + ty);
			p.translate(0, h);
			g.fillPolygon(p);
			break;

		case FAST_BACKWARD:
			final int sx = w / 4;
			final int sy = d / 4;
			p.addPoint(sx + sx, sy);
			p.addPoint(sx + sx, sy + sy + sy);
			p.addPoint(sx, sy + sy);
			p.translate(0, h);
			g.fillPolygon(p);
			p.translate(sx, 0);
			g.fillPolygon(p);
			break;
		}
		g.translate(-x, -y);
		g.setColor(oldColor);
	}

	/**
	 * Sets the direction of the icon
	 *
	 * @param direction the given direction
	 */
	public void setDirection(final int direction) {
		switch (direction) {
		case FAST_FORWARD:
		case STEP_FORWARD:
		case STEP_BACKWARD:
		case FAST_BACKWARD:
			this.direction = direction;
			return;
		default:
			throw new IllegalArgumentException("Invalid direction " + direction);
		}
	}

	private int direction;
}
