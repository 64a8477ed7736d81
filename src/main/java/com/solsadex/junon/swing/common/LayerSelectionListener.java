/*
 * Selection listener bound to the manager given at construction. getParent returns that manager,
 * so a handler knows which manager fired.
 */
package com.solsadex.junon.swing.common;

import com.solsadex.junon.shared.NLayer;

import java.util.EventListener;

/**
 * Listener de sélection rattaché à un LayerListenerManager
 */
public abstract class LayerSelectionListener implements EventListener {
  private LayerListenerManager parent;
  public LayerSelectionListener (LayerListenerManager parent) {
    this.parent = parent;
  }

  public LayerListenerManager getParent () {
    return parent;
  }

  public abstract void layerIsSelected (NLayer selected, boolean newSelectionValue);
}
