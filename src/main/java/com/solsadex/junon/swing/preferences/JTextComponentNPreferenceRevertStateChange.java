/*
 * Updates a text editor's revert button and label whenever its document changes. The current value
 * is read in the way that suits the editor and converted with NPreferenceUtil.toValue. It is then
 * compared with the preference's default. If they are equal, the button is disabled and the label
 * marked unmodified. Otherwise the button is enabled only for editable preferences and the label
 * is marked modified.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;

import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class JTextComponentNPreferenceRevertStateChange implements DocumentListener {

   private JButton revertButton;
   private JLabel jLabel;
   private final JTextComponent jTextComponent;
   private final NPreference nPreference;

   public JTextComponentNPreferenceRevertStateChange(NPreference nPreference,
         JTextComponent jTextComponent) {
      this.nPreference = nPreference;
      this.jTextComponent = jTextComponent;
   }

   private void checkRevertState() {
      // Label and revert button are searched once among the field's siblings and kept; a failed
      // search is retried on the next change.
      if (jLabel == null) {
         jLabel = NPreferenceUtil.searchJLabel(jTextComponent.getParent(), nPreference);
      }
      if (revertButton == null) {
         revertButton = NPreferenceUtil.searchRevertButton(jTextComponent.getParent(), nPreference);
      }
      if (revertButton != null) {
         Object newValue;
         // File fields are compared through getUnsimplifiedPath rather than their displayed text.
         if (jTextComponent instanceof NPreferenceTextFieldForFile) {
            newValue = NPreferenceUtil.toValue(nPreference,
                  ((NPreferenceTextFieldForFile) jTextComponent).getUnsimplifiedPath());
         } else if (jTextComponent instanceof JFormattedTextField) {
            // A formatted field's value is the last committed one, cast to String. Typing that is
            // not yet committed does not change the revert state.
            newValue = NPreferenceUtil.toValue(nPreference,
                  (String) ((JFormattedTextField) jTextComponent).getValue());
         } else {
            newValue = NPreferenceUtil.toValue(nPreference, jTextComponent.getText());
         }
         Object defaultValue = nPreference.getDefaultValue();

         // Objects.equals accepts nulls, and a null default with a null converted value counts as
         // unmodified. For example, if toValue gives the default for the text, the button is
         // disabled; any other value enables it for an editable preference.
         if (Objects.equals(defaultValue, newValue)) {
            // unmodified
            revertButton.setEnabled(false);
            NPreferenceUtil.labelUnmodified(jLabel);
         } else {
            // modified
            revertButton.setEnabled(nPreference.isEditable());
            NPreferenceUtil.labelModified(jLabel);
         }
      }
   }

   @Override
   public void insertUpdate(javax.swing.event.DocumentEvent e) {
      checkRevertState();
   }

   @Override
   public void removeUpdate(javax.swing.event.DocumentEvent e) {
      checkRevertState();
   }

   @Override
   public void changedUpdate(javax.swing.event.DocumentEvent e) {
      checkRevertState();
   }
}
