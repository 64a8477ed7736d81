package com.solsadex.junon.shared;

import com.solsadex.junon.impl.JunonLayImpl;
import com.solsadex.junon.impl.JunonLayersFilteringImpl;
import com.solsadex.junon.impl.JunonPriImpl;
import com.solsadex.junon.impl.JunonProImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Representation of a Junon project and all of the methods to deal with it.
 *
 */
public class NProject {

	/**
	 * A project is identified by projectId alone, and equals and hashCode use nothing else.
	 */
	private final int projectId;

	private NProject(int projectId) {
		this.projectId = projectId;
	}

	public int getId() {
		return projectId;
	}

	public NLayer getCurrentLayer() {
		// This class holds only the id. Layers, prims, groups and flags are fetched through the
		// Junon singletons on every call.
		return JunonLayImpl.getInstance().getCurrentLayer(this);
	}

	public void unselectAllPrimitives() {
		JunonPriImpl.getInstance().unselectAllPrim(this);
	}

	public NPrimitive[] getPrimitivesWithObjectId(int objectId) {
		return JunonPriImpl.getInstance().getPrimsWithObjectId(this, objectId);
	}

	public NPrimitive[] getPrimitives() {
		return JunonPriImpl.getInstance().getPrims(this);
	}

	public List<NPrimitive> getObjectPrimitives() {
		return JunonPriImpl.getInstance().getObjectPrims(this);
	}

	public NClass getNClass() {
		return JunonProImpl.getInstance().getNClass(this);
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// For projectId 5 the hash is 23 * 7 + 5 = 166. Large ids wrap around, which still keeps
		// the hash consistent with equals.
		hash = 23 * hash + this.projectId;
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NProject other = (NProject) obj;
		return this.projectId == other.projectId;
	}

	public NPrimitive[] getSelectedPrimitives() {
		return JunonPriImpl.getInstance().getSelectedPrims(this);
	}

	public List<NLayer> getLayers(NLayerFilteringContext filteringContext, List<NLayer> listToFill, int layerFilterId) {
		// When listToFill is given, it is cleared, refilled in place and returned, so its previous
		// contents are lost. A null or empty layer array yields an empty list.
		List<NLayer> result = (listToFill != null) ? listToFill : new ArrayList<NLayer>();
		result.clear();

		NLayer[] layers = JunonLayersFilteringImpl.getInstance().getLayers(filteringContext, this, layerFilterId);
		if (layers != null && layers.length > 0) {
			result.addAll(Arrays.asList(layers));
		}

		return result;
	}

	public List<NLayersGroup> getLayersGroups() {
		List<NLayersGroup> result = new ArrayList<>();

		// A new list is built on each call. It is empty when no groups are returned.
		NLayersGroup[] layersGroups = JunonLayImpl.getInstance().getLayersGroups(this);
		if (layersGroups != null && layersGroups.length > 0) {
			result.addAll(Arrays.asList(layersGroups));
		}

		return result;
	}

	/**
	 * Create a layers group.
	 * 
	 * @param groupName
	 * @param nViewport
	 * @return true if successful, false otherwise
	 */
	public boolean createLayersGroup(String groupName, NViewport nViewport) {
		return JunonLayImpl.getInstance().createLayersGroup(groupName, this, nViewport);
	}

	/**
	 * Delete a layers group.
	 * 
	 * @param groupId
	 * @return true if successful, false otherwise
	 */
	public boolean deleteLayersGroup(String groupId) {
		return JunonLayImpl.getInstance().deleteLayersGroup(groupId, this);
	}

	/**
	 * Redefine a layers group (modify associated filter criteria).
	 * 
	 * @param groupId
	 * @param nViewport
	 * @return true if successful, false otherwise
	 */
	public boolean redefineLayersGroup(String groupId, NViewport nViewport) {
		return JunonLayImpl.getInstance().redefineLayersGroup(groupId, this, nViewport);
	}

	/**
	 * Apply a layers group to a viewport.
	 * 
	 * @param groupId
	 * @param nViewport
	 * @return true if successful, false otherwise
	 */
	public boolean applyLayersGroup(String groupId, NViewport nViewport) {
		return JunonLayImpl.getInstance().applyLayersGroup(groupId, this, nViewport);
	}

	public int getLayersGroupsNumber() {
		return JunonLayImpl.getInstance().getLayersGroupsNumber(this);
	}

	/**
	 * Package-private, so only code in this package can prepare filter criteria for edition.
	 */
	void prepareForEditionFilterCriteria(NLayerFilteringContext filteringContext, int filterId) {
		JunonLayersFilteringImpl.getInstance().prepareForEditionFilterCriteria(filteringContext, this, filterId);
	}

