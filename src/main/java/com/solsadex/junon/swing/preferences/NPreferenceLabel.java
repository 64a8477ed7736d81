package com.solsadex.junon.swing.preferences;

import com.solsadex.basic.misc.StringUtil;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.util.IconManagement;

import javax.swing.JLabel;

/**
 * Implementation of a label with built-in support for handling preferences.
 */
public class NPreferenceLabel extends JLabel {

  /**
   * Initializes a new label that handles
   * the preference specified.
   *
   * @param nPreference a preference
   */
  public NPreferenceLabel(NPreference nPreference) {
    super(nPreference.getDisplayName());
    NPreferenceUtil.identify(this, nPreference);
    // The icon is set only when an icon name is given, and the tooltip only when the description
    // is non-empty; otherwise the label has neither.
    if(nPreference.getNameIconName() != null) {
      super.setIcon(IconManagement.getIcon(nPreference.getNameIconName()));
    }
    if(!StringUtil.isNullOrEmpty(nPreference.getDescription())) {
      super.setToolTipText(nPreference.getDescription());
    }
  }

}
