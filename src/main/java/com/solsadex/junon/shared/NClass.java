package com.solsadex.junon.shared;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.PointerState;
import com.solsadex.junon.animation.event.AnimationEvent;
import com.solsadex.junon.animation.event.CallbackInvitationAnimationEvent;
import com.solsadex.junon.animation.event.EventAccumulator;
import com.solsadex.junon.animation.event.PointAcquisitionEvent;
import com.solsadex.junon.animation.event.PrimitiveAcquisitionEvent;
import com.solsadex.junon.animation.event.ViewportAcquisitionEvent;
import com.solsadex.junon.impl.JunonAnimCurrentImpl;
import com.solsadex.junon.impl.JunonDocumentImpl;
import com.solsadex.junon.impl.JunonNClassImpl;
import com.solsadex.junon.impl.JunonPriImpl;
import com.solsadex.junon.impl.JunonProImpl;

import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

/**
 * A class of objects of a drawing, identified by a unique internal ID.
 * <br/>It gives access to its main project, its viewports and the current animation.
 */
public class NClass {
  
  
  /**
   * Awaited input enumeration
   */
  public enum AwaitedInput {
    /**
     * Constant names must match, once upper-cased, the strings the animation layer returns,
     * because getNextAwaitedInput() maps them with valueOf.
     */
    NONE, WINDOW, POINT, PRIMITIVE, CALLBACK, CALLBACK_OR_POINT
  };

  
   
  //------------------------------------------------------------------------------------------------------------------------------
  //------- Static Operations
  //------------------------------------------------------------------------------------------------------------------------------
  
  /**
   * LOGGER.
   */
  private static final LoggerIF LOGGER = Logger.getLogger(NClass.class);

  /**
   * get iterator on all classes.
   *
   */
  public static Iterable<NClass> getAllClasses() {
     // Lists only classes still registered in the helper map; closeDocument removes a class from
     // it. Before any class exists, the list is empty.
     return NClassHelper.getAllClasses();
  } 

  
  
  //------------------------------------------------------------------------------------------------------------------------------
  //------- Data members and constructor
  //------------------------------------------------------------------------------------------------------------------------------
  
  /**
   * Internal ID of class.
   */
  private final int classId;
  
  /**
   * Class helper.
   */
  private final NClassHelper classHelper;

  /**
   * class private constructor with internal ID.
   * @param id Internal ID
   */ 
  private NClass(final int id) {
    // Init
    classId = id;
    // classId must be set before this call, because the helper map is keyed by this object and
    // equals and hashCode read classId. Two NClass objects with the same ID therefore share one
    // helper and its viewports.
    classHelper = NClassHelper.getNClassHelper(this);
  }

  
  
  //------------------------------------------------------------------------------------------------------------------------------
  //------- Methods
  //------------------------------------------------------------------------------------------------------------------------------

  /**
   * get main project of class.
   *
   * @return Main NProject object
   */
  public NProject getMainProject() {
    NProject nProject = JunonNClassImpl.getInstance().getMainProject(this);
    return nProject;
  }
  
  /**
   * get availability of class.
   *
   * @return Class availability
   */
  public boolean isAvailable() {
    // Becomes false once closeDocument has unregistered this class; the helper held here is never
    // replaced.
    return classHelper.isAvailable();
  }

  /**
   * close project.
   */
  public void closeDocument() {
    // With no main project nothing is closed or unregistered, so the class stays listed by
    // getAllClasses.
    if (getMainProject() != null) {
      LOGGER.debug("closeDocument " + getMainProject().getId());
      JunonDocumentImpl.getInstance().closeDocument(this);
      // Unregistering comes last; it marks the helper unavailable and drops the class from
      // getAllClasses.
      NClassHelper.remove(this);
    }
  }
  
  /**
   * start Red Lining mode.
   */
  public void startRedLining() {
    // The state check stops a repeated call from starting the mode again and repainting again.
    if (!isRedLiningStarted()) {
      JunonDocumentImpl.getInstance().startRedLiningMode(this);
      repaintAllViewports();
    }
  }
  
