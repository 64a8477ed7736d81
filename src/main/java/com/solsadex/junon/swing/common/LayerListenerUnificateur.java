/*
 * Collects the registered LayerListenerManagers and links their selections. addNewManager hooks
 * two listeners onto each manager. A selection change schedules a delayed task on the parent's
 * Timer, which gathers the selected layers of every manager and passes them to each
 * LayerSelectionChangedListener. A clear in one manager clears all the others. Active-layer
 * changes are forwarded to listeners at once. Managers must be added through addNewManager for
 * their events to reach this class.
 */
package com.solsadex.junon.swing.common;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.shared.NLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import javax.swing.event.EventListenerList;

/**
 * This class gathers all the Managers that are owned by all the running elements paneling the couches.
 * It will feed the managers on the selected values and try to ensure that only one selection remains at a time
 * (if we must).
 */
public class LayerListenerUnificateur {
  private static final LoggerIF LOGGER = Logger.getLogger (LayerListenerUnificateur.class);

  /**
   * Keys are the managers themselves. Iteration follows HashMap order, so the order of the
   * gathered layers and of the cleared managers is not fixed.
   */
  private final Map<LayerListenerManager, String> managers = new HashMap<> ();
  private final EventListenerList listeners = new EventListenerList ();
  private final TimerContainerIF parent;

  public LayerListenerUnificateur (TimerContainerIF parentPanel) {
    parent = parentPanel;
  }

  public LayerListenerManager addNewManager (final LayerListenerManager manager, String label) {
    managers.put (manager, label);
    // Every selection change that this manager reports leads to a delayed selection notification
    // covering all managers.
    LayerSelectionListener selectionListener = new LayerSelectionListener (manager) {
      @Override
      public void layerIsSelected (NLayer selected, boolean newSelectionValue) {
        layerSelectionStatusChanged ();
      }
    };
    manager.addLayerSelectionListener (selectionListener);

    // listener for some clear.
    manager.addLayerUnselectionListerer (new LayersAreUnselectedListener (manager) {
      @Override
      void layerAreUnselected () {
        // getParent is the manager whose selection was just cleared, so it is left out. Each other
        // manager clears only when its selection is non-empty, and it clears before notifying.
        // When its own listener calls back here, the first manager is already empty, and the
        // cascade stops.
        List<LayerListenerManager> gs = getOtherManagers (getParent ());
        // With only one registered manager, the list is empty and nothing is scheduled.
        if (!gs.isEmpty ()) {
          for (LayerListenerManager gestio : gs) {
            gestio.fireLayersAreUnselected ();
            gestio.getToRefresh ().repaint ();
          }
          layerSelectionStatusChanged ();
        }
      }
    });

    return manager;
  }
  public List<LayerListenerManager> getOtherManagers (LayerListenerManager excluded) {
    List<LayerListenerManager> amongUs = new ArrayList<> ();
    for (LayerListenerManager manager : managers.keySet ())
      if (!manager.equals (excluded))
        amongUs.add (manager);
    return amongUs;
  }

  public List<NLayer> getSelectedLayers () {
    List<NLayer> result = new ArrayList<> ();
    for (LayerListenerManager manager : managers.keySet ()) {
      result.addAll (manager.getSelectedLayer ());
    }
    return result;
  }

  /**
   * Each call schedules its own task and none is cancelled. Three quick toggles give three
   * notifications about 500 ms later. Each one reads the selection as it stands when it runs, on
   * the Timer thread rather than the Swing event thread.
   */
  private void layerSelectionStatusChanged () {
    parent.getTimer ().schedule (new TimerTask () {
                                   @Override
                                   public void run () {
                                     List<NLayer> nLayers = getSelectedLayers ();
                                     for (LayerSelectionChangedListener l : listeners.getListeners (LayerSelectionChangedListener.class))
                                       l.layerSelectionChanged (nLayers);
                                   }
                                 },
        500l);
  }

  public void addLayerSelectionChangedListener (LayerSelectionChangedListener listener) {
    listeners.add (LayerSelectionChangedListener.class, listener);
  }

  public void addLayerActiveChangedListener (LayerActiveChangedListener listener) {
    listeners.add (LayerActiveChangedListener.class, listener);
  }

  /**
   * Calls the listeners synchronously on the caller's thread, with no delay and no check for a
   * change.
   */
  public void firerActiveLayerChanged (NLayer layer) {
    LOGGER.info ("[LayerListenerUnification:firerActiveLayerChanged] >> start for " + layer);
    for (LayerActiveChangedListener l : listeners.getListeners (LayerActiveChangedListener.class))
      l.LayerActiveChanged (layer);
    LOGGER.info ("[LayerListenerUnification:firerActiveLayerChanged] >> start");
  }

  /**
   * Clears through clearSelection directly, so no LayersAreUnselectedListener fires and no
   * cross-manager cascade starts. One delayed notification follows.
   */
  public void unselectAll () {
    LOGGER.info ("[LayerListenerUnification:unselectAll] >> start");
    for (LayerListenerManager manager : managers.keySet ()) {
      manager.clearSelection ();
      manager.getToRefresh ().repaint ();
    }
    layerSelectionStatusChanged ();
    LOGGER.info ("[LayerListenerUnification:unselectAll] << end");
  }
}
