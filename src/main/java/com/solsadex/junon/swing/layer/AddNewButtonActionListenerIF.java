/*
 * Callback contract taking a layer name and its NLayerNatureType.
 */
package com.solsadex.junon.swing.layer;

import com.solsadex.junon.shared.NLayerNatureType;

public interface AddNewButtonActionListenerIF {

    public void actionPerformed(String layerName, NLayerNatureType layerType);

}
