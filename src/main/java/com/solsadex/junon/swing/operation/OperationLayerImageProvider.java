/*
 * Produces layer images for one NClass by delegating to a Layer2dImageGenerator built once in the
 * constructor. getImage passes the layer, a fixed 1 and the requested size to the generator and
 * returns its image unchanged.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.swing.layer.LayerImageProviderIF;
import com.solsadex.junon.swing.layer2d.Layer2dImageGenerator;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class OperationLayerImageProvider implements LayerImageProviderIF {
	private final Layer2dImageGenerator imageGenerator;

	public OperationLayerImageProvider(NClass nClass) {
		imageGenerator = new Layer2dImageGenerator(nClass);
	}

	public BufferedImage getImage(NLayer nLayer, Dimension imageSize) {
		BufferedImage image = null;
		if (imageGenerator != null) {
			image = imageGenerator.generateImage(nLayer, 1, imageSize);
		}
		return image;
	}
}
