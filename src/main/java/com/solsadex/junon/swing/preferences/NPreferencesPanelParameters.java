package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreferenceGroup;

import java.io.Serializable;

/**
 * Global parameters used to configure the look, build on demand and fill the
 * preferences panel.
 * <p>
 * As the panel is constructed on demand, there are several useful parameter
 * to have around :</p>
 * <ol>
 *     <li>How to build the group view (option : {@link #preferenceGroup}</li>
 *     <li>How the panel should handle the expert option (option : {@link #expertEnabled}</li>
 * </ol>
 */
public final class NPreferencesPanelParameters implements Serializable {

    /**
     * False unless set, which means expert properties are not given their own display.
     */
    private boolean expertEnabled;

    /**
     * Null selects the property page tab view instead of a group view.
     */
    private NPreferenceGroup preferenceGroup; // the group view

    /**
     * Create a panel parameters with default values as follows :
     * <ol>
     *     <li>no expert properties displayed</li>
     *     <li>property page tab panels</li>
     * </ol>
     */
    public NPreferencesPanelParameters() {

        // False and null give the documented defaults: no expert display and property page tabs.
        this(false, null);
    }

    /**
     * Create a panel parameter with custom values for parameters.
     *
     * @param expertEnabled true if the expert preferences are displayed with a special look
     * @param preferenceGroup a preference group or nullpointer for property page
     */
    public NPreferencesPanelParameters(boolean expertEnabled, NPreferenceGroup preferenceGroup) {

        this.expertEnabled = expertEnabled;
        this.preferenceGroup = preferenceGroup;
    }

    /**
     * The expert enable status - if expert properties should be displayed.
     *
     * @return the expert enable part
     */
    public boolean isExpertEnabled() {

        return expertEnabled;
    }

    /**
     * The currently set {@link NPreferenceGroup} - if any, the
     * property page view if {@code null}.
     *
     * @return a nullable {@code NPreferenceGroup}
     */
    public NPreferenceGroup getNPreferenceGroup() {

        return preferenceGroup;
    }

    /**
     * Setter for expert enabled property.
     *
     * @param expertEnabled the new expert enable state
     */
    public void setExpertEnabled(boolean expertEnabled) {

        this.expertEnabled = expertEnabled;
    }

    /**
     * Setter for the new group view.
     *
     * @param group the group view, could be {@code null}
     */
    public void setNPreferenceGroup(NPreferenceGroup group) {

        this.preferenceGroup = group;
    }
}
