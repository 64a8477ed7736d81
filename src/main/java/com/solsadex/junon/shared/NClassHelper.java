package com.solsadex.junon.shared;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Proprietes annexes d'une NClass : panels des viewports, mode de relance,
 * id externe du projet et disponibilite.
 */
class NClassHelper {
  
  /**
   * instances.
   */
  private static Map<NClass, NClassHelper> allInstances;
  
  /**
   * gestion du dictionnaire des panels des viewports.
   */
  private final Map<NViewport, JPanel> linksNViewportJPanel;
  
  /**
   * getNClassHelper.
   *
   * @param nClass NClass.
   * @return Nclass Helper.
   */
  static NClassHelper getNClassHelper(final NClass nClass) {
    // The registry is created on the first lookup. getAllClasses copes with it being null, but
    // remove must not be called before any lookup.
    if (allInstances == null) {
          allInstances = new HashMap<>();
        }
        // Lookup uses NClass equality, that is, its ID.
        NClassHelper classHelper = allInstances.get(nClass);
        if (classHelper == null) {
          classHelper = new NClassHelper();
          allInstances.put(nClass, classHelper);
        }
        return classHelper;
  }
  
  
  /**
   * remove.
   *
   * @param nClass NClass.
   */
  static void remove(NClass nClass) {
    NClassHelper classHelper = allInstances.get(nClass);
    if (classHelper != null) {
      // The helper is marked unavailable before it is unregistered, so an NClass still holding it
      // sees isAvailable() as false.
      classHelper.available = false;
    }
    allInstances.remove(nClass);
  }
  
  /**
   * Liste toutes les classes connues.
   *
   * @return Iterable.
   */
  static Iterable<NClass> getAllClasses() {
    // The key set is a live view of the registry, not a copy.
    return allInstances == null ? Collections.emptyList() : allInstances.keySet();
  }
  
  /**
   * mode de relance transmis a la validation de l'animation.
   */
  private boolean restartModeEnabled = true;
  
  
  /**
   * Id externe du projet.
   */
  private Long projectId;
  
  /**
   * indique si la classe est encore disponible.
   */
  private boolean available;
  
  /**
   * Constructeur.
   */
  private NClassHelper() {
    linksNViewportJPanel = new HashMap<>();
    // A new helper starts available, with restart mode enabled and no project ID.
    available = true;
  }
  
  /**
   * put.
   *
   * @param nViewport NViewport.
   * @param jPanel JPanel.
   */
  void put(NViewport nViewport, JPanel jPanel) {
    // A null panel is allowed; any panel already mapped to the viewport is replaced.
    linksNViewportJPanel.put(nViewport, jPanel);
  }
  
  /**
   * remove.
   *
   * @param nViewport NViewport.
   */
  void remove(NViewport nViewport) {
    linksNViewportJPanel.remove(nViewport);
  }
  
  /**
   * size.
   *
   * @return Integer.
   */
  int size() {
    return linksNViewportJPanel.size();
  }
  
  /**
   * getAllNViewports.
   *
   * @return Set of NViewport.
   */
  Set<NViewport> getAllNViewports() {
    // A live key-set view; removing through it also removes the viewport's panel mapping.
    return linksNViewportJPanel.keySet();
  }
  
  /**
   * getAllPanels.
   *
   * @return Iterable of JPanel.
   */
  Iterable<JPanel> getAllPanels() {
    return linksNViewportJPanel.values();
  }
  
  /**
   * isRestartModeEnabled.
   *
   * @return boolean.
   */
  boolean isRestartModeEnabled() {
    return restartModeEnabled;
  }
  
  /**
   * setRestartModeEnabled.
   *
   * @param restartModeEnabled boolean.
   */
  void setRestartModeEnabled(boolean restartModeEnabled) {
    this.restartModeEnabled = restartModeEnabled;
  }
  
  /**
   * getProjectId.
   *
   * @return Long.
   */
  Long getProjectId() {
    return projectId;
  }
  
  /**
   * setProjectId.
   *
   * @param projectId Long.
   */
  void setProjectId(Long projectId) {
    this.projectId = projectId;
  }
  
  /**
   * isAvailable.
   *
   * @return boolean.
   */
  boolean isAvailable() {
    return available;
  }
}
