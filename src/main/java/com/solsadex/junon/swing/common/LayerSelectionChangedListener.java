package com.solsadex.junon.swing.common;

import com.solsadex.junon.shared.NLayer;

import java.util.EventListener;
import java.util.List;

/**
 * Listener for the mass selected or unselected layers, use lists for this purpose.
 */
public abstract class LayerSelectionChangedListener implements EventListener {
  /**
   * Receives the merged selection of all managers. It is called from the unificateur's timer
   * thread about 500 ms after a change.
   */
  public abstract void layerSelectionChanged (List<NLayer> selected);
}
