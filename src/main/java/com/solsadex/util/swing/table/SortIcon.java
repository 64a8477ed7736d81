/*
 * Icon that draws a filled triangle, pointing up when order is true and down otherwise, followed
 * by the sort position number when orderPos is above 0. The public constructor uses an 8-pixel
 * arrow with no margin (decal) in the renderer foreground color; the private one sets margin, size
 * and color for the menu constants. The foreground color is read at construction, so the static
 * icons keep the value read when the class loads.
 */
package com.solsadex.util.swing.table;

import com.solsadex.util.swing.RendererConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;

public class SortIcon implements Icon
{
    public static final SortIcon ORDER_ICON = new SortIcon(true, 0);
    public static final SortIcon REVERSE_ORDER_ICON = new SortIcon(false, 0);

    public static final SortIcon MENU_ORDER_ICON = new SortIcon(true, 5, 6, Color.BLACK, 0);
    public static final SortIcon MENU_REVERSE_ORDER_ICON = new SortIcon(false, 5, 6, Color.BLACK, 0);

    private boolean order;
    private int orderPos;
    private Color color;
    private int arrowSize;
    private int decal;

    /** Creates a new instance of SortIcon */
    public SortIcon(boolean order, int orderPos)
    {
        this(order, 0, 8, RendererConstants.getForegroundColor(), orderPos);
    }

    /** Creates a new instance of SortIcon */
    private SortIcon(boolean order, int decal, int arrowSize, Color color, int orderPos)
    {
        this.order = order;
        this.decal = decal;
        this.color = color;
        this.arrowSize = arrowSize;
        this.orderPos = orderPos;
    }

    @Override
    public int getIconHeight()
    {
        // Example: MENU_ORDER_ICON has arrowSize 6 and decal 5, so the height is 6 + 10 = 16;
        // ORDER_ICON is 8.
        return arrowSize + 2 * decal;
    }

    @Override
    public int getIconWidth()
    {
        // The width doubles to leave room for the number: an arrow of 8 with decal 0 and orderPos
        // 2 gives 16.
        return orderPos > 0 ? 2 * (arrowSize + decal) : arrowSize + 2 * decal;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Color previousColor = g.getColor();

        // The triangle spans x to x2 and y to y2, and the decal widens only the far edges: with
        // decal 5 and arrow 6, x2 is x + 11 and xm is x + 5.
        int x2 = x + decal + arrowSize;
        int xm = x + decal / 2 + arrowSize / 2;

        int y2 = y + decal + arrowSize;
        int yb = y + arrowSize / 3;
        int y2b = y2 - arrowSize / 3;

        if (order)
        {
            g.setColor(color);

            int[] xPoints =
            {
                x, xm, x2
            };
            int[] yPoints =
            {
                y2, y, y2
            };

            g.drawPolygon(xPoints, yPoints, 3);
            g.fillPolygon(xPoints, yPoints, 3);
        }
        else
        {
            g.setColor(color);

            int[] xPoints =
            {
                x, xm, x2
            };
            int[] yPoints =
            {
                y, y2, y
            };

            g.drawPolygon(xPoints, yPoints, 3);
            g.fillPolygon(xPoints, yPoints, 3);
        }

        if (orderPos > 0)
        {
            g.setColor(RendererConstants.getForegroundColor());

            Font previousFont = g.getFont();
            g.setFont(previousFont.deriveFont(0.96f * arrowSize).deriveFont(Font.PLAIN));

            if (order)
            {
                // The number starts at x2. For an up arrow its baseline is raised by a third of
                // the arrow size; for a down arrow it sits at the bottom edge.
                g.drawString("" + orderPos, x2, y2b);
            }
            else
            {
                g.drawString("" + orderPos, x2, y2);
            }

            g.setFont(previousFont);
        }

        // The color and font are restored, so the Graphics is handed back with its previous state.
        g.setColor(previousColor);
    }
}
