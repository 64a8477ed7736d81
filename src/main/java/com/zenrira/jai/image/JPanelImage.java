/*
 * Swing panel that draws one image at its top-left corner and takes the image's size as its
 * preferred size.
 */
package com.zenrira.jai.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JPanelImage extends JPanel
{
    private Image mImage;

    public JPanelImage()
    {
        super();
    }

    public JPanelImage(LayoutManager layout)
    {
        super(layout);
    }

    public JPanelImage(LayoutManager layout, boolean isDoubleBuffered)
    {
        super(layout, isDoubleBuffered);
    }

    public JPanelImage(boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
    }

    public Image getImage()
    {
        return mImage;
    }

    /**
     * With no image, the normal JPanel sizing applies; otherwise the panel itself serves as the
     * ImageObserver when the width and height are read.
     */
    public Dimension getPreferredSize()
    {
        if (mImage == null)
        {
            return super.getPreferredSize();
        }
        return new Dimension(mImage.getWidth(this), mImage.getHeight(this));
    }

    public void paint(Graphics g)
    {
        // Clears up to the maximum size before drawing, so a smaller replacement image leaves no
        // part of the previous one visible.
        g.clearRect(0, 0, getMaximumSize().width, getMaximumSize().height);
        g.drawImage(mImage, 0, 0, this);
    }

    public void setImage(Image pImage)
    {
        mImage = pImage;
    }
}
