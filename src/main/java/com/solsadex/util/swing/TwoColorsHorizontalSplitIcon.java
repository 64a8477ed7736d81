/*
 * Icon that splits its inset rectangle into a top half filled with the first color and a bottom
 * half filled with the second, each outlined in the RendererConstants foreground color. It reuses
 * the size, margin and colors kept by TwoColorsIcon through its getters, and replaces only the
 * painting. With one color set, the whole inset area is filled; with none, a single line is drawn
 * along the bottom.
 */
package com.solsadex.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

public class TwoColorsHorizontalSplitIcon extends TwoColorsIcon {

    public TwoColorsHorizontalSplitIcon(int size) {
        super(size);
    }

    public TwoColorsHorizontalSplitIcon(int iconWidth, int iconHeight) {
        super(iconWidth, iconHeight);
    }

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        final Graphics2D g2 = (Graphics2D)g;
        // Saved so the caller's Graphics color can be restored at the end, since every branch
        // changes it.
        final Color lastUsed = g.getColor();

        final Point pointE = new Point(x+getMargin(), y+getMargin());
        final Point pointF = new Point(x+getIconWidth()-getMargin(), y+getMargin());

        final Point pointG = new Point(x+getMargin(), y+getIconHeight()-getMargin());
        final Point pointH = new Point(x+getIconWidth()-getMargin(), y+getIconHeight()-getMargin());

        // Integer division truncates, so for a 15-high icon (1+14)/2 = 7 and the top half is one
        // pixel shorter than the bottom.
        final Point pointI = new Point(pointE.x, (pointE.y+pointG.y)/2);
        final Point pointJ = new Point(pointF.x, (pointF.y+pointH.y)/2);

        if (getFirstColor() != null && getSecondColor() != null) {
            Polygon firstSquare = new Polygon();
            firstSquare.addPoint(pointE.x, pointE.y);
            firstSquare.addPoint(pointF.x, pointF.y);
            firstSquare.addPoint(pointJ.x, pointJ.y);
            firstSquare.addPoint(pointI.x, pointI.y);

            Polygon secondSquare = new Polygon();
            secondSquare.addPoint(pointH.x, pointH.y);
            secondSquare.addPoint(pointG.x, pointG.y);
            secondSquare.addPoint(pointI.x, pointI.y);
            secondSquare.addPoint(pointJ.x, pointJ.y);

            g2.setColor(getFirstColor());
            g2.fill(firstSquare);
            g2.setColor(RendererConstants.getForegroundColor());
            g2.draw(firstSquare);

            g2.setColor(getSecondColor());
            g2.fill(secondSquare);
            g2.setColor(RendererConstants.getForegroundColor());
            g2.draw(secondSquare);
        }
        else {
            if (getFirstColor() == null && getSecondColor() == null) {
                g2.setColor(RendererConstants.getForegroundColor());
                g2.drawLine(x+getMargin(), y+getIconHeight()-getMargin(), x+getIconWidth()-getMargin(), y+getIconHeight()-getMargin());
            }
            else {
                g2.setColor(getFirstColor() != null ? getFirstColor() : getSecondColor());
                g2.fillRect(x+getMargin(), y+getMargin(), getIconWidth()-2*getMargin(), getIconHeight()-2*getMargin());
                g2.setColor(RendererConstants.getForegroundColor());
                g2.drawRect(x+getMargin(), y+getMargin(), getIconWidth()-2*getMargin(), getIconHeight()-2*getMargin());
            }
        }

        g.setColor(lastUsed);
    }

}
