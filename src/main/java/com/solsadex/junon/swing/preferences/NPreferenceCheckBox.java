/*
 * A check box for a boolean preference. It shows the display name and the icon when one is named,
 * and is tagged with the preference through NPreferenceUtil.identify. It is enabled only for
 * editable preferences and shows the description as a tooltip when that is non-empty. A listener
 * keeps its revert state current.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.basic.misc.StringUtil;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.util.IconManagement;

import javax.swing.JCheckBox;

public class NPreferenceCheckBox extends JCheckBox {

   public NPreferenceCheckBox(NPreference nPreference) {
      super(nPreference.getDisplayName(), nPreference.getNameIconName() == null ? null
            : IconManagement.getIcon(nPreference.getNameIconName()));
      NPreferenceUtil.identify(this, nPreference);
      super.setEnabled(nPreference.isEditable());
      if (!StringUtil.isNullOrEmpty(nPreference.getDescription())) {
         super.setToolTipText(nPreference.getDescription());
      }

      super.addChangeListener(new JCheckBoxNPreferenceRevertStateChange(nPreference));
   }
}