  /**
   * stop Red Lining mode.
   */
  public void stopRedLining() {
    // Same guard as in startRedLining, so a stop without a running mode does nothing.
    if (isRedLiningStarted()) {
      JunonDocumentImpl.getInstance().stopRedLiningMode(this);
      repaintAllViewports();
    }
  }
  
  /**
   * get Red Lining mode status.
   *
   * @return Red Lining mode status
   */
  public boolean isRedLiningStarted() {
    return JunonDocumentImpl.getInstance().isRedLiningStarted(this);
  }
  
  /**
   * get animation action enablement.
   *
   * @param actionName Action name
   * @return True if action is enabled, false else
   */
  public boolean isAnimActionEnabled(final String actionName) {
    return JunonAnimCurrentImpl.getInstance().isActionEnabled(actionName);
  }
  
  /**
   * get animation actions names.
   *
   * @return Array of animation actions names
   */
  public String[] getAnimActionsNames() {
    return JunonAnimCurrentImpl.getInstance().getActionNames();
  }
  
  /**
   * create new viewport with panel.
   *
   * @param cdbPanel JPanel object
   * @return Created viewport
   */
  public NViewport createNViewport(final JPanel cdbPanel) {
    NViewport nViewport = JunonProImpl.getInstance().addNViewport(getMainProject(), this);
    // Registering the panel is what lets repaint and repaintAllViewports reach this viewport.
    classHelper.put(nViewport, cdbPanel);
    return nViewport;
  }
  
  /**
   * create new viewport.
   *
   * @return Created viewport
   */
  public NViewport createNViewport() {
    NViewport nViewport = JunonProImpl.getInstance().addNViewport(getMainProject(), this);
    // A viewport with a null panel still counts in getNViewportCount, and the repaint loops skip
    // it.
    classHelper.put(nViewport, null);
    return nViewport;
  }
  
  /**
   * drop viewport.
   *
   * @param nViewport Viewport to drop
   */
  public void dropViewport(final NViewport nViewport) {
    // The local mapping is removed first, so it is gone even if the drop below throws.
    classHelper.remove(nViewport);
    JunonProImpl.getInstance().dropNViewport(nViewport);
  }
  
  /**
   * get viewports count.
   *
   * @return Viewports count
   */
  public int getNViewportCount() {
    return classHelper.size();
  }
  
  /**
   * get viewports array.
   *
   * @return Array of viewports
   */
  public NViewport[] getNViewports() {
    Set<NViewport> nViewports = classHelper.getAllNViewports();
    // Returns a snapshot that later create or drop calls do not change. The order follows the hash
    // map, not creation order.
    return nViewports.toArray(NViewport[]::new);
  }
  
  /**
   * get all JPanels.
   *
   * @return All JPanels
   */
  public Iterable<JPanel> getAllPanels() {
    // A live view of the helper's map values; it holds null for viewports created without a panel.
    return classHelper.getAllPanels();
  }
  
  /**
   * get object prims of the main project.
   *
   * @return List of prims
   */
  public List<NPrimitive> getObjectPrimitives() {
    return JunonPriImpl.getInstance().getObjectPrims(getMainProject());
  }
  
  /**
   * get layers.
   *
   * @param filteringContext Filtering context
   * @param listToFill List to fill
   * @param layerFilterId NLayerFilter ID
   * @return List of layers
   */
  public List<NLayer> getLayers(final NLayerFilteringContext filteringContext, final List<NLayer> listToFill, final int layerFilterId) {
    // This and the layer and filter methods below dereference the main project without a check, so
    // one must exist.
    NProject nProject = getMainProject();
    return nProject.getLayers(filteringContext, listToFill, layerFilterId);
  }
  
  /**
   * get layer groups.
   *
   * @return List of layer groups
   */
  public List<NLayersGroup> getLayersGroups() {
    NProject nProject = getMainProject();
    return nProject.getLayersGroups();
  }
  
