/*
 * Holds an optional ImageIcon and paints it centered in a component, scaled by a whole-number
 * percentage that keeps the aspect ratio. The image is fitted to the component's width and either
 * its height or a forced cell height. limitZoom caps the scale at 100 so small images are never
 * enlarged. The static getImageBoundingBox overloads do the same geometry for callers with no
 * instance.
 */
package com.solsadex.util.swing.plaf;

import com.solsadex.basic.misc.ValuesConstants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Simple Image renderer adapted for all images with auto-size features (ratio is kept), best image fit.
 */
public class AutoSizeImageComponent {

    private ImageIcon pic;
    private boolean limitZoom;
    /**
     * Defaults to Integer.MIN_VALUE, which is also what the two-argument static overload passes.
     * getScale uses the display height instead whenever ValuesConstants.isNull accepts this value.
     */
    private int forcedCellHeight = Integer.MIN_VALUE;

    /**
     * Leaves limitZoom false and forcedCellHeight at its default.
     */
    public AutoSizeImageComponent ()
    {
		
    }
    
    public AutoSizeImageComponent (boolean limitZoom)
    {
    	this.limitZoom = limitZoom;
    }
    
    public AutoSizeImageComponent (boolean limitZoom, int forcedCellHeight)
    {
    	this.limitZoom 			= limitZoom;
    	this.forcedCellHeight	= forcedCellHeight;
    }
  
    
	/**
     * @param pic the pic to set
     * @return the previous pic
     */
    public ImageIcon setImage(ImageIcon pic) {
    	ImageIcon old = this.pic;
        this.pic = pic;
        return old;
    }

    
	/**
	 * @return the pic
	 */
	public ImageIcon getImage() {
		return pic;
	}

	public int getOriginalWidth() {
        if (pic != null) {
        	return pic.getIconWidth();
        }
        // Returns -1 when no icon is set; getOriginalHeight does the same.
        return -1;
    }

    public int getOriginalHeight() {
        if (pic != null) {
        	return pic.getIconHeight();
        }
        return -1;
    }

    public void paint(Graphics g,JComponent component) {
        // A null Graphics paints nothing; bilinear interpolation smooths the scaled drawing.
        if (g != null) {
        	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            Dimension imageSize = getImageDimension();
            Dimension displayZone = new Dimension(component.getWidth(),component.getHeight());
            
            // The box is null when no picture is set, because getImageDimension then returns null.
            Rectangle bb = getImageBoundingBox(imageSize, displayZone, forcedCellHeight, limitZoom);
	        if(bb != null) {
    	        g.drawImage(getImageToDraw(), bb.x, bb.y, bb.width, bb.height, component);
	        }
        }        
    }

    public static Rectangle getImageBoundingBox(Dimension imageSize,Dimension displayZone) {
	    return getImageBoundingBox(imageSize, displayZone, Integer.MIN_VALUE, false);
    }
    
    /**
     * Returns null if either size is null. Example: a 200x100 image in a 300x300 zone gives hPct
     * 150 and vPct 300, so the scale is 150. That yields 300x150 at (0,75); with limitZoom the
     * scale becomes 100, giving 200x100 at (50,100).
     */
    public static Rectangle getImageBoundingBox(Dimension imageSize,Dimension displayZone, int forcedCellHeight, boolean limitZoom) {
    	if (displayZone != null && imageSize != null)
    	{
    		int dWidth = imageSize.width;
        	int dHeight = imageSize.height;
        	int scale = getScale(imageSize, displayZone, forcedCellHeight, limitZoom);
	        // Integer arithmetic truncates, so the drawn size can fall a pixel short of the zone.
	        dWidth = dWidth*scale/100;
	        dHeight = dHeight*scale/100;
	        
	        // A forced height taller than the zone can make y negative, so the image spills evenly
	        // above and below.
	        int x = (displayZone.width - dWidth) / 2;
	        int y = (displayZone.height - dHeight) / 2;
	        return new Rectangle(x,y,dWidth,dHeight);
    	}
    	return null;
    }
    
    private Image getImageToDraw() {
        if (pic != null) {
        	return pic.getImage();
        }
        return null;
    }

    /**
     * Same geometry as the static overload, but uses this instance's forced height and zoom limit
     * and the component's current size. Returns null when no picture is set.
     */
    public Rectangle getImageBoundingBox (JComponent component) {
    	if (getImageToDraw() != null)
    	{
        	int dWidth = getOriginalWidth();
    	    int dHeight = getOriginalHeight();
    	    Dimension displayZone = new Dimension(component.getWidth(),component.getHeight());
    	    int scale = getScale(getImageDimension(), displayZone,forcedCellHeight,limitZoom);
    	    dWidth=dWidth*scale/100;
    	    dHeight=dHeight*scale/100;
    	    int x=(component.getWidth()-dWidth)/2;
    	    int y=(component.getHeight()-dHeight)/2;
    	    return new Rectangle(x,y,dWidth,dHeight);
    	}
    	return null;
    }

    
    private Dimension getImageDimension()
    {
		Image imageToDraw = getImageToDraw();
		if (imageToDraw != null) return  new Dimension(getOriginalWidth(),getOriginalHeight());
		return null;
    }
    
   
    /**
     * Picks the smaller of the horizontal and vertical percentages so the image fits both ways. It
     * returns 100 when imageSize is null, and that value is also kept by the limitZoom cap.
     */
    private static int getScale(Dimension imageSize,Dimension displayZone,int forcedCellHeight, boolean limitZoom) {
    	int scale=100;
        if (imageSize != null)
        {
            // imageSize.width/100.0 is one percent of the image width in pixels, so the quotient
            // is the width as a percentage.
            int hPct=(int)(displayZone.width/(imageSize.width/100.0));
            int heightToUse = ValuesConstants.isNull(Integer.valueOf(forcedCellHeight)) ? displayZone.height : forcedCellHeight;
            int vPct=(int)(heightToUse/(imageSize.height/100.0));
            if(hPct<vPct) {
                scale=hPct;
            }
            else {
                scale=vPct; 
            }
        }
        // scale < 100 is allowed (zoom out), as result the size of component will be changed
        // (ratio will be kept regarding to dominant size)
        if (limitZoom && scale > 100) scale = 100; 
        return scale;
    }    

}
