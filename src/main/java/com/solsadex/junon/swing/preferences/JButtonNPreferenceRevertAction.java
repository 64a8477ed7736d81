/*
 * Restores a preference's editor to the preference's default value when the revert button is
 * clicked. Each click dispatches on the preference's kind to a handler. The handler finds the
 * matching editor among the children of the button's parent and keeps it in a field, then writes
 * the default into it. String, integer and double editors get text, file editors get a path,
 * booleans get a selection, colors get a color, and named references get a selected item. A search
 * that finds nothing leaves the field null and is tried again on the next click.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.swing.NColorButton;
import com.solsadex.junon.swing.NColorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class JButtonNPreferenceRevertAction implements ActionListener {

   private final NPreference nPreference;
   private final JButton jButton;
   /**
    * These editors are found lazily and kept after the first successful search. This only works
    * when the button and its editor have the same parent container.
    */
   private JCheckBox jCheckBox;
   private JComboBox<?> jComboBox;
   private JTextComponent jTextComponent;
   private NColorButton colorButton;
   private NColorPanel colorPanel;

   public JButtonNPreferenceRevertAction(NPreference nPreference, JButton jButton) {
      this.nPreference = nPreference;
      this.jButton = jButton;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      NPreferenceUtil.dispatch(nPreference, new NPreferenceDispatcherAction() {
         private void onJTextComponent(NPreference nPreference) {
            if (jTextComponent == null) {
               jTextComponent = NPreferenceUtil.searchJTextComponent(jButton.getParent(), nPreference);
            }
            if (jTextComponent != null) {
               // The default is turned into text by NPreferenceUtil.toString. Replacing the text
               // fires the document's listeners, so any revert-state listener on the field sees
               // the change.
               jTextComponent.setText(NPreferenceUtil.toString(nPreference, nPreference.getDefaultValue()));
            }
         }

         @Override
         public void onString(NPreference nPreference) {
            onJTextComponent(nPreference);
         }

         @Override
         public void onInteger(NPreference nPreference) {
            onJTextComponent(nPreference);
         }

         @Override
         public void onDouble(NPreference nPreference) {
            onJTextComponent(nPreference);
         }

         @Override
         public void onFile(NPreference nPreference) {
            if (jTextComponent == null) {
               jTextComponent = NPreferenceUtil.searchJTextComponent(jButton.getParent(), nPreference);
            }
            // The found component is cast to NPreferenceTextFieldForFile, so a file preference's
            // text component must be of that type. The default is written with setUnsimplifiedPath
            // rather than setText.
            if (jTextComponent != null) {

               ((NPreferenceTextFieldForFile) jTextComponent).setUnsimplifiedPath(
                     NPreferenceUtil.toString(nPreference, nPreference.getDefaultValue()));
            }
         }

         @Override
         public void onBoolean(NPreference nPreference) {
            if (jCheckBox == null) {
               jCheckBox = NPreferenceUtil.searchJCheckBox(jButton.getParent(), nPreference);
            }
            if (jCheckBox != null) {
               // The default value of a boolean preference must be a Boolean for this cast and
               // unboxing.
               jCheckBox.setSelected((Boolean) nPreference.getDefaultValue());
            }
         }

         @Override
         public void onColor(NPreference nPreference) {
            // A color is shown either by a color button or by a color panel. The button is
            // searched first, and the panel only when no button was found. Once either one is
            // cached, neither search runs again.
            if (colorButton == null && colorPanel == null) {
               colorButton = NPreferenceUtil.searchColorButton(jButton.getParent(), nPreference);
            }
            if (colorButton != null) {
               colorButton.setNColor((NColor) nPreference.getDefaultValue());
            }
            if (colorButton == null && colorPanel == null) {
               colorPanel = NPreferenceUtil.searchNColorPanel(jButton.getParent(), nPreference);
            }
            if (colorPanel != null) {
               colorPanel.setNColor((NColor) nPreference.getDefaultValue());
            }
         }

         // comboBox
         @Override
         public void onNamedRef(NPreference nPreference) {
            if (jComboBox == null) {
               jComboBox = NPreferenceUtil.searchJComboBox(jButton.getParent(), nPreference);
            }
            if (jComboBox != null) {
               // The default object itself is selected. On a non-editable combo box, a value that
               // is not in the list leaves the selection unchanged.
               jComboBox.setSelectedItem(nPreference.getDefaultValue());
            }
         }
      });
   }
}
