/*
 * Supplies per-layer image size and whether a default background applies.
 */
package com.solsadex.junon.swing.layer;

import java.awt.Dimension;

public interface LayerImagePropertiesProviderIF {

    public Dimension getImgSize(String layerName);

    public boolean useDefaultBackground();

}
