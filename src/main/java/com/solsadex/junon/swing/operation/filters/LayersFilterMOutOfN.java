/*
 * Table row item for one filter: its index is the filter id and it also carries an enabled flag.
 * Setting the flag also pushes the new state to the JunonLayersFiltersImpl singleton.
 */
package com.solsadex.junon.swing.operation.filters;

import com.solsadex.junon.impl.JunonLayersFiltersImpl;
import com.solsadex.junon.swing.listcell.IndexedNameListItem;

public class LayersFilterMOutOfN extends IndexedNameListItem {

    private boolean enabled;


    public LayersFilterMOutOfN(int index, String name, boolean enabled) {
        super(index, name);
        this.enabled = enabled;
    }


    public boolean isEnabled() {
        return enabled;
    }


    /**
     * The singleton is updated first; if enableFilter throws, the local flag is left unchanged.
     */
    public void setEnabled(boolean enabled) {
        JunonLayersFiltersImpl.getInstance().enableFilter(getIndex(), enabled);
        this.enabled = enabled;
    }
}
