/*
 * Lets the user pick one operation nature from a list, which a text field filters as the user
 * types, with an optional qualified-margin checkbox. The constructor builds the full list once
 * from JunonR2LayImpl's nature ids and keeps it in listSource; filtering rebuilds the visible
 * model from that copy. prepare supplies a project and layer so that, when the checkbox is hidden,
 * the layer's current nature is preselected. Callers listen through the two add methods and read
 * getSelectedValue and the checkbox state.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.junon.impl.JunonR2LayImpl;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class OperationNaturePanel extends javax.swing.JPanel {

  private final StringsIF strings = BasicPluginManagement.getInstance();
  /**
   * Fixed at construction: when true the checkbox is shown, and when false init preselects the
   * layer's nature instead.
   */
  private final boolean ckBoxVisible;
  private NProject nProject;
  private NLayer selectedLayer;
  private DefaultListModel<OperationNature> listModel;
  /**
   * All natures in id order, unfiltered; the visible model is always a subset of this, rebuilt by
   * filterList.
   */
  private final List<OperationNature> listSource = new ArrayList<>();

  public OperationNaturePanel(boolean ckBoxVisible) {
    this.ckBoxVisible = ckBoxVisible;
    initComponents();
    init(true);
  }

  /**
   * Can be called again for another layer; only the preselection step reruns, and the list is not
   * rebuilt.
   */
  public void prepare(NProject nProject, NLayer selectedLayer) {
    this.nProject = nProject;
    this.selectedLayer = selectedLayer;
    init(false);
  }

  public void addListSelectionListener(ListSelectionListener listener) {
    jListOpeNature.addListSelectionListener(listener);
  }

  public void addCheckBoxActionListener(ActionListener actionListener) {
    jCkBoxQualifiedMargin.addActionListener(actionListener);
  }

  /**
   * With isFirst true, builds the list and the filter listener; every call then runs the
   * preselection when the checkbox is hidden.
   */
  private void init(boolean isFirst) {
    if (isFirst) {
      jCkBoxQualifiedMargin.setVisible(ckBoxVisible);

      jListOpeNature.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      int[] opIds = JunonR2LayImpl.getInstance().getOpNatures();

      if (opIds != null && opIds.length > 0) {
        listModel = new DefaultListModel<>();
        for (int id : opIds) {
          OperationNature nat = new OperationNature(id);
          listModel.addElement(nat);
          listSource.add(nat);
        }
        jListOpeNature.setModel(listModel);
      }

      jTextFieldFilter.addKeyListener(new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent e) {
          filterList(jTextFieldFilter.getText());
        }
      });
    }

    // When called from the constructor, nProject and selectedLayer are still null; prepare calls
    // this again with real values. Passing true scrolls the list to the match.
    if (!ckBoxVisible) {
      int selectedNatureId = JunonR2LayImpl.getInstance().getLayOpNature(nProject, selectedLayer);
      OperationNature selectedNature = new OperationNature(selectedNatureId);
      jListOpeNature.setSelectedValue(selectedNature, true);
    }
  }

  /**
   * Clears and refills the model, which drops the current selection. Matching ignores case and
   * looks for the text anywhere in toString, so "ab" keeps any nature whose text contains ab, AB
   * or Ab; an empty filter keeps them all.
   */
  private void filterList(String filter) {

    listModel.removeAllElements();
    for (OperationNature nat : listSource) {
      if (nat.toString().toLowerCase().contains(filter.toLowerCase()) || filter.length() == 0) {
        listModel.addElement(nat);
      }
    }

  }
  
  /**
   * The list is in single selection mode, so this returns the one chosen nature, or null when
   * nothing is selected.
   */
  public OperationNature getSelectedValue() {
    return jListOpeNature.getSelectedValue();
  }
  
  public boolean isQualificationCheckboxSelected() {
    return jCkBoxQualifiedMargin.isSelected();
  }

  /**
   * Unlike isQualificationCheckboxSelected, this returns false whenever the checkbox is hidden,
   * whatever its state.
   */
  public boolean isWithQualifiedMargin() {
    
    return ckBoxVisible && jCkBoxQualifiedMargin.isSelected();
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    jPanelNorth = new javax.swing.JPanel();
    jLabelResearch = new javax.swing.JLabel();
    jTextFieldFilter = new javax.swing.JTextField();
    jCkBoxQualifiedMargin = new javax.swing.JCheckBox();
    jScrollPane1 = new javax.swing.JScrollPane();
    jListOpeNature = new javax.swing.JList<>();

    setLayout(new java.awt.BorderLayout());

    jLabelResearch.setIcon(IconManagement.getIcon(IconKey.FILTER));
    jPanelNorth.add(jLabelResearch);

    jTextFieldFilter.setPreferredSize(new java.awt.Dimension(150, 20));
    jPanelNorth.add(jTextFieldFilter);

    jCkBoxQualifiedMargin.setText(strings.getString("Dic_R2_Qualified_Margin"));
    jPanelNorth.add(jCkBoxQualifiedMargin);

    add(jPanelNorth, java.awt.BorderLayout.NORTH);

    jListOpeNature.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.setViewportView(jListOpeNature);

    add(jScrollPane1, java.awt.BorderLayout.CENTER);

  }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox jCkBoxQualifiedMargin;
    private javax.swing.JLabel jLabelResearch;
    private javax.swing.JList<OperationNature> jListOpeNature;
    private javax.swing.JPanel jPanelNorth;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextFieldFilter;
    // End of variables declaration//GEN-END:variables
}
