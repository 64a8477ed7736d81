/*
 * Event listener contract with one callback, LayerActiveChanged, that receives an NLayer.
 */
package com.solsadex.junon.swing.common;

import com.solsadex.junon.shared.NLayer;

import java.util.EventListener;

public interface LayerActiveChangedListener extends EventListener{
	
	public void LayerActiveChanged(NLayer nLayer);
}
