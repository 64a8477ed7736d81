/*
 * Builds one image from a stack of PictoRows. processLayout must run first: it sizes the rows,
 * stacks them top to bottom, chains each row's details and centres narrower detail strips against
 * the widest. getNewImage paints the rows on white. When withBorder is set, it also draws a frame,
 * a vertical divider after the widest header and a line under each row.
 */
package com.solsadex.util.jasper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class RowPictoBlock
{
    final List<PictoRow> rows = new ArrayList<>();

    private boolean withBorder;

    /**
     * The first row is added here, so the list starts non-empty and getBoundingBox has a row to
     * start from.
     */
    public RowPictoBlock(PictoRow firstRow, boolean withBorder)
    {
        rows.add(firstRow);
        this.withBorder = withBorder;
    }

    public void addRow(PictoRow row)
    {
        rows.add(row);
    }

    public void processLayout()
    {
        // Each row's height is read after compatToMini, so the next row starts below the scaled
        // pictures. Rows 40 and 30 high get y=0 and y=40.
        int lastY = 0;
        for (PictoRow row : rows) {
            row.compatToMini();
            row.setY(lastY);
            lastY += row.getBoundingBox().height;
        }

        int maxWidth = 0;
        for (PictoRow row : rows) {
            row.processXLocation();
            if (row.getDetailWidth() > maxWidth) {
                maxWidth = row.getDetailWidth();
            }
        }

        // second decal to adjust to max witdth
        for (PictoRow row : rows) {
            if (row.getDetailWidth() < maxWidth) {
                // Half the gap shifts only the details: with maxWidth 300 and a row measuring 240,
                // that row's details move right by 30.
                int diff = (maxWidth - row.getDetailWidth()) / 2;
                row.decalDetailX(diff);
            }

        }
    }

    public Rectangle getBoundingBox()
    {
        Rectangle rect = null;
        for (PictoRow row : rows) {
            if (rect == null) {
                rect = row.getBoundingBox();
            } else {
                rect.add(row.getBoundingBox());
            }
        }
        return rect;
    }

    /**
     * Vertical line at x equal to the widest header goal width, spanning the inner box height.
     * Headers 80 and 120 wide give x=120.
     */
    public Line2D getHoriLine()
    {
        int maxHoriLimit = 0;
        for (PictoRow row : rows) {
            int value = row.getHeaderWidth();
            if (value > maxHoriLimit) {
                maxHoriLimit = value;
            }
        }
        Rectangle bb = getInnerBB();
        return new Line2D.Double(maxHoriLimit, bb.y, maxHoriLimit, bb.y + bb.height);
    }

    /**
     * Shrinks the box by one pixel on each side, so the 2-pixel stroke, centred on the path, stays
     * inside the image.
     */
    public Rectangle getInnerBB()
    {
        Rectangle globalBB = getBoundingBox();
        globalBB.x++;;
        globalBB.y++;
        globalBB.width -= 2;
        globalBB.height -= 2;
        return globalBB;
    }

    public BufferedImage getNewImage()
    {
        Rectangle bb = getBoundingBox();
        BufferedImage img = new BufferedImage(bb.width, bb.height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = img.createGraphics();
        g2.setColor(Color.white);
        g2.fill(bb);
        for (PictoRow row : rows) {
            row.draw(g2);
        }
        if (withBorder) {
            Rectangle innerBB = getInnerBB();
            drawBlackRectangle(g2, innerBB);
            // draw the line between
            drawBlackLine(g2, getHoriLine());
            // Draws a line along the bottom edge of each row, from just right of the row's left
            // edge across the inner box width.
            for (PictoRow row : rows) {
                Rectangle rowbb = row.getBoundingBox();
                Line2D line = new Line2D.Double(rowbb.getX() + 1, rowbb.getY() + rowbb.getHeight(), rowbb.getX() + innerBB.getWidth(),
                        rowbb.getY() + rowbb.getHeight());
                drawBlackLine(g2, line);
            }
        }
        return img;
    }

    public void setStroke(Graphics2D g2)
    {
        g2.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
    }

    public void drawBlackRectangle(Graphics2D g2, Rectangle rect)
    {
        Color c = g2.getColor();
        g2.setColor(Color.BLACK);
        setStroke(g2);
        g2.draw(rect);
        g2.setColor(c);

    }

    /**
     * Restores only the colour; the 2-pixel stroke stays set on g2 afterwards.
     */
    public void drawBlackLine(Graphics2D g2, Line2D line)
    {
        Color c = g2.getColor();
        g2.setColor(Color.BLACK);
        setStroke(g2);
        g2.draw(line);
        g2.setColor(c);
    }

}