	/**
	 * Set a filter criterion.
	 * 
	 * @param filteringContext
	 * @param filterId
	 * @param criterionId
	 */
	public void setLayersFilterCriterion(NLayerFilteringContext filteringContext, int filterId, int criterionId) {
		JunonLayersFilteringImpl.getInstance().setLayersFilterCriterion(filteringContext, this, filterId, criterionId);
	}

	/**
	 * Set multiple filter criteria.
	 * 
	 * @param filteringContext
	 * @param filterId
	 * @param criteriaIds
	 */
	public void setLayersFilterCriteria(NLayerFilteringContext filteringContext, int filterId, int[] criteriaIds) {
		JunonLayersFilteringImpl.getInstance().setLayersFilterCriteria(filteringContext, this, filterId, criteriaIds);
	}

	public int getLayersFilterCriteriaCount(NLayerFilteringContext filteringContext, int filterId) {
		return JunonLayersFilteringImpl.getInstance().getLayersFilterCriteriaCount(filteringContext, this, filterId);
	}

	public String getLayersFilterCriterionName(NLayerFilteringContext filteringContext, int filterId, int criterionId) {
		return JunonLayersFilteringImpl.getInstance().getLayersFilterCriterionName(filteringContext, this, filterId,
				criterionId);
	}

	public boolean isLayersFilterCriterionSelected(NLayerFilteringContext filteringContext, int filterId,
			int criterionId, String criterionName) {
		return JunonLayersFilteringImpl.getInstance().isLayersFilterCriterionSelected(filteringContext, this, filterId,
				criterionId, criterionName);
	}

	/**
	 * Show or hide all layers in a viewport.
	 * 
	 * @param nViewport
	 * @param visible
	 */
	public void setAllLayersVisible(NViewport nViewport, boolean visible) {
		JunonLayImpl.getInstance().setAllLayersVisible(nViewport, this, visible);
	}

	public void setLayersVisible(NViewport nViewport, NLayer[] nLayers, boolean visible) {
		JunonLayImpl.getInstance().setLayersVisible(nViewport, this, nLayers, visible);
	}

	/**
	 * Modify the rendering color activation flag of the specified group based on
	 * the filter criteria. The selected activation flag will be applied by default
	 * to the layers of this group when the group is applied to the list of layers.
	 * 
	 * @param groupId
	 * @param enableColor
	 * @return true if successful, false otherwise
	 */
	public boolean setLayersGroupEnableColor(String groupId, boolean enableColor) {
		return JunonLayImpl.getInstance().setLayersGroupEnableColor(groupId, enableColor, this);
	}

	/**
	 * Modify the rendering color of the specified group based on the filter
	 * criteria. The selected color will be applied by default to the layers of this
	 * group when the group is applied to the list of layers.
	 * 
	 * @param groupId
	 * @param nColor
	 * @return true if successful, false otherwise
	 */
	public boolean setLayersGroupColor(String groupId, NColor nColor) {
		return JunonLayImpl.getInstance().setLayersGroupColor(groupId, nColor, this);
	}

	/**
	 * Modify the rendering line type activation flag of the specified group based
	 * on the filter criteria. The selected activation flag will be applied by
	 * default to the layers of this group when the group is applied to the list of
	 * layers.
	 * 
	 * @param groupId
	 * @param enableLineType
	 * @return true if successful, false otherwise
	 */
	public boolean setLayersGroupEnableLineType(String groupId, boolean enableLineType) {
		// The public line type flag is passed on as the group's line-style flag.
		return JunonLayImpl.getInstance().setLayersGroupEnableLineStyle(groupId, enableLineType, this);
	}

	/**
	 * Modify the rendering line type of the specified group based on the filter
	 * criteria. The selected line type will be applied by default to the layers of
	 * this group when the group is applied to the list of layers.
	 * 
	 * @param groupId
	 * @param lineStyle
	 * @return true if successful, false otherwise
	 */
	public boolean setLayersGroupLineType(String groupId, NLineStyleIdentifier lineStyle) {
		// The line type is passed on as the group's line style.
		return JunonLayImpl.getInstance().setLayersGroupLineStyle(groupId, lineStyle, this);
	}
	
	public boolean isModified() {
		return JunonProImpl.getInstance().isModified(this);
	}

	@Override
	public String toString() {
		// For projectId 5 this gives "Project{projectId=5}".
		return "Project{" + "projectId=" + projectId + '}';
	}

}
