/*
 * Contract that produces a BufferedImage for a given NLayer at a requested Dimension.
 */
package com.solsadex.junon.swing.layer;

import com.solsadex.junon.shared.NLayer;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public interface LayerImageProviderIF {

    public abstract BufferedImage getImage(NLayer nLayer, Dimension dim);

}
