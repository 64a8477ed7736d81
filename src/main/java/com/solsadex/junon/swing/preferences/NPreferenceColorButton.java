/*
 * A color button bound to a preference. It enables its revert button only while the chosen color
 * differs from the default. It reacts to "additionalColor" property changes, finds the revert
 * button among its siblings, and compares getNColor() with the default using Objects.equals.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.swing.NColorButton;
import com.solsadex.junon.swing.ncolor.NColorChooser;

import java.util.Objects;

import javax.swing.JButton;

public class NPreferenceColorButton extends NColorButton {

   private final NPreference nPreference;
   private JButton revertButton;

   public NPreferenceColorButton(NPreference nPreference) {
      super(NColorChooser.Mode.FULL_COLORS_AND_SPECIAL_COLORS);

      this.nPreference = nPreference;

      NPreferenceUtil.identify(this, nPreference);

      // The revert state is only refreshed on this property change, not at construction.
      super.addPropertyChangeListener("additionalColor", evt -> checkRevertState());
   }

   private void checkRevertState() {
      if (revertButton == null) {
         // The search is repeated on each change until a revert button is found, and the button is
         // then kept.
         revertButton = NPreferenceUtil.searchRevertButton(getParent(), nPreference);
      }
      if (revertButton != null) {
         boolean defaultColorInUse = Objects.equals(getNColor(), nPreference.getDefaultValue());
         revertButton.setEnabled(!defaultColorInUse);
      }
   }
}
