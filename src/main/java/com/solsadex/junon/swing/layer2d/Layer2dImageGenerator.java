/*
 * Renders one layer of a class into a BufferedImage that is cellWidth times the requested width
 * wide. When rendering is blocked or the layer id is -1, it returns a black placeholder. Otherwise
 * it fills a direct byte buffer through JunonRenderVignetteImpl and copies that into a BGR image.
 * Any size that is not positive yields null.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.basic.directbuffer.DirectBufferUtil;
import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.impl.JunonRenderVignetteImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.ByteBuffer;

/**
 * Classe permettant la generation des images de layer.
 */
public class Layer2dImageGenerator
{
   /** Logger */
   private static final LoggerIF LOGGER = Logger.getLogger(Layer2dImageGenerator.class);
   
   private final NClass nClass; //obligatoire l'image dependant du nclass
   /**
    * Only blockRender sets this, and nothing here resets it, so once set it stays set for this
    * generator.
    */
   private boolean isRenderBlocked;

	public Layer2dImageGenerator(NClass nClass)
	{
		this.nClass = nClass;
		
	}

	public void blockRender()
	{
		isRenderBlocked = true;
	}

	public BufferedImage generateImage(NLayer nLayer, int cellWidth, Dimension imageSize)
	{
		// For example, cellWidth 3 and a width of 50 give 150 pixels.
		int usedWidth = cellWidth * imageSize.width;
		BufferedImage dimg;
		// rendu bloque ou couche nulle : on retourne une image de mort
		if((isRenderBlocked || nLayer.getId() == -1) && (usedWidth <= 0 || imageSize.height <= 0))
		{
			dimg = null;
		}
		else if(isRenderBlocked || nLayer.getId() == -1)
		{
		   BufferedImage deadEndImage = new BufferedImage(usedWidth, imageSize.height, BufferedImage.TYPE_4BYTE_ABGR);
			Graphics deG = deadEndImage.createGraphics();
			deG.setColor(Color.BLACK);
			deG.fillRect(0, 0, usedWidth, imageSize.height);
			deG.setColor(Color.WHITE);
			Graphics2D gg2 = (Graphics2D) deG;

			// A null layer gets no text, and other layers get their toString. The baseline starts
			// at the centre, so the text runs right from the middle.
			String title = nLayer.getId() == -1 ? "" : nLayer.toString();
			gg2.drawString("" + title, (int) (usedWidth / 2), (int) (imageSize.height / 2));
			gg2.dispose();
			dimg = deadEndImage;
		}
		else
		{
		   NProject nProject = nClass.getMainProject();
			int width =  usedWidth;
			int height = imageSize.height;

			if(width > 0 && height > 0)
			{
			   // Buffer direct recevant les pixels RGB de la vignette
			   ByteBuffer bdata = DirectBufferUtil.create(width * height * 3);
				
				// The finally block frees the direct buffer even if rendering or the copy throws.
				try
				{
				   JunonRenderVignetteImpl.getInstance().renderVignette(new Dimension(width, height),  nProject, nLayer, bdata);

					dimg = new BufferedImage(usedWidth, imageSize.height, BufferedImage.TYPE_3BYTE_BGR);
					
					// Obtain reference to backing data
					byte[] imgData = ((DataBufferByte) dimg.getRaster().getDataBuffer()).getData();
					// A size mismatch is only logged, and the copy below still runs.
					if(bdata.capacity() != imgData.length)
				      {
				         LOGGER.warn("The size of the vignette does not match the expected size of the generated picture: " + bdata.capacity() + " != " + imgData.length);
				      }

				      bdata.get(imgData);
				}
				finally
				{
	            // Liberation du buffer direct
				   DirectBufferUtil.free(bdata);
				}
			}
			else
			{
				dimg = null;
			}
		}
		
		return dimg;
	}
}
