/*
 * Caches one rendered image per layer id, produced by Layer2dImageGenerator at a size the
 * properties provider picks from a tag. create fills the cache for elements whose id is missing,
 * and smartGet serves cached images or generates one on a miss. clearRendererBuffer empties the
 * cache and notifies registered listeners, while clearStructure empties it silently. Helpers
 * resize images for tooltips and selected cells.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.basic.logger.DurationTrackerLogger;
import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.picture.PictureUtil;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.swing.layer.LayerImagePropertiesProviderIF;
import com.solsadex.junon.swing.operation.OperationModel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * Gere les {@link BufferedImage} qui corresponde aux {@link NLayer} du projet.
 * Les images sont mises en cache par id de couche. Etape: create, puis appeler smartGet.
 */
public class Layer2dImageEngine
{
   /** Logger */
   private static final LoggerIF LOGGER = Logger.getLogger(Layer2dImageEngine.class);
   
   /**
    * Keyed by layer id; only non-null images are stored, so a failed render is tried again on the
    * next lookup.
    */
   private final Map<Integer, BufferedImage> rendererBuffer = new HashMap<>();

   private final LayerImagePropertiesProviderIF imagePropertyProvider;
   private final Layer2dImageGenerator imageGenerator;

   private final EventListenerList listeners = new EventListenerList();
   
   /**
    * Margin in pixels on each side of a selected cell's image; TWO_INSET is 4.
    */
   public final static int INSET = 2;
   public final static int TWO_INSET = 2*INSET;

	public Layer2dImageEngine(LayerImagePropertiesProviderIF imagePropertyProvider, NClass nClass)
	{
      this.imagePropertyProvider = imagePropertyProvider;
			
		imageGenerator = new Layer2dImageGenerator(nClass);
	}
   
   public void blockRender()
   {
      // From now on the generator yields black placeholder images; images already cached stay.
      imageGenerator.blockRender();
	}

   public LayerImagePropertiesProviderIF getImagePropertiesProvider()
   {
      return imagePropertyProvider;
   }
   
   private BufferedImage get(int layerId)
   {
      return rendererBuffer.get(layerId);
   }


   public BufferedImage smartGet(int layerId, NLayer layer, int cellWidth, String tag)
   {
      // On a hit the cached image is returned whatever cellWidth or tag is passed; those only
      // matter on a miss.
      BufferedImage result = get(layerId);

      if(result == null)
      {
         return addNew(layer, cellWidth, tag);
      }

      return result;
   }

   
   /**
    * 
    * @param rawImage
    *           the raw vignette
    * @param cellDimension
    *           size of the cell
    * @return the size of the rescaled image
    */
   private Dimension getNewTooltipImageSize(BufferedImage rawImage, Dimension cellDimension)
   {
      // The rescaled size is truncated to whole pixels.
      Double coef = PictureUtil.getRescalingCoef(rawImage.getWidth(), rawImage.getHeight(), //
            cellDimension.width, cellDimension.height);

      int imageWidth = (int) (rawImage.getWidth() * coef);
      int imageHeight = (int) (rawImage.getHeight() * coef);
      return new Dimension(imageWidth, imageHeight);
   }
   
   public BufferedImage getWellDisplayesTooltipPicture(BufferedImage rawImage, Dimension cellDimension)
   {
      BufferedImage resultImage = null;

      // A null image gives null; otherwise the result is a new ABGR image exactly the rescaled
      // size.
      if(rawImage != null)
      {
         Dimension dim = getNewTooltipImageSize(rawImage, cellDimension);

         resultImage = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_4BYTE_ABGR);
         Graphics2D g2 = resultImage.createGraphics();
         g2.drawImage(rawImage, 0, 0, dim.width, dim.height, null);
      }

      return resultImage;
   }
   
   public BufferedImage getWellDisplayedPicture(BufferedImage rawImage, boolean isSelected, Dimension cellDimension)
   {
     
      // Unselected cells get the raw image itself, not a copy.
      if (!isSelected) // if the cell is not selected
      {
         return rawImage;
      }

      int decal = 2 * INSET;
      // Width follows the cell and height follows the image: a 100-wide cell with a 60-high image
      // draws at 96x56.
      Dimension newDimension = new Dimension(cellDimension.width - decal, rawImage.getHeight() - decal);
      return scale(rawImage, newDimension);
   }
   
   private BufferedImage scale(BufferedImage sourceImage, Dimension cellSize)
   {
      BufferedImage resultImage = null;
      if(sourceImage != null)
      {
         // The canvas keeps the source size, and the image is drawn at offset 2,2, leaving a
         // transparent margin.
         resultImage = new BufferedImage(sourceImage.getWidth(), sourceImage.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
         Graphics2D graphics2D = resultImage.createGraphics();
         
         int newWidth = (int) cellSize.getWidth();
         int newHeight = (int) cellSize.getHeight();

         graphics2D.drawImage(sourceImage,INSET,INSET,newWidth, newHeight, null);

      }
      return resultImage;
   }


   public void create(List<NC10nGraphElemType> elements, OperationModel operationModel)
   {
      // Any exception is logged and ends the loop, leaving the images made so far cached.
      try(DurationTrackerLogger dtl = new DurationTrackerLogger("Create All layer images", LOGGER))
      {
         // On peuple les vignettes
         for(NC10nGraphElemType element : elements)
         {
            // Only ids not yet cached are rendered, so calling create again only fills in the
            // gaps.
            if ( rendererBuffer.get(element.getLayer().getId()) == null)
            {
               dtl.addEvent("addNew " + element.getLayer());
               // FRONT or DEFAULT selects the image size from the provider, depending on whether
               // the operation model marks the layer as part or precut.
               addNew(element.getLayer(), element.getCellWidth(), operationModel.isPartOrPrecut(element.getLayer()) ? "FRONT" : "DEFAULT");
            }
         }
      }
      catch(Exception e)
      {
         LOGGER.error(null, e);
      }
   }


   public BufferedImage addNew(NLayer layer, int cellWidth, String tag)
   {
      // Always renders and overwrites any cached image for this id.
      BufferedImage img = imageGenerator.generateImage(layer, cellWidth, imagePropertyProvider.getImgSize(tag));

      if(img != null)
      {
         rendererBuffer.put(layer.getId(), img);
      }
      return img;
   }
   
   public BufferedImage getUncachedImage(NLayer layer, int cellWidth, Dimension imageDim)
   {
     // Bypasses the cache and uses the given size instead of a tag.
     return imageGenerator.generateImage(layer, cellWidth, imageDim);
   }

   public int getSize()
   {
      return rendererBuffer.size();
   }

   public void clearRendererBuffer(ImageBufferEvent evt)
   {
      rendererBuffer.clear();
      // Listeners are called after clearing, so they see an empty cache.
      fireImageBufferCleared(evt);
   }

   public void addImageBufferClearedListener(ImageBufferCleared listener)
   {
      listeners.add(ImageBufferCleared.class, listener);
   }
   
   private void fireImageBufferCleared(ImageBufferEvent evt)
   {
      for(ImageBufferCleared b : listeners.getListeners(ImageBufferCleared.class))
      {
         b.rendererBufferIsCleared(evt);
      }
   }

   public void clearStructure()
   {
      // Same as clearRendererBuffer but without notifying listeners.
      rendererBuffer.clear();
   }
}
