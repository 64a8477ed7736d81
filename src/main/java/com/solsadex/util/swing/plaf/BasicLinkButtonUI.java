/*
 * Paints a button as a hyperlink: installDefaults removes border and background and sets the link
 * colour and hand cursor, then paintText adds an underline while the enabled button is under the
 * mouse.
 */
package com.solsadex.util.swing.plaf;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button UI drawing a button as a hyperlink: no border, no background, link colour, hand cursor,
 * text underlined while the mouse is over it.
 */
public class BasicLinkButtonUI extends BasicButtonUI {

	@Override
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		b.setOpaque(false);
		b.setBorderPainted(false);
		b.setContentAreaFilled(false);
		// Without rollover the model never reports isRollover, and paintText would never
		// underline.
		b.setRolloverEnabled(true);
		// Only a border or colour that is null or installed by the look and feel (UIResource) is
		// replaced, so values the application set itself are kept.
		if (b.getBorder() == null || b.getBorder() instanceof UIResource) {
			b.setBorder(new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0));
		}
		if (b.getForeground() == null || b.getForeground() instanceof UIResource) {
			final Color linkColor = UIManager.getColor("Component.linkColor");
			// Wrapping in ColorUIResource marks the colour as UI-installed so a later UI change
			// may replace it; blue is used when the look and feel has no link colour.
			b.setForeground(new ColorUIResource(linkColor != null ? linkColor : Color.BLUE));
		}
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
		super.paintText(g, b, textRect, text);
		final ButtonModel model = b.getModel();
		if (model.isEnabled() && model.isRollover()) {
			final FontMetrics fm = g.getFontMetrics(b.getFont());
			final int shift = getTextShiftOffset();
			final int y = textRect.y + fm.getAscent() + 1 + shift;
			g.setColor(b.getForeground());
			g.drawLine(textRect.x + shift, y, textRect.x + textRect.width - 1 + shift, y);
		}
	}
}