  /**
   * create layer group.
   *
   * @param groupName Group name
   * @param nViewport Viewport
   * @return True if layer group is created, false else
   */
  public boolean createLayersGroup(final String groupName, final NViewport nViewport) {
    NProject nProject = getMainProject();
    return nProject.createLayersGroup(groupName, nViewport);
  }
  
  /**
   * delete layer group.
   *
   * @param groupId Group ID
   * @return True if group is deleted, false else
   */
  public boolean deleteLayersGroup(final String groupId) {
    NProject nProject = getMainProject();
    return nProject.deleteLayersGroup(groupId);
  }
  
  /**
   * redefine layer group.
   *
   * @param groupId Group ID
   * @param nViewport Viewport
   * @return True if group is redefined, false else
   */
  public boolean redefineLayersGroup(final String groupId, final NViewport nViewport) {
    NProject nProject = getMainProject();
    return nProject.redefineLayersGroup(groupId, nViewport);
  }
  
  /**
   * apply layer group.
   *
   * @param groupId Group ID
   * @param nViewport Viewport
   * @return True if group is applied, false else
   */
  public boolean applyLayersGroup(final String groupId, final NViewport nViewport) {
    NProject nProject = getMainProject();
    return nProject.applyLayersGroup(groupId, nViewport);
  }
  
  /**
   * get layers group count.
   *
   * @return Layers group count
   */
  public int getLayersGroupsNumber() {
    NProject nProject = getMainProject();
    return nProject.getLayersGroupsNumber();
  }
  
  /**
   * prepare for edition a NLayerFilter.
   *
   * @param filteringContext Filtering context
   * @param filterId NLayerFilter ID
   */
  public void prepareForEditionFilterCriteria(final NLayerFilteringContext filteringContext, final int filterId) {
    NProject nProject = getMainProject();
    nProject.prepareForEditionFilterCriteria(filteringContext, filterId);
  }
  
  /**
   * set layers filter criterion.
   *
   * @param filteringContext Filtering context
   * @param filterId NLayerFilter ID
   * @param criterionId Criterion ID
   */
  public void setLayersFilterCriterion(final NLayerFilteringContext filteringContext, final int filterId, final int criterionId) {
    NProject nProject = getMainProject();
    nProject.setLayersFilterCriterion(filteringContext, filterId, criterionId);
  }
  
  /**
   * set layers filter criteria.
   *
   * @param filteringContext Filtering context
   * @param filterId NLayerFilter ID
   * @param criteriaIds Criteria IDs
   */
  public void setLayersFilterCriteria(final NLayerFilteringContext filteringContext, final int filterId, final int[] criteriaIds) {
    NProject nProject = getMainProject();
    nProject.setLayersFilterCriteria(filteringContext, filterId, criteriaIds);
  }
  
  /**
   * get layers filter criteria count.
   *
   * @param filteringContext Filtering context
   * @param filterId NLayerFilter ID
   * @return Layers filter criteria count
   */
  public int getLayersFilterCriteriaCount(final NLayerFilteringContext filteringContext, final int filterId) {
    NProject nProject = getMainProject();
    return nProject.getLayersFilterCriteriaCount(filteringContext, filterId);
  }
  
  /**
   * get layers filter criterion name.
   *
   * @param filteringContext Filtering context
   * @param filterId NLayerFilter ID
   * @param criterionId Criterion ID
   * @return Criterion name
   */
  public String getLayersFilterCriterionName(final NLayerFilteringContext filteringContext, final int filterId, final int criterionId) {
    NProject nProject = getMainProject();
    return nProject.getLayersFilterCriterionName(filteringContext, filterId, criterionId);
  }
  
  /**
   * get layers filter criterion selection.
   *
   * @param filteringContext Filtering context
   * @param filterId NLayerFilter ID
   * @param criterionId Criterion ID
   * @param criterionName Criterion name
   * @return Criterion selection
   */
  public boolean isLayersFilterCriterionSelected(final NLayerFilteringContext filteringContext, final int filterId, final int criterionId, final String criterionName) {
    NProject nProject = getMainProject();
    return nProject.isLayersFilterCriterionSelected(filteringContext, filterId, criterionId, criterionName);
  }
  
