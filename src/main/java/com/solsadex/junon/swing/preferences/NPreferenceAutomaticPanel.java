/*
 * Builds a form from a list of preferences, one GridBagLayout row per preference. addNPreferences
 * dispatches each preference on its kind to an add method. That method appends the preference to
 * nPreferences and then adds the row's components; since the row index is the list size minus one,
 * the append must come first. Columns are label 0, editor 1 to 2, the file edit button 2, and the
 * revert button 3. Every component is added directly to this panel, so the revert listeners can
 * find a row's siblings through their common parent.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPreferenceGroup;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class NPreferenceAutomaticPanel extends AbstractNPreferencePanel {

   private static final boolean USE_NCOLOR_PANEL = false;

   /**
    * Gap in pixels on each side of every cell.
    */
   private static final int W = 2;

   /**
    * Preferences in row order; the list's size also gives the row being filled.
    */
   private final List<NPreference> nPreferences = new ArrayList<>();

   public NPreferenceAutomaticPanel() {
      initComponents();
   }

   @Override
   public Collection<NPreference> getNPreferences() {
      // Callers get a read-only view of the list.
      return Collections.unmodifiableCollection(nPreferences);
   }

   @Override
   public NPreferenceGroup getGroup() {
      // on ignore
      return null;
   }

   /**
    * A null iterable adds nothing, not even the filler row. Each call adds its own filler below
    * the rows added so far.
    */
   public void addNPreferences(Iterable<NPreference> nPreferences) {
      if (nPreferences == null) {
         return;
      }
      for (NPreference nPreference : nPreferences) {
         addNPreference(nPreference);
      }
      addPusher();
   }

   private void addNPreference(NPreference nPreference) {
      // Each kind handled here maps to one add method, and every add method appends to
      // nPreferences before placing components.
      NPreferenceUtil.dispatch(nPreference, new NPreferenceDispatcherAction() {
         @Override
         public void onString(NPreference nPreference) {
            addStringPreference(nPreference);
         }

         @Override
         public void onInteger(NPreference nPreference) {
            addIntegerPreference(nPreference);
         }

         @Override
         public void onDouble(NPreference nPreference) {
            addDoublePreference(nPreference);
         }

         @Override
         public void onFile(NPreference nPreference) {
            addFilePreference(nPreference);
         }

         @Override
         public void onBoolean(NPreference nPreference) {
            addBooleanPreference(nPreference);
         }

         @Override
         public void onColor(NPreference nPreference) {
            addColorPreference(nPreference);
         }

         @Override
         public void onNamedRef(NPreference nPreference) {
            addNamedRefPreference(nPreference);
         }
      });
   }

   /**
    * String, integer and double rows share one layout: label, a plain text field across columns 1
    * and 2, and a revert button.
    */
   private void addStringPreference(NPreference nPreference) {
      nPreferences.add(nPreference);
      createNewLabel(nPreference);
      createNewJTextField(nPreference, TextFieldType.TEXT);
      createNewRevertButton(nPreference);
   }

   private void addIntegerPreference(NPreference nPreference) {
      nPreferences.add(nPreference);
      createNewLabel(nPreference);
      createNewJTextField(nPreference, TextFieldType.TEXT);
      createNewRevertButton(nPreference);
   }

   private void addDoublePreference(NPreference nPreference) {
      nPreferences.add(nPreference);
      createNewLabel(nPreference);
      createNewJTextField(nPreference, TextFieldType.TEXT);
      createNewRevertButton(nPreference);
   }

   /**
    * Boolean rows have no separate label, because the check box shows the display name.
    */
   private void addBooleanPreference(NPreference nPreference) {
      nPreferences.add(nPreference);
      createNewJCheckBox(nPreference);
      createNewRevertButton(nPreference);
   }

   private void addNamedRefPreference(NPreference nPreference) {
      nPreferences.add(nPreference);
      createNewLabel(nPreference);
      createNewJComboBox(nPreference);
      createNewRevertButton(nPreference);
   }

   private void addFilePreference(NPreference nPreference) {
      nPreferences.add(nPreference);
      createNewLabel(nPreference);
      // the edit button also creates the file text field
      createNewEditButton(nPreference);
      createNewRevertButton(nPreference);
   }

   private void addColorPreference(NPreference nPreference) {
      nPreferences.add(nPreference);
      createNewLabel(nPreference);
      createNewColorButton(nPreference);
      createNewRevertButton(nPreference);
   }

   /**
    * With three preferences added, this gives row 2. It is only correct after the current
    * preference has been appended.
    */
   private int getCurrentRow() {
      return nPreferences.size() - 1;
   }

   // peut servir partout
   private JLabel createNewLabel(NPreference nPreference) {
      JLabel jLabel = new NPreferenceLabel(nPreference);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.LINE_START;
      gbc.insets = getNewInsets();
      gbc.gridx = 0;
      gbc.gridy = getCurrentRow();
      add(jLabel, gbc);
      return jLabel;
   }

   // peut servir dans les cas des file chooser et des couleurs
   private JButton createNewRevertButton(NPreference nPreference) {
      // The revert button goes in column 3 of the current row.
      JButton jButton = new NPreferenceRevertButton(nPreference);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = getNewInsets();
      gbc.gridx = 3;
      gbc.gridy = getCurrentRow();
      add(jButton, gbc);
      return jButton;
   }

   private JButton createNewEditButton(NPreference nPreference) {
      // The file text field is created and placed in column 1 first. It is then handed to the edit
      // button, which takes column 2.
      JButton jButton = new NPreferenceEditButton(nPreference, this,
            createNewJTextField(nPreference, TextFieldType.FILE));
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = getNewInsets();
      gbc.gridx = 2;
      gbc.gridy = getCurrentRow();
      add(jButton, gbc);
      return jButton;
   }

   private Insets getNewInsets() {
      return new Insets(W, W, W, W);
   }

   private enum TextFieldType {
      TEXT, FILE;
   }

   private JTextField createNewJTextField(NPreference nPreference, TextFieldType type) {
      JTextField jTextField;
      switch (type) {
      case TEXT:
         jTextField = new NPreferenceTextField(nPreference);
         break;

      case FILE:
         jTextField = new NPreferenceTextFieldForFile(nPreference);
         break;

      default:
         // Guards against a TextFieldType constant that has no case here.
         throw new IllegalArgumentException("Type " + type);
      }
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = getNewInsets();
      gbc.gridx = 1;
      gbc.gridy = getCurrentRow();
      // Text fields span columns 1 and 2; file fields take only column 1, which leaves column 2
      // for the edit button.
      gbc.gridwidth = type == TextFieldType.FILE ? 1 : 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // weightx 1.0 gives spare width to the editor column.
      gbc.weightx = 1.0;
      add(jTextField, gbc);
      return jTextField;
   }

   private JComponent createNewColorButton(NPreference nPreference) {
      JComponent colorComp = new NPreferenceColorButton(nPreference);
      // The button has a fixed 23 by 23 preferred and minimum size. With HORIZONTAL fill it still
      // stretches across columns 1 and 2.
      Dimension d = new Dimension(23, 23);
      colorComp.setPreferredSize(d);
      colorComp.setMinimumSize(d);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = getNewInsets();
      gbc.gridx = 1;
      gbc.gridy = getCurrentRow();
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      add(colorComp, gbc);
      return colorComp;
   }

   private JCheckBox createNewJCheckBox(NPreference nPreference) {
      JCheckBox jCheckBox = new NPreferenceCheckBox(nPreference);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = getNewInsets();
      gbc.gridx = 0;
      gbc.gridy = getCurrentRow();
      // The check box spans columns 0 to 2, in place of a label and an editor.
      gbc.gridwidth = 3;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      add(jCheckBox, gbc);
      return jCheckBox;
   }

   // comme createNewJTextField
   private JComboBox<?> createNewJComboBox(NPreference nPreference) {
      JComboBox<Object> jComboBox = new NPreferenceComboBox(nPreference);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = getNewInsets();
      // Placed like a text field: columns 1 and 2, filling horizontally.
      gbc.gridx = 1;
      gbc.gridy = getCurrentRow();
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      add(jComboBox, gbc);
      return null;
   }

   private void addPusher() {
      JLabel jLabel = new JLabel();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      // With three preferences this goes at row 12. GridBagLayout gives empty rows no height, so
      // the gap is invisible; with no preferences the row is 9.
      gbc.gridy = getCurrentRow() + 10;
      gbc.gridwidth = 3;
      gbc.fill = GridBagConstraints.VERTICAL;
      // weighty 1.0 makes this empty label take all spare height, which keeps the rows at the top.
      gbc.weighty = 1.0;
      add(jLabel, gbc);
   }

   private void initComponents() {
      setLayout(new GridBagLayout());
   }
}
