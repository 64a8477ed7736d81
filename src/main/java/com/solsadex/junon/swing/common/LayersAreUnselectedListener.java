package com.solsadex.junon.swing.common;

import java.util.EventListener;

/**
 * It does not plan to manage the New selection value.
 * The parent is needed to avoid that the gestionnier unloads itself from the new listener
 */
public abstract class LayersAreUnselectedListener implements EventListener {
  /**
   * The manager this listener was registered on; the unificateur uses it to exclude that manager
   * when clearing the others.
   */
  private LayerListenerManager parent;
  public LayersAreUnselectedListener (LayerListenerManager parent) {
    this.parent = parent;
  }

  public LayerListenerManager getParent () {
    return parent;
  }

  /**
   * Package-private, so only classes in this package can implement it.
   */
  abstract void layerAreUnselected ();
}
