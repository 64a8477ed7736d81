/*
 * Shows a Boolean as an icon in a Jasper report. The icon is picked once, in the constructor:
 * EMPTY for null, TICK_GREEN for true and DELETE for false. Rendering paints it into an ARGB
 * buffer and draws it at its natural size.
 */
package com.solsadex.util.jasper;

import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.renderers.AbstractRenderToImageDataRenderer;

/** Cm Jasper renderer for a Boolean value
 *
 */
public class JasperBooleanRenderer extends AbstractRenderToImageDataRenderer{

	public static JasperBooleanRenderer getRenderer(Boolean value) {
		return new JasperBooleanRenderer(value);
	}

	private final Icon icon;

	/** Constructor <br>
	 * @param value of the column
	 */
	public JasperBooleanRenderer(Boolean value) {
		if(value==null) {
			icon=IconManagement.getIcon(IconKey.EMPTY);
		} else if(value) {
			icon=IconManagement.getIcon(IconKey.TICK_GREEN);
		} else {
			icon=IconManagement.getIcon(IconKey.DELETE);
		}
	}

	/**
	 * @see ImageRenderer#render(JasperReportsContext , Graphics2D ,Rectangle2D )
	 */
	@Override
	public void render(JasperReportsContext jasperReportsContext, Graphics2D graphicContext, Rectangle2D rd) throws JRException {
		int w=icon.getIconWidth();
		int h=icon.getIconHeight();
		// The buffer has exactly the icon's size, so the icon is drawn without scaling.
		BufferedImage imageBuffer = new BufferedImage(w,h, BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null,imageBuffer.getGraphics(),0,0);
		ImageIcon imgIco = new ImageIcon(imageBuffer);
		// The icon is centered only when the area is strictly larger in both dimensions; for
		// example, a 16x16 icon in a 40x20 area lands 12 and 2 pixels in. Otherwise it is drawn at
		// the top-left corner at full size.
		if(rd.getWidth()>w && rd.getHeight()>h ) {
			graphicContext.drawImage(imageBuffer,(int)(rd.getX()+(rd.getWidth()-w)/2),(int)(rd.getY()+(rd.getHeight()-h)/2),w,h,null,imgIco.getImageObserver());
		} else {
			graphicContext.drawImage(imageBuffer,(int)rd.getX(),(int)rd.getY(),w,h,null,imgIco.getImageObserver());
		}
	}

	/**
	 * @see ImageRenderer#getDimension(JasperReportsContext)
	 */
	@Override
	public Dimension2D getDimension(JasperReportsContext jasperReportsContext) throws JRException {
		// The reported size is the icon's own, and null is returned only when there is no icon.
		return icon==null?null:new Dimension(icon.getIconWidth(),icon.getIconHeight());
	}
}
