/*
 * Supplies image properties for tooltip images. Every tag gets the same fixed 200 by 100 size. The
 * background choice is asked of the parent engine's own provider on each call, so it follows that
 * engine.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.swing.layer.LayerImagePropertiesProviderIF;
import com.solsadex.junon.swing.layer2d.Layer2dImageEngine;

import java.awt.Dimension;

/**
 * <code>LayerImagePropertiesProviderIF</code> dédié aux images de tooltip
 *
 */
class ToolTipImageEngineImagePropertiesProvider  implements LayerImagePropertiesProviderIF
{
	private final  Layer2dImageEngine parentEngine;
	public static final Dimension toolTipImageDim = new Dimension(200, 100); 
	ToolTipImageEngineImagePropertiesProvider(Layer2dImageEngine parent)
	{
		this.parentEngine = parent; 
	}

	@Override
	public Dimension getImgSize(String tag)
	{
		return toolTipImageDim;
	}

	@Override
	public boolean useDefaultBackground() {
		return parentEngine.getImagePropertiesProvider().useDefaultBackground();
	}
	
}
