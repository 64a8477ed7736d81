/*
 * Keeps a boolean preference's revert button and check box marking in step with the box. On every
 * state change it compares the box's selection with the preference's default. The revert button is
 * enabled and the box marked modified only when the two differ.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;

import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JCheckBoxNPreferenceRevertStateChange implements ChangeListener {

   private final NPreference nPreference;
   private JButton revertButton;

   public JCheckBoxNPreferenceRevertStateChange(NPreference nPreference) {
      this.nPreference = nPreference;
   }

   @Override
   public void stateChanged(ChangeEvent ce) {
      final JCheckBox jCheckBox = (JCheckBox) ce.getSource();

      // The revert button is searched once among the check box's siblings and kept. If none is
      // found, the search repeats on the next change and nothing is updated.
      if (revertButton == null) {
         revertButton = NPreferenceUtil.searchRevertButton(jCheckBox.getParent(), nPreference);
      }
      if (revertButton != null) {
         Boolean newValue = jCheckBox.isSelected();
         Boolean defaultValue = (Boolean) nPreference.getDefaultValue();

         if (Objects.equals(defaultValue, newValue)) {
            // unmodified
            revertButton.setEnabled(false);
            NPreferenceUtil.labelUnmodified(jCheckBox);
         } else {
            // modified
            revertButton.setEnabled(true);
            NPreferenceUtil.labelModified(jCheckBox);
         }

      }
   }
}
