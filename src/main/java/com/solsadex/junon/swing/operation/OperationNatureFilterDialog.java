/*
 * Shows a dialog listing operation natures as a checkbox list, lets the user tick the ones to
 * display and hands the choice back to the caller. The nature ids come from JunonR2LayImpl, and
 * fillModel turns them into the list model, always led by nature 0. It can keep only natures
 * present in the operation model's counter. A combo box switches between all and used natures, and
 * each switch refills the list and reapplies the natures the operation model currently displays.
 * After OK or Cancel hides the dialog, the caller reads isValidated and getSelectedValues.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.impl.JunonR2LayImpl;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.util.swing.JCheckBoxJList;
import com.solsadex.util.swing.StrMenuItem;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;

public class OperationNatureFilterDialog extends AbstractJunonDialog {

  /**
   * Set to true only by OK and to false only by Cancel; closing the window changes neither, so it
   * keeps its last value.
   */
  private boolean hasValidate = false;
  private DefaultListModel<OperationNature> listModel;
  private final OperationModel operationModel;
  /**
   * Nature ids read once in init; when they are null or empty, fillModel leaves the list
   * untouched.
   */
  private int[] opIds;
  private final AbstractJunonPanel junonParent;
  /**
   * The row renderer reads this to decide on bold text: counted rows are bolded while it is false,
   * which init sets.
   */
  private boolean usedOnly = false;


  public OperationNatureFilterDialog(AbstractJunonPanel parent, OperationModel operationModel) {
    super(parent, true);
    super.setAutoCenter(true);
    junonParent = parent;
    this.operationModel = operationModel;

    // The components must exist before init fills and selects the list, and before the cast below
    // installs the row renderer on the list created here.
    initComponents();

    init();
    ((OperationNatureCheckBoxList)(Object)jListOperationNature).initRenderer();
  }
  
  /**
   * Combo entries; each holds a resource key that the combo renderer passes to getString for its
   * label.
   */
  private enum Filter {
    all("dic_all_feminine"),
    used("dic_lt_used_layers");

    private final String displayName;

    public String getDisplayName() {
      return displayName;
    }

    Filter(String displayName) {
      this.displayName = displayName;
    }
    
  }
  
  private void init() {
    opIds = JunonR2LayImpl.getInstance().getOpNatures();
    // Runs before fillModel has built any nature model; the combo listener below reapplies the
    // selection after each refill.
    applySelection();
    usedOnly = false;
    // The first element added becomes the model's selection, so Filter.all is already selected
    // before the listener exists, and no event fires for it.
    DefaultComboBoxModel<Filter> cbModel = new DefaultComboBoxModel<>();
    for (Filter f : Filter.values()) {
      cbModel.addElement(f);
    }
    jComboBoxFilter.setModel(cbModel);
    // Switching also fires a DESELECTED event for the old item; only SELECTED events act, so the
    // list is rebuilt once per change.
    jComboBoxFilter.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        Filter f = (Filter)e.getItem();
        fillModel(f == Filter.used);
        applySelection();
      }
    });
    jComboBoxFilter.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component superCo = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Filter f = (Filter)value;
        JLabel l = (JLabel)superCo;
        l.setText(getString(f.getDisplayName()));
        return l;
      }
    });
    // Moves the selection from all to used after the listener is attached, so the listener fires:
    // the dialog opens showing used natures only, with the displayed natures selected.
    jComboBoxFilter.setSelectedItem(Filter.used);
  }
  
  /**
   * Replaces the list model rather than editing it, and nature 0 always heads it. With onlyUsed,
   * an id is kept only when an equal OperationNature is a key of the counter; ids 3 and 7 with
   * only 7 counted give the rows 0 and 7.
   */
  private void fillModel(boolean onlyUsed) {
    if (opIds != null && opIds.length > 0) {
      Map<OperationNature, AtomicInteger> opCounter = operationModel.getOpNatureCounter();
      listModel = new DefaultListModel<>();
      OperationNature noNat = new OperationNature(0);
      listModel.addElement(noNat);
      for (int id : opIds) {
        OperationNature nat = new OperationNature(id);
        if (onlyUsed) {
          if (opCounter.containsKey(nat)) {
            listModel.addElement(nat);
          }
        } else {
          listModel.addElement(nat);
        }
      }
      ((OperationNatureCheckBoxList) (Object) jListOperationNature).flushCache();
      jListOperationNature.setModel(listModel);
    }
  }

  /**
   * Selects each nature the operation model currently displays, matched by OperationNature
   * equality; passing false keeps the list from scrolling to each one.
   */
  private void applySelection() {
    List<OperationNature> natures = operationModel.getDisplayedOperationNature();
    if (!natures.isEmpty()) {
      natures.forEach((operationNature) -> {
        jListOperationNature.setSelectedValue(operationNature, false);
      });

    }
  }
  

  private class OperationNatureCheckBoxList extends JCheckBoxJList {

    public void initRenderer() {
      setCellRenderer(new LocalListRenderer());
    }

    private class LocalListRenderer extends CheckBoxListCellRenderer {

      private LocalListRenderer() {
        super(OperationNatureCheckBoxList.this);
      }

      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass builds the row component; the lines below only adjust the label that
        // getDefaultRenderer returns.
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        JLabel label = this.getDefaultRenderer();
        // Reads the nature by row index from listModel rather than from value, so the rows must
        // come from the model that fillModel last set.
        final OperationNature typedValue = listModel.get(index);
        if (operationModel.getOpNatureCounter().containsKey(typedValue)) {
          // A counted nature shows its text followed by the count in parentheses, so one used 4
          // times ends in " (4)"; uncounted natures keep the superclass text.
          label.setText(typedValue.toString() + " (" + operationModel.getOpNatureCounter().get(typedValue).toString() + ")");
          if (!usedOnly) {
            label.setFont(label.getFont().deriveFont(Font.BOLD));
          }
        }
        return c;
      }

    }
  }

  /**
   * Returns a new list, so the caller can keep or change it without affecting the JList's
   * selection.
   */
  public List<OperationNature> getSelectedValues() {
    List<OperationNature> returnList = new ArrayList<>();
    returnList.addAll(jListOperationNature.getSelectedValuesList());
    return returnList;
  }

  public boolean isValidated() {
    return hasValidate;
  }

  private void showPopup(MouseEvent evt) {
    JPopupMenu popupMenu = new LocalPopupMenu();
    popupMenu.show(this, evt.getX(), evt.getY());
  }

  private class LocalPopupMenu extends JPopupMenu {

    LocalPopupMenu() {
      // Selects every row by building the index array 0 to size-1; for a list of 4 rows this is
      // {0, 1, 2, 3}.
      super.add(new StrMenuItem(getString("dic_lt_select_all"), null, e -> {
        int[] indices = new int[jListOperationNature.getModel().getSize()];
        for (int i = 0; i < indices.length; i++) {
          indices[i] = i;
        }
        jListOperationNature.setSelectedIndices(indices);
      }));

      // An empty index array clears the selection, which also disables OK through the selection
      // listener.
      super.add(new StrMenuItem(getString("dic_lt_unselect_all"), null,
              e -> jListOperationNature.setSelectedIndices(new int[0])));

      super.add(new javax.swing.JToolBar.Separator());
    }
  }

  /**
   * Builds the list in the center and, in the south, the filter row above the OK and Cancel
   * buttons, then packs the dialog around a preferred size of 225 by 300.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    jScrollPaneOperation = new javax.swing.JScrollPane();
    jListOperationNature = new OperationNatureCheckBoxList();
    jPanelSouth = new javax.swing.JPanel();
    jPanelButtonFiltre = new javax.swing.JPanel();
    jComboBoxFilter = new javax.swing.JComboBox<>();
    jLabelTasser = new javax.swing.JLabel();
    jPanelBt = new javax.swing.JPanel();
    jButtonOk = new javax.swing.JButton();
    jButtonCancel = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(getString("dic_xm_operation_nature"));
    setPreferredSize(new java.awt.Dimension(225, 300));
    jListOperationNature.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(java.awt.event.MouseEvent evt) {
        jListOperationNatureMousePressed(evt);
      }
      public void mouseReleased(java.awt.event.MouseEvent evt) {
        jListOperationNatureMouseReleased(evt);
      }
    });
    jListOperationNature.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        jListOperationNatureValueChanged(evt);
      }
    });

    jScrollPaneOperation.setViewportView(jListOperationNature);

    getContentPane().add(jScrollPaneOperation, java.awt.BorderLayout.CENTER);

    jPanelSouth.setLayout(new java.awt.BorderLayout());

    jPanelButtonFiltre.setLayout(new java.awt.GridBagLayout());

    java.awt.GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 3);
    jPanelButtonFiltre.add(jComboBoxFilter, gridBagConstraints1);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    // The label takes all the extra width in the row, which keeps the combo at its preferred size
    // on the left.
    gridBagConstraints1.weightx = 100.0;
    jPanelButtonFiltre.add(jLabelTasser, gridBagConstraints1);

    jPanelSouth.add(jPanelButtonFiltre, java.awt.BorderLayout.NORTH);

    jButtonOk.setText(strings.getString("dial_ok"));
    // OK stays disabled until at least one row is selected.
    jButtonOk.setEnabled(false);
    jButtonOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonOkActionPerformed(evt);
      }
    });

    jPanelBt.add(jButtonOk);

    jButtonCancel.setText(strings.getString("dial_cancel"));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonCancelActionPerformed(evt);
      }
    });

    jPanelBt.add(jButtonCancel);

    jPanelSouth.add(jPanelBt, java.awt.BorderLayout.SOUTH);

    getContentPane().add(jPanelSouth, java.awt.BorderLayout.SOUTH);

    pack();
  }//GEN-END:initComponents

  private void jButtonOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOkActionPerformed
    hasValidate = true;
    // Hides the dialog rather than disposing of it, so the caller can still read isValidated and
    // getSelectedValues.
    setVisible(false);
  }//GEN-LAST:event_jButtonOkActionPerformed

  private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
    hasValidate = false;
    setVisible(false);
  }//GEN-LAST:event_jButtonCancelActionPerformed

  private void jListOperationNatureValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_jListOperationNatureValueChanged
    jButtonOk.setEnabled(jListOperationNature.getSelectedIndices().length > 0);
  }//GEN-LAST:event_jListOperationNatureValueChanged

  /**
   * Both press and release are checked because platforms differ on which of them is the popup
   * trigger.
   */
  private void jListOperationNatureMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListOperationNatureMousePressed
    if (evt.isPopupTrigger()) {
      showPopup(evt);
    }
  }//GEN-LAST:event_jListOperationNatureMousePressed

  private void jListOperationNatureMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListOperationNatureMouseReleased
    if (evt.isPopupTrigger()) {
      showPopup(evt);
    }
  }//GEN-LAST:event_jListOperationNatureMouseReleased

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButtonCancel;
  private javax.swing.JButton jButtonOk;
  private javax.swing.JComboBox<Filter> jComboBoxFilter;
  private javax.swing.JLabel jLabelTasser;
  private javax.swing.JList<OperationNature> jListOperationNature;
  private javax.swing.JPanel jPanelBt;
  private javax.swing.JPanel jPanelButtonFiltre;
  private javax.swing.JPanel jPanelSouth;
  private javax.swing.JScrollPane jScrollPaneOperation;
  // End of variables declaration//GEN-END:variables
}
