/*
 * Exposes, as one shared instance, native entry points for named recorded filters, each filter's
 * enabled and selected state, and editing of a filter's criteria. Every method except getInstance
 * is declared native, so its body runs in native code bound through JNI and this class holds no
 * Java state of its own. Filters are addressed by int index and criteria by a second index, and
 * the Java side checks neither range.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NProject;

import java.util.List;

public class JunonLayersFiltersImpl {
    /**
     * Returns the one instance held by LazyHolder; the JVM initializes that holder class on the
     * first call, so construction waits until then and happens once even if threads race.
     */
    public static JunonLayersFiltersImpl getInstance() {
        return LazyHolder.INSTANCE;
    }
    private JunonLayersFiltersImpl() {
    }
    public native String getDefaultConfigFilterName();
    public native boolean initEditionCache();
    public native List<String> getRecordedFilters();
    public native void initForProject(NProject project);
    public native void initForRecordedFilter(String configFilterName);
    public native boolean checkForRecordedFilterChange(String configFilterName);
    public native boolean saveRecordedFilter(String configFilterName);
    public native boolean deleteRecordedFilter(String configFilterName);
    public native int getFiltersCount();
    public native int getSelectedFiltersCount();
    public native int getSelectedFilterId(int index);
    public native String getFilterName(int index);
    public native boolean isFilterEnabled(int index);
    public native void enableFilter(int index, boolean enable);
    public native boolean isSelectedFilter(int index);
    public native void selectFilter(int index);
    public native void unselectFilter(int index);
    public native void moveUpSelectedFilter(int index);
    public native void moveDownSelectedFilter(int index);
    public native void prepareFilterForEdition(int index);
    public native int getFilterCriteriaCount(int index);
    public native String getFilterCriterionName(int index, int criterionIndex);
    public native boolean isFilterCriterionSelected(int filterId, int criterionIndex, String layerNature);
    public native void setFilterCriteria(int filterId, int[] criterionIndex);
    public native void commitEdition();
    private static class LazyHolder {
        private static final JunonLayersFiltersImpl INSTANCE = new JunonLayersFiltersImpl();
    }
}
