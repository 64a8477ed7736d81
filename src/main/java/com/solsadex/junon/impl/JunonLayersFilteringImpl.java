/*
 * Native access to layer filters. A filtering context comes from allocLayerFilteringContext and is
 * handed back through freeLayerFilteringContext; every call after it except
 * getLayersFilterByOneGroupType takes that context. Filters are addressed by an int filterId and
 * their criteria by filterId plus criterionId, and the calls about layers or criteria also take
 * the NProject. Java records no allocated contexts, so freeing each one is up to the caller.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerFilteringContext;
import com.solsadex.junon.shared.NLayersFilterKind;
import com.solsadex.junon.shared.NProject;

public class JunonLayersFilteringImpl {

	private static class LazyHolder {
		private static final JunonLayersFilteringImpl INSTANCE = new JunonLayersFilteringImpl();
	}

	public static JunonLayersFilteringImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonLayersFilteringImpl() {
	}

	public native NLayerFilteringContext allocLayerFilteringContext();

	public native void freeLayerFilteringContext(NLayerFilteringContext filteringContext);

	public native int getLayersFilterCount(NLayerFilteringContext filteringContext);

	public native String getLayersFilterName(NLayerFilteringContext filteringContext, int filterId);

	public native String getLayersFilterType(NLayerFilteringContext filteringContext, int filterId);

	public native String getLayersFilterByOneGroupType();

	public native NLayersFilterKind getLayersFilterKind(NLayerFilteringContext filteringContext, int filterId);

	public native boolean isLayersFilterEditable(NLayerFilteringContext filteringContext, int filterId);

	public native NLayer[] getLayers(NLayerFilteringContext filteringContext, NProject nProject, int filterId);

	public native void prepareForEditionFilterCriteria(NLayerFilteringContext filteringContext, NProject nProject, int filterId);

	public native int getLayersFilterCriteriaCount(NLayerFilteringContext filteringContext, NProject nProject, int filterId);

	public native String getLayersFilterCriterionName(NLayerFilteringContext filteringContext, NProject nProject, int filterId, int criterionId);

	/**
	 * Receives both the criterion index and its name.
	 */
	public native boolean isLayersFilterCriterionSelected(NLayerFilteringContext filteringContext, NProject nProject, int filterId, int criterionId, String criterionName);

	public native void setLayersFilterCriterion(NLayerFilteringContext filteringContext, NProject nProject, int filterId, int criterionId);

	/**
	 * Sets several criteria in one call from an array of criterion ids, whereas
	 * setLayersFilterCriterion takes a single id.
	 */
	public native void setLayersFilterCriteria(NLayerFilteringContext filteringContext, NProject nProject, int filterId, int[] criteriaIds);
}
