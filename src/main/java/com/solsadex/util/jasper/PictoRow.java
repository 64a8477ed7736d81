/*
 * Lays out a header picture followed on the same line by its detail pictures. compatToMini scales
 * the details to the header's image height, setY puts everything on one line, and processXLocation
 * chains the details rightwards from the header. RowPictoBlock then measures and shifts the
 * details.
 */
package com.solsadex.util.jasper;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PictoRow
{
    private final PictoPicture mainElement;

    private final List<PictoPicture> detailsElement = new ArrayList<>();

    public PictoRow(PictoPicture mainElement)
    {
        this.mainElement = mainElement;

    }

    public void setY(int y)
    {
        mainElement.setY(y);
        for (PictoPicture pic : detailsElement) {
            pic.setY(y);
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
     * Uses the header's natural image height, not its goal height, so resizing the header with
     * setHeight doesn't change the target used here.
     */
    public void compatToMini()
    {
        int height = mainElement.getHeight();
        for (PictoPicture pic : detailsElement) {
            pic.strechToHeight(height);
        }
    }

    /**
     * Starts the chain from the header, so the first detail begins at the header's x plus its goal
     * width. A header at x=0 that is 80 wide puts the first detail at x=80.
     */
    public void processXLocation()
    {
        PictoPicture previousElement = mainElement;
        for (PictoPicture pictoPicture : detailsElement) {
            pictoPicture.setX(previousElement.getX() + previousElement.getGoalWidth());
            previousElement = pictoPicture;
        }
    }
    
    public Rectangle getBoundingBox() {
        Rectangle rect = mainElement.getBoundingBox();
        for (PictoPicture pictoPicture : detailsElement) {
            rect.add(pictoPicture.getBoundingBox());
        }
        return rect;
    }
    
    public void draw(Graphics2D g2)
    {
        mainElement.draw(g2);
        for (PictoPicture pictoPicture : detailsElement) {
            pictoPicture.draw(g2);
        }
    }

    /**
     * The union starts at the origin, so the width runs from x=0 to the rightmost detail edge and
     * includes the header's span before the details. With no details it is 0.
     */
    public int getDetailWidth()
    {
        Rectangle rect = new Rectangle(0, 0, 0, 0);
        for (PictoPicture pictoPicture : detailsElement) {
            rect.add(pictoPicture.getBoundingBox());
        }
        return rect.width;
    }

    public void decalDetailX(int diff)
    {
        for (PictoPicture pic : detailsElement) {
            pic.setX(pic.getX() + diff);
        }
    }

    public int getHeaderWidth()
    {
        return mainElement.getGoalWidth();
    }

    /**
     * Only the header picture decides equality and hash.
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
        final PictoRow other = (PictoRow) obj;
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
