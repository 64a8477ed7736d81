package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPreferenceGroup;
import com.solsadex.util.swing.AbstractFilter;

import java.util.Collection;

/**
 * Panel component for storing one or more preferences.
 * 
 */
public interface NPreferencePanelIF {

  /**
   * Property key for {@link PropertyChangeEvent}s that
   * indicate a change to a particular preference.
   */
  static public final String NPREFERENCE_CHANGED = "STR$NPreferenceChanged";

  /**
   * @return a {@link Collection} with all the preferences
   *   included in this panel (may be empty)
   */
  Collection<NPreference> getNPreferences();
  
  /**
   * Fills this panel with values loaded by {@link NPreference#getValue()} or other means.
   * <p>
   * <em>Note</em>: <code>PropertyChangeEvent</code>s should NOT be thrown. This method
   * is only meant to store the value(s).
   * <p>
   * <em>Note 2</em>: If this method fails on even one preference among those handled
   * by this panel, an {@link UnsupportedOperationException} should be thrown.
   *
   * @throws UnsupportedOperationException if this panel does not support various preferences or value types
   */
  void load();

  /**
   * Attempts storing all the preferences managed by this panel,
   * using {@link NPreference#setValue(Object)} or other means.
   * Should a preference was to be out of bounds (<code>setValue</code>
   * returns <code>false</code>), said preference should have its value
   * forced to the nearest bound.
   * <p>
   * <em>Note</em>: <code>PropertyChangeEvent</code>s should NOT be thrown. This method
   * is only meant to store the value(s).
   *
   * @return <code>true</code> if all of this panel's preferences could be
   *   set successfully; otherwise, <code>false</code>
   */
  boolean store();

  /**
   * Restores default values of all preferences managed
   * by this panel. When resetting values, only the presence
   * of default values is checked; preference bounds and its
   * overall {@link #valid()} checks should be ignored for this.
   *
   * @param confirm if <code>true</code>, requires confirmation before starting
   * @return <code>false</code> if this panel does not support reverting
   *   to defaults; <code>true</code>, otherwise
   */
  boolean restoreDefaultValues(boolean confirm);

  /**
   * Performs a validity check on every single preference,
   * and throws {@link PropertyChangeEvent}s for those whose
   * value is not valid. Preferences without valid values should
   * be highlighted to the user (e.g. by using two distinct colours,
   * one for valid and one for non-valid items.
   *
   * @return <code>true</code> if all of this panel's managed preferences
   *   are valid; otherwise, <code>false</code>
   */
  boolean valid();

  /**
   * <em>Highlights</em> the specified preferences managed
   * by this panel. Preferences should be highlighted in the
   * way that better suits to the particular implementation
   * of this panel. Only preferences managed by this panel
   * should be highlighted; if a particular preference does
   * not belong to this panel then one should ignore said
   * preference and move on to the next one. An empty array
   * of preferences means to remove highlights from all
   * managed preferences.
   *
   * @param nPreferences array of preferences to highlight;
   *   if an empty array is passed, removes highlights and
   *   <em>dehighlights</em> all preferences managed by
   *   this panel.
   */
  void highlight(NPreference[] nPreferences);

  /**
   * @return the {@link NPreferenceGroup} associated to this panel;
   *   it is assumed that all <code>NPreference</code>s managed by a panel
   *   belong to the same group, which is also the same that this panel
   *   is assigned to <b>or</b> a child category of said group (e.g.
   *   having a dedicated tab for a bunch of preferences however related
   *   to a same group).
   */
  NPreferenceGroup getGroup();
  
  /**
   * Filters preferences displayed per the filter
   * 
   * @param filter	the filter for which to test the preferences 
   * 				to display. Implementation should take
   * 				care of ineffectiveness of a filter
   * 				and of non-filterable preferences.
   */
  void setFilter(AbstractFilter<NPreference> filter);
  
}