  /**
   * set all layers visible / invisible.
   *
   * @param nViewport Viewport parameter
   * @param visible Visible parameter
   */
  public void setAllLayersVisible(final NViewport nViewport, final boolean visible) {
    NProject nProject = getMainProject();
    nProject.setAllLayersVisible(nViewport, visible);
  }
  
  /**
   * set layers visible / invisible.
   *
   * @param nViewport Viewport parameter
   * @param nLayers Layers parameter
   * @param visible Visible parameter
   */
  public void setLayersVisible(final NViewport nViewport, final NLayer[] nLayers, final boolean visible) {
    NProject nProject = getMainProject();
    nProject.setLayersVisible(nViewport, nLayers, visible);
  }
  
  /**
   * get animation status.
   *
   * @return Animation status
   */
  public boolean isAnimationStarted() {
    return JunonAnimCurrentImpl.getInstance().isAnimationStarted(this);
  }
  
  /**
   * repaint panel, or all panels while an animation runs outside fast render mode.
   *
   * @param panel JPanel to repaint
   * @param isFastRenderMode FastRenderMode parameter
   */
  public void repaint(final JPanel panel, final boolean isFastRenderMode) {
    // While an animation runs outside fast render mode, every registered panel is repainted.
    // Otherwise only the given panel is repainted, so it must not be null then.
    if (isAnimationStarted() && !isFastRenderMode) {
      for (JPanel p : classHelper.getAllPanels()) {
        if (p != null) {
          p.repaint();
        }
      }
    }
    else {
      panel.repaint();
    }
  }
  
  /**
   * repaint all viewports.
   */
  public void repaintAllViewports() {
    for (JPanel p : classHelper.getAllPanels()) {
      if (p != null) {
        p.repaint();
      }
    }
  }
  
  /**
   * send event along animation and force repaint.
   *
   * @param event Animation event
   */
  public void sendAndRepaint(final AnimationEvent event) {
    sendAction(event, true);
  }
  
  /**
   * send event along animation and request repaint.
   *
   * @param event Animation event
   * @param repaint Repaint parameter
   * @return Event processing status, -1 if no animation is started
   */
  private int sendAction(final AnimationEvent event, final boolean repaint) {
    // Without a started animation nothing is dispatched, accumulated or repainted.
    if (!isAnimationStarted()) {
      return -1;
    }
    
    int status;
    // Each type is cast to its matching event class; an event whose type and class disagree fails
    // with ClassCastException.
    switch (event.getType()) {
      case Cancel:
        status = JunonAnimCurrentImpl.getInstance().cancelAnimation();
        break;
      case Point: {
        PointAcquisitionEvent e = (PointAcquisitionEvent) event;
        status = JunonAnimCurrentImpl.getInstance().sendPointToAnimation(e.getPointInWCS(), e.getNViewport());
        break;
      }
      case ViewportAcquisition: {
        ViewportAcquisitionEvent e = (ViewportAcquisitionEvent) event;
        NViewportEnv env = new NViewportEnv(e.getNViewport(), e.getCursorPosition(), e.getPointerState());
        status = JunonAnimCurrentImpl.getInstance().updateAnimation(env);
        break;
      }
      case CallbackInvitation: {
        CallbackInvitationAnimationEvent e = (CallbackInvitationAnimationEvent) event;
        status = JunonAnimCurrentImpl.getInstance().sendCallbackInvitation(e.getNViewport());
        break;
      }
      case Primitive: {
        PrimitiveAcquisitionEvent e = (PrimitiveAcquisitionEvent) event;
        // Primitive picks carry no pointer state, so they are always sent as PRESSED.
        NViewportEnv env = new NViewportEnv(e.getNViewport(), e.getCursorPosition(), PointerState.PRESSED);
        status = JunonAnimCurrentImpl.getInstance().sendPrimToAnimation(e.getPrimitive(), env);
        break;
      }
      default:
        // Every event type needs a case here, or sending it throws Error.
        throw new Error("Unexpected value " + event);
    }
    // Reached only after a dispatch that did not throw, so failed events are never accumulated.
    EventAccumulator.getInstance().accumulate(event);
    LOGGER.debug("sendAction " + event + "  " + status);

    // Statuses 0, 1, 2 and 4 repaint when requested, and 5 only logs. Any other value, such as 3,
    // does neither, and the status is still returned.
    switch (status) {
      case 0:
        if (repaint) {
          repaintAllViewports();
        }
        break;
      case 1:
        if (repaint) {
          repaintAllViewports();
        }
        break;
      case 2:
        if (repaint) {
          repaintAllViewports();
        }
        break;
      case 4:
        // Validation uses this class's restart mode and runs before the repaint, so the viewports
        // are redrawn after it.
        JunonAnimCurrentImpl.getInstance().validateAnimation(classHelper.isRestartModeEnabled());
        if (repaint) {
          repaintAllViewports();
        }
        break;
      case 5:
        LOGGER.warn("sendAction " + event + " returned status in error ");
        break;
    }
    return status;
  }
  
