package com.solsadex.junon.swing.common;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.swing.layer2d.Layer2dMainFrameIF;

import java.awt.Component;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * The base class for anything that will have the duty of managing listeners of layer selection-related events.
 * An implementation to this class will be added to the parent unificateur.
 */
public abstract class LayerListenerManager {
  /**
   * Listeners are registered through the add methods and notified through the 'fireLayer...' methods.
   */
  private final EventListenerList listeners = new EventListenerList ();
  /**
   * For further refresh
   */
  private final Component toRefresh;
  /**
   * For the refresh of the layer visualization
   */
  private final Layer2dMainFrameIF mainFrame;
  /**
   * The unificator contains us and the others LayerSelectionManagers.
   */
  private final LayerListenerUnificateur parent;

  public LayerListenerManager (LayerListenerUnificateur parent, Component toRefresh, Layer2dMainFrameIF mainFrame) {
    this.parent = parent;
    this.toRefresh = toRefresh;
    this.mainFrame = mainFrame;
  }

  public Component getToRefresh () {
    return toRefresh;
  }

  public void addLayerSelectionListener (LayerSelectionListener selectionListener) {
    listeners.add (LayerSelectionListener.class, selectionListener);
  }

  public void addLayerUnselectionListerer (LayersAreUnselectedListener selectionListener) {
    listeners.add (LayersAreUnselectedListener.class, selectionListener);
  }

  private LayerSelectionListener[] getLayerSelectedListeners () {
    LayerSelectionListener[] o = listeners.getListeners (LayerSelectionListener.class);
    return o;
  }

  private LayersAreUnselectedListener[] getLayersUnselectionListeners () {
    LayersAreUnselectedListener[] o = listeners.getListeners (LayersAreUnselectedListener.class);
    return o;
  }

  /**
   * Listeners are notified only when the requested value differs from what isLayerSelected reports
   * now; asking for the current state does nothing. This method does not change the selection
   * itself.
   */
  public void fireLayerIsSelected (NLayer layer, boolean newSelectionValue) {
    if (isLayerSelected (layer) != newSelectionValue)
      for (LayerSelectionListener listener : getLayerSelectedListeners ())
        listener.layerIsSelected (layer, newSelectionValue);
  }

  public void fireLayersAreUnselected () {
    if (!isSelectionEmpty ()) {
      // The selection is cleared before notifying. When the unificateur clears the other managers
      // and their listeners call back here, this manager is already empty, so the guard above
      // stops the loop.
      clearSelection ();
      for (LayersAreUnselectedListener listener : getLayersUnselectionListeners ())
        listener.layerAreUnselected ();
    }
  }

  /**
   * Merges this manager's selection with every other manager's selection and sends the result to
   * the main frame. Layers selected in two managers appear twice.
   */
  public void updatePrimitiveVisibility () {
    List<LayerListenerManager> gs = parent.getOtherManagers (this);
    // addAll is applied to the returned list, so getSelectedLayer must return a list that accepts
    // additions.
    List<NLayer> s = getSelectedLayer ();
    if (!gs.isEmpty ())
      for (LayerListenerManager gestio : gs)
        s.addAll (gestio.getSelectedLayer ());
    // The array has exactly the list size, so toArray fills it and returns it.
    NLayer[] lArray = new NLayer[s.size ()];
    mainFrame.updatePrimitivesVisibility (s.toArray (lArray));
  }
  /**
   * No test on the layer presence! It's the user's job!
   */
  public abstract boolean isLayerSelected (NLayer layer);
  /**
   * Must agree with clearSelection: after clearSelection this must return true, or
   * fireLayersAreUnselected keeps cascading.
   */
  public abstract boolean isSelectionEmpty ();
  public abstract void clearSelection ();
  public abstract List<NLayer> getSelectedLayer ();
}
