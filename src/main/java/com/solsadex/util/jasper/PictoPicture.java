/*
 * Holds one image with a position and a goal drawing size. The goal starts at the image's natural
 * size, and the strech methods rescale it by the image's aspect ratio; getBoundingBox and draw
 * then use that goal size.
 */
package com.solsadex.util.jasper;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Objects;

public class PictoPicture
{
    private final Image image;

    private final String mainKey;

    private int x;

    private int y = 0;

    /**
     * The size the picture is drawn at, unlike getWidth and getHeight, which always read the image
     * itself.
     */
    private int goalWidth;

    private int goalHeight;

    public PictoPicture(String mainKey, Image image)
    {
        this.mainKey = mainKey;
        this.image = image;
        goalWidth = image.getWidth(null);
        goalHeight = image.getHeight(null);
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public int getX()
    {
        return x;
    }

    void setY(int y)
    {
        this.y = y;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return image.getWidth(null);
    }

    public int getHeight()
    {
        return image.getHeight(null);
    }

    public int getGoalWidth()
    {
        return goalWidth;
    }

    public int getGoalHeight()
    {
        return goalHeight;
    }

    /**
     * Works from the image's own size, not the current goal, so repeated calls don't compound, and
     * integer division truncates. A 200x100 image stretched to height 50 gets width 200*50/100 =
     * 100. A zero image height throws ArithmeticException.
     */
    public void strechToHeight(int height)
    {
        goalWidth = getWidth() * height / getHeight();
        goalHeight = height;
    }

    public void strechToWidth(int width)
    {
        goalWidth = width;
        goalHeight = getHeight() * width / getWidth();
    }

    public Rectangle getBoundingBox()
    {
        return new Rectangle(x, y, goalWidth, goalHeight);

    }

    public void draw(Graphics2D g2)
    {
        Rectangle bb = getBoundingBox();
        g2.drawImage(image, bb.x, bb.y, bb.width, bb.height, null);
    }

    /**
     * Identity is the image and key only; position and goal size don't affect equality.
     */
    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 83 * hash + Objects.hashCode(this.image);
        hash = 83 * hash + Objects.hashCode(this.mainKey);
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
        final PictoPicture other = (PictoPicture) obj;
        if (!Objects.equals(this.image, other.image)) {
            return false;
        }
        return Objects.equals(this.mainKey, other.mainKey);
    }

}