  /**
   * send event along animation and request repaint.
   *
   * @param event Animation event
   * @return Event processing status
   */
  public int sendAction(final AnimationEvent event) {
    return sendAction(event, true);
  }
  
  /**
   * get next awaited input.
   *
   * @return Next awaited input
   */
  public AwaitedInput getNextAwaitedInput() {
    // Throws IllegalArgumentException if the returned string, upper-cased, names no AwaitedInput
    // constant.
    return AwaitedInput.valueOf(JunonAnimCurrentImpl.getInstance().getNextAwaitedInput().toUpperCase());
  }
  
  /**
   * equality on internal IDs.
   *
   * @param obj Object to compare
   * @return True if obj is equal, false else
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    // Exact class comparison, so only objects of the same runtime class with the same ID are
    // equal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final NClass other = (NClass) obj;
    return this.classId == other.classId;
  }
  
  /**
   * hash code implemented on internal ID.
   *
   * @return Hash code
   */
  @Override
  public int hashCode() {
    int hash = 7;
    // For example, ID 3 gives 23 * 7 + 3 = 164. Equal IDs give equal hashes, as equals requires.
    hash = 23 * hash + this.classId;
    return hash;
  }
  
  /**
   * Convert this class into a comprehensive string.
   *
   * @return String representation
   */
  @Override
  public String toString() {
    return "Class " + classId;
  }
  
  /**
   * Set animation restart mode, passed on when an animation is validated.
   *
   * @param enabled Restart mode
   */
  public void setAnimationRestartMode(final boolean enabled) {
    // Read in sendAction when status 4 validates the animation; a new helper starts with it
    // enabled.
    classHelper.setRestartModeEnabled(enabled);
  }
  
  /**
   * Get animation restart mode.
   *
   * @return True if restart mode is enabled, false else
   */
  public boolean isAnimationRestartModeEnabled() {
    return classHelper.isRestartModeEnabled();
  }
  
  /**
   * Get class unique internal ID.
   *
   * @return Class ID
   */
  public int getId() {
    return classId;
  }

  /**
   * Get current active layer.
   *
   * @return The current layer
   */
  public NLayer getActiveLayer() {
    NProject nProject = getMainProject();
    return nProject.getCurrentLayer();
  }
  
  /**
   * Get current external ID for this class.
   *
   * @return External ID
   */
  public Long getProjectId() {
    // Null until setProjectId is called; separate from getId.
    return classHelper.getProjectId();
  }
  
  /**
   * Set external ID for this class.
   *
   * @param externalId External ID
   */
  public void setProjectId(final Long externalId) {
    classHelper.setProjectId(externalId);
  }
}
