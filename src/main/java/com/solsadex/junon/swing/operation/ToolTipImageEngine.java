package com.solsadex.junon.swing.operation;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.swing.layer2d.ImageBufferCleared;
import com.solsadex.junon.swing.layer2d.ImageBufferEvent;
import com.solsadex.junon.swing.layer2d.Layer2dImageEngine;

/**
 * Engine d'image pour tooltip
 *  
 *
 */
public class ToolTipImageEngine extends Layer2dImageEngine
{


	/**
	 * Constructeur
	 * @param parentEngine
	 * @param nClass
	 */
	public ToolTipImageEngine(Layer2dImageEngine parentEngine, NClass nClass)
	{
		// Image properties come from the parent engine, apart from the fixed tooltip size.
		super(new ToolTipImageEngineImagePropertiesProvider(parentEngine), nClass);
		
		parentEngine.addImageBufferClearedListener(new ImageBufferLink());
		
	}


	/** 
	 * Permet de relier cette engine à l'engine parente pour synchroniser le clear de l'engine  
	 *
	 */
	private class ImageBufferLink implements ImageBufferCleared
	{

		/** 
		 * Ne transfère que le cas structure_changed
		 */
		@Override
		public void rendererBufferIsCleared(ImageBufferEvent event){
			
			// Only structure changes clear this engine's buffer; other parent clears leave the
			// tooltip images in place.
			if(event == ImageBufferEvent.structure_changed)
			{
				clearRendererBuffer(event);
			}
		}
	}
}
