/*
 * Icon that paints a rectangle inset by a margin on each side and splits it along the diagonal
 * from top-right to bottom-left into two triangles, each filled with one of two colors and
 * outlined in the RendererConstants foreground color. Width, height, margin and both colors are
 * mutable fields read on every paint, so setter changes appear on the next repaint. Subclasses
 * reach them through the protected getters. When only one color is set, the whole inset rectangle
 * takes it; when neither is set, only a bottom line is drawn.
 */
package com.solsadex.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.Icon;

public class TwoColorsIcon implements Icon {
    /**
     * With this class, you can display an icon half-filled with a first color and half-filled with a second color.
     *
     * @param size it's the size of the square icon : size x size.
     */
    public TwoColorsIcon(int size) {
        this(size, size);
    }

    public TwoColorsIcon(int iconWidth, int iconHeight) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    /**
     * Define the first used color.
     * @param color may be <code>null</code>.
     */
    public void setFirstColor(final Color color) {
        firstColor = color;
    }

    /**
     * Define the second used color.
     * @param color may be <code>null</code>.
     */
    public void setSecondColor(final Color color) {
        secondColor = color;
    }

    protected Color getFirstColor() {
        return firstColor;
    }

    protected Color getSecondColor() {
        return secondColor;
    }

    protected int getMargin() {
        return margin;
    }

    /**
     * Inset applied on every side, 1 by default. With width 16 and margin 1, painting spans x from
     * 1 to 15.
     */
    public void setMargin(int newValue) {
        margin = newValue;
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
        final Graphics2D g2 = (Graphics2D)g;
        final Color lastUsed = g.getColor();

        if (firstColor != null && secondColor != null) {
            Polygon firstTriangle = new Polygon();
            // The first triangle joins the top-left, top-right and bottom-left inset corners. The
            // second uses the bottom-right, bottom-left and top-right ones, so both share the
            // diagonal.
            firstTriangle.addPoint(x+margin, y+margin);
            firstTriangle.addPoint(x+iconWidth-margin, y+margin);
            firstTriangle.addPoint(x+margin, y+iconHeight-margin);

            Polygon secondTriangle = new Polygon();
            secondTriangle.addPoint(x+iconWidth-margin, y+iconHeight-margin);
            secondTriangle.addPoint(x+margin, y+iconHeight-margin);
            secondTriangle.addPoint(x+iconWidth-margin, y+margin);

            g2.setColor(firstColor);
            g2.fill(firstTriangle);
            g2.setColor(RendererConstants.getForegroundColor());
            g2.draw(firstTriangle);

            g2.setColor(secondColor);
            g2.fill(secondTriangle);
            g2.setColor(RendererConstants.getForegroundColor());
            g2.draw(secondTriangle);
        }
        else {
            if (firstColor == null && secondColor == null) {
                g2.setColor(RendererConstants.getForegroundColor());
                g2.drawLine(x+margin, y+iconHeight-margin, x+iconWidth-margin, y+iconHeight-margin);
            }
            else {
                g2.setColor(firstColor != null ? firstColor : secondColor);
                // Fill and outline use the same inset box, for example fillRect(1, 1, 14, 14) for
                // a 16 by 16 icon at (0,0) with margin 1.
                g2.fillRect(x+margin, y+margin, iconWidth-2*margin, iconHeight-2*margin);
                g2.setColor(RendererConstants.getForegroundColor());
                g2.drawRect(x+margin, y+margin, iconWidth-2*margin, iconHeight-2*margin);
            }
        }

        // Only the color is restored, as it is the only Graphics state these paint steps change.
        g.setColor(lastUsed);
    }

    // Members.
    private int iconWidth;
    private int iconHeight;
    private Color firstColor;
    private Color secondColor;
    private int margin = 1;
}
