/*
 * Shows an NPreferencesPanel in a dialog with OK and Cancel buttons. main() builds a new instance
 * on the event dispatch thread, loads the panel's values, then shows the dialog. OK stores the
 * panel's values and its parameters and hides the dialog, while Cancel only hides it. The OK
 * button's enabled state follows the panel's validity and is refreshed from outside through
 * updateOkButtonEnabledFromPreferencesPanelValidity.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class JStrNPreferencesDialog extends AbstractJunonDialog {

   /**
    * Holds the most recently opened dialog; each call to main() replaces it.
    */
   private static JStrNPreferencesDialog instance;

   public static void main() {
      EventQueue.invokeLater(() -> {
         instance = new JStrNPreferencesDialog();
         // Loading happens before setVisible, so the editors already hold the stored values when
         // the dialog appears.
         instance.preferencesPanel.load();
         instance.setVisible(true);
      });
   }

   private NPreferencesPanel preferencesPanel;
   private JButton okButton;

   public JStrNPreferencesDialog() {
      super(true);
      initComponents();
   }

   private void initComponents() {
      preferencesPanel = new NPreferencesPanel();

      // Localized strings come from the panel, so the panel must exist before the title and
      // buttons are made.
      setTitle(preferencesPanel.getString("dic_lt_advanced_options"));
      Icon icon = IconManagement.getIcon(IconKey.PREFERENCE_DIALOG);
      if (icon instanceof ImageIcon) {
         ImageIcon supIcon = (ImageIcon) icon;
         setIconImage(supIcon.getImage());
      }

      setPreferredSize(new Dimension(650, 450));
      setLayout(new BorderLayout());
      add(preferencesPanel, BorderLayout.CENTER);

      {
         JPanel buttonPanel = new JPanel();
         add(buttonPanel, BorderLayout.SOUTH);
         okButton = new JButton(preferencesPanel.getString("dial_ok"));
         JButton cancelButton = new JButton(preferencesPanel.getString("dial_cancel"));

         okButton.setPreferredSize(new Dimension(85, 23));
         cancelButton.setPreferredSize(new Dimension(85, 23));
         buttonPanel.add(okButton);
         buttonPanel.add(cancelButton);

         // listeners
         okButton.addActionListener(e -> {
            preferencesPanel.store();
            preferencesPanel.storeNPreferencesPanelParameters();
            setVisible(false);
         });
         // This must run after okButton is assigned, because it dereferences that field; it sets
         // the initial state before any edit.
         updateOkButtonEnabledFromPreferencesPanelValidity();

         cancelButton.addActionListener(e -> setVisible(false));
      }

      pack();
   }

   /**
    * OK is enabled exactly when preferencesPanel.valid() returns true.
    * JTextComponentNPreferenceCheck calls this after every text change.
    */
   public void updateOkButtonEnabledFromPreferencesPanelValidity() {
      okButton.setEnabled(preferencesPanel.valid());
   }
}
