/*
 * Validates a text editor's content on every document change. It finds the enclosing
 * AbstractNPreferencePanel and runs that panel's default validity dispatcher for the preference.
 * The field is then painted with the normal or the invalid background. Finally it refreshes the OK
 * button of the enclosing JStrNPreferencesDialog.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.util.swing.RendererConstants;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class JTextComponentNPreferenceCheck implements DocumentListener {

   private final NPreference nPreference;
   private final JTextComponent jTextComponent;

   public JTextComponentNPreferenceCheck(NPreference nPreference, JTextComponent jTextComponent) {
      this.nPreference = nPreference;
      this.jTextComponent = jTextComponent;
   }

   private void check() {
      // on trouve le panel parent
      AbstractNPreferencePanel nPreferencePanel = (AbstractNPreferencePanel) SwingUtilities
            .getAncestorOfClass(AbstractNPreferencePanel.class, jTextComponent);

      // The dispatcher returns a Boolean, which is unboxed here.
      boolean valid = NPreferenceUtil.dispatch(nPreference,
            new AbstractNPreferencePanel.DefaultValidNPreferenceDispatcherAction(nPreferencePanel))
            .booleanValue();
      if (valid) {
         jTextComponent.setBackground(RendererConstants.getCellBackgroundColor());
      } else {
         jTextComponent.setBackground(RendererConstants.getInvalidBackgroundColor());
      }
      // il faut poser des alertes sur les panels en cascade
      JStrNPreferencesDialog preferencesDialog = (JStrNPreferencesDialog) SwingUtilities
            .getAncestorOfClass(JStrNPreferencesDialog.class, jTextComponent);
      preferencesDialog.updateOkButtonEnabledFromPreferencesPanelValidity();
   }

   @Override
   public void insertUpdate(DocumentEvent de) {
      check();
   }

   @Override
   public void removeUpdate(DocumentEvent de) {
      check();
   }

   @Override
   public void changedUpdate(DocumentEvent de) {
      // Attribute-only changes also trigger a full check.
      check();
   }
}
