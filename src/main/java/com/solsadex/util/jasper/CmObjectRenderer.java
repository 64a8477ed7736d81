/*
 * Draws a CmRenderableIF into an offscreen RGB image filled with the cell background color, then
 * places that image in the report area. Without a detail id, the image size comes from the aspect
 * of the item's minimal display zone, capped at 768 high or 1024 wide, and the image is stretched
 * over the whole target. With a detail id, the image takes the detail's size and is centered, and
 * it is shrunk to the target's width or height unless it fits strictly inside.
 */
package com.solsadex.util.jasper;

import com.solsadex.util.swing.RendererConstants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.renderers.AbstractRenderToImageDataRenderer;

/** Manages cm render for a CmRenderableIF object 
 *
 */
@SuppressWarnings("JavadocReference")
public class CmObjectRenderer extends AbstractRenderToImageDataRenderer {
	/** Factory method
	 *
	 * @param renderableItem
	 * @return A new instance of CmObjectRenderer
	 */
	public static CmObjectRenderer getRenderer(CmRenderableIF renderableItem) {
		return new CmObjectRenderer(renderableItem);
	}

    /** Factory method with a custom ID
     *
     * @param renderableItem
     * @param detailId
     * @return A new instance of CmObjectRenderer
     */
    public static CmObjectRenderer getRenderer(CmRenderableIF renderableItem, String detailId) {
		return new CmObjectRenderer(renderableItem, detailId);
	}

	private final CmRenderableIF renderableItem;
    /**
     * A null detail id selects whole-item mode in both the sizing and the drawing steps.
     */
    private String detailId;

    /** Constructor <br>
	 * @param renderableItem CmRenderableIF item to render
	 */
    public CmObjectRenderer(CmRenderableIF renderableItem) {
		this.renderableItem = renderableItem;
	}

    /** Constructor
     * @param renderableItem CmRenderableIF item to render
     * @param detailId ID of the detail of the item to render
     */
	public CmObjectRenderer(CmRenderableIF renderableItem, String detailId) {
		this.renderableItem = renderableItem;
		this.detailId = detailId;
	}

	/**
	 * @see ImageRenderer#render(JasperReportsContext , Graphics2D ,Rectangle2D )
	 */
	@Override
	public void render(JasperReportsContext jasperReportsContext, Graphics2D renderer, Rectangle2D rectangleVisu) throws JRException {
		Dimension dim=renderableItem.getMinimalDisplayZone();
		if(detailId!=null) {
			dim.setSize(renderableItem.getSizeOfItem(detailId));
		} else {
			// The larger ratio picks the side that is fixed. A 400x200 zone gives ratioW 2, so the
			// size is 1024x512. A 200x400 zone gives 384x768. A square zone makes both ratios
			// equal, matches ratioH and gives 768x768.
			double ratioH=(double)dim.height/(double)dim.width;
			double ratioW=(double)dim.width/(double)dim.height;
			double max=ratioW>ratioH?ratioW:ratioH;

			if(max==ratioH) {
				dim.setSize((int)(768d/ratioH), 768);
			} else {
				dim.setSize(1024, (int)(1024d/ratioW));
			}
		}
		Rectangle rect=new Rectangle(dim);

		BufferedImage imageBuffer = new BufferedImage(dim.width,dim.height,BufferedImage.TYPE_INT_RGB);
		Graphics background = imageBuffer.getGraphics();
		background.setColor(RendererConstants.getCellBackgroundColor());
		background.fillRect(0, 0, (int)dim.getWidth(), (int)dim.getHeight());

		try {
			if(this.detailId==null) {
				// The item draws through a fresh graphics of the image, into a rectangle at the
				// origin with the image's size.
				this.renderableItem.render(imageBuffer.getGraphics(), rect);
			} else {
				this.renderableItem.render(imageBuffer.getGraphics(), rect, detailId);
			}

			ImageIcon imgIco = new ImageIcon(imageBuffer);

			if(detailId==null){
				// The image is stretched to the full target rectangle, so its aspect ratio is not
				// kept.
				renderer.drawImage(imageBuffer,(int)rectangleVisu.getX(),(int)rectangleVisu.getY(),(int)rectangleVisu.getWidth(),(int)rectangleVisu.getHeight(),null,imgIco.getImageObserver());
			} else {
				if(dim.width>dim.height) {
					//horizontale
					if(!(dim.width<rectangleVisu.getWidth() && dim.height<rectangleVisu.getHeight())) {
						double ratioW=(double)dim.height/(double)dim.width;
						dim.setSize(rectangleVisu.getWidth(), rectangleVisu.getWidth()*ratioW);
					}
					renderer.drawImage(imageBuffer,(int)(rectangleVisu.getX()+(rectangleVisu.getWidth()-dim.width)/2),(int)(rectangleVisu.getY()+(rectangleVisu.getHeight()-dim.height)/2),dim.width,dim.height,null,imgIco.getImageObserver());
				} else {
					//verticale
					if(!(dim.width<rectangleVisu.getWidth() && dim.height<rectangleVisu.getHeight())) {
						double ratioH=(double)dim.width/(double)dim.height;
						dim.setSize(rectangleVisu.getHeight()*ratioH,rectangleVisu.getHeight());
					}
					renderer.drawImage(imageBuffer,(int)(rectangleVisu.getX()+(rectangleVisu.getWidth()-dim.width)/2),(int)(rectangleVisu.getY()+(rectangleVisu.getHeight()-dim.height)/2),dim.width,dim.height,null,imgIco.getImageObserver());
				}
			}

		} catch (Exception ex) {
			// Any exception from the item's rendering is wrapped so that Jasper sees a
			// JRException.
			throw new JRException(ex);
		}

	}

	@Override
	public Dimension2D getDimension(JasperReportsContext jasperReportsContext) throws JRException {
		// No intrinsic size is reported for this renderer.
		return null;
	}

}
