/*
 * Singleton front for native layer-filtering state: resetting it for a project, reading it back as
 * NCombinedFilterState entries, and applying or toggling a filter by name. setFilteringWithFilter
 * alone takes no project, so what it acts on is held natively.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NCombinedFilterState;
import com.solsadex.junon.shared.NProject;

import java.util.List;

public class JunonTabCouchesFilteringImpl {
    public static JunonTabCouchesFilteringImpl getInstance() {
        return LazyHolder.INSTANCE;
    }

    private JunonTabCouchesFilteringImpl() {
    }
    public native void resetFiltering(NProject _iProj);
    public native List<NCombinedFilterState> getFilteringStates(NProject _iProj);
    public native void setFilteringWithFilter(String name);
    public native void setFilteringTogglingFilter(NProject _iProj, String name);
    private static class LazyHolder {
        private static final JunonTabCouchesFilteringImpl INSTANCE = new JunonTabCouchesFilteringImpl();
    }
}
