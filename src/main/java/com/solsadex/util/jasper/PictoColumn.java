/*
 * Arranges one header picture and its detail pictures as a column. setX and setY move every
 * picture to one point. processXLocation then spreads the details from left to right, and
 * handleDetailPosition drops them below the header and centres a lone detail. compatToMini and
 * setHeight rescale pictures by aspect ratio, and the bounding-box and draw methods read the
 * positions those steps leave in the shared PictoPicture objects.
 */
package com.solsadex.util.jasper;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PictoColumn
{
    private final PictoPicture mainElement;

    private final List<PictoPicture> detailsElement = new ArrayList<>();

    public PictoColumn(PictoPicture mainElement)
    {
        this.mainElement = mainElement;

    }

    /**
     * Puts the header and every detail on the same y; handleDetailPosition later moves the details
     * below the header.
     */
    public void setY(int y)
    {
        mainElement.setY(y);
        for (PictoPicture pic : detailsElement) {
            pic.setY(y);
        }
    }

    public void setX(int x)
    {
        mainElement.setX(x);
        for (PictoPicture pic : detailsElement) {
            pic.setX(x);
        }
    }

    /**
     * @return the mainElement
     */
    public PictoPicture getMainElement()
    {
        return mainElement;
    }

    public void addDetailPicture(PictoPicture detailPicture)
    {
        detailsElement.add(detailPicture);
    }

    /**
     * Rescales only the details to the given height, keeping each image's aspect ratio, while the
     * header keeps its size.
     */
    public void compatToMini(int maxHeaderHeight)
    {
        for (PictoPicture pic : detailsElement) {
            pic.strechToHeight(maxHeaderHeight);
        }
    }

    /**
     * The first detail keeps its x, and each later one starts at the previous one's x plus that
     * one's goal width. For example, details 40, 30 and 20 wide starting at x=10 end up at x=10,
     * 50 and 80.
     */
    public void processXLocation()
    {
        PictoPicture previousElement = null;
        for (PictoPicture pictoPicture : detailsElement) {
            if (previousElement != null) {
                pictoPicture.setX(previousElement.getX() + previousElement.getGoalWidth());
            }
            previousElement = pictoPicture;
        }
    }

    /**
     * Every detail moves to the header's y plus divisionLocation. With zero or one detail, that
     * detail is centred under the header: a column 100 wide and a detail 60 wide give decalX 20,
     * and a detail wider than the header gets a negative shift. The shift adds to the current x,
     * so a later setX would undo it.
     */
    public void handleDetailPosition(int divisionLocation)
    {

        for (PictoPicture pictoPicture : detailsElement) {

            pictoPicture.setY(mainElement.getY() + divisionLocation);
        }

        int detailCount = detailsElement.size();

        int columnWidth = mainElement.getGoalWidth();

        if (detailCount < 2) {
            for (PictoPicture pictoPicture : detailsElement) {
                int decalX = (columnWidth - pictoPicture.getGoalWidth()) / 2;
                pictoPicture.setX(pictoPicture.getX() + decalX);
            }
        }

    }

    /**
     * Returns null when there are no details; otherwise it grows the fresh rectangle from the
     * first detail's getBoundingBox to cover the rest.
     */
    public Rectangle getDetailBoundingBox()
    {
        Rectangle rect = null;
        for (PictoPicture pictoPicture : detailsElement) {
            if (rect == null) {
                rect = pictoPicture.getBoundingBox();
            } else {
                rect.add(pictoPicture.getBoundingBox());
            }
        }
        return rect;
    }

    public Rectangle getBoundingBox()
    {
        Rectangle rect = mainElement.getBoundingBox();
        Rectangle detailRect = getDetailBoundingBox();
        if (detailRect != null) {
            rect.add(detailRect);
        }
        return rect;
    }

    public void draw(Graphics2D g2)
    {
        mainElement.draw(g2);
        Rectangle bb = mainElement.getBoundingBox();
        for (PictoPicture pictoPicture : detailsElement) {
            pictoPicture.draw(g2);
        }
    }

    /**
     * Starts from an empty rectangle at the origin, so the size runs from (0,0) to the far corner
     * of the details: one detail at x=50 and 20 wide gives width 70.
     */
    public Dimension getDetailDimension()
    {
        Rectangle rect = new Rectangle(0, 0, 0, 0);
        for (PictoPicture pictoPicture : detailsElement) {
            rect.add(pictoPicture.getBoundingBox());
        }
        return rect.getSize();
    }

    public void decalDetailX(int diff)
    {
        for (PictoPicture pic : detailsElement) {
            pic.setX(pic.getX() + diff);
        }
    }

    public void decalDetailY(int diff)
    {
        for (PictoPicture pic : detailsElement) {
            pic.setY(pic.getY() + diff);
        }
    }

    public int getHeaderWidth()
    {
        return mainElement.getGoalWidth();
    }

    public int getHeaderHeight()
    {
        return mainElement.getGoalHeight();
    }

    /**
     * Equality and hash use only the header picture, so two columns with the same header are equal
     * whatever their details.
     */
    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.mainElement);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PictoColumn other = (PictoColumn) obj;
        return Objects.equals(this.mainElement, other.mainElement);
    }

    public void setHeight(int h)
    {
        mainElement.strechToHeight(h);
        for (PictoPicture pictoPicture : detailsElement) {
            pictoPicture.strechToHeight(h);
        }
    }

}
