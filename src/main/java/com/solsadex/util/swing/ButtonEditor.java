/*
 * A table cell editor that commits only when a value was set during the current edit and cancels
 * otherwise. getTableCellEditorComponent clears the valueSetted flag, setValue raises it, and both
 * stopCellEditing and actionPerformed read it to choose between stopping and cancelling.
 */
package com.solsadex.util.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JTable;

public class ButtonEditor extends SimpleButtonEditor implements ActionListener {
  private boolean thisActionListenerAdded;
  private boolean valueSetted;

  public ButtonEditor(Icon displayIcon, boolean isDeleteVisible) {
    super(displayIcon, isDeleteVisible);
  }

  public ButtonEditor(Icon displayIcon) {
    super(displayIcon, false);
  }
  
  public ButtonEditor() {
    super();
  }
  
  @Override
  public void addActionListener(ActionListener listener) {
    // The editor registers itself as a listener once only, however many listeners callers add, so
    // its actionPerformed runs once per action.
    if (!thisActionListenerAdded) {
      thisActionListenerAdded = true;
      
      super.addActionListener(this);      
    }
    
    super.addActionListener(listener);
  }
    
  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {

    // The flag is reset after the superclass prepares the component, so each edit starts without a
    // value.
    Component comp = super.getTableCellEditorComponent(table, value,
        isSelected, row, column);
    
    // Initially false
    valueSetted = false;
    
    return comp;
  }

  @Override
  public void setValue(Object value) {
    valueSetted = true;

    super.setValue(value);
  }
  
  @Override
  public boolean stopCellEditing() {
    // Without a value set in this edit, cancelling keeps the model unchanged. It still returns
    // true because editing has ended.
    if (valueSetted) {
      return super.stopCellEditing();
    }
    // No value has been set: the editing is canceled
    else {
      cancelCellEditing();

      return true;
    }
  }

  /**
   * Fire editing stopped when a value has been set, editing canceled otherwise,
   * then reset the flag.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The finally block clears the flag even if a listener throws.
    try {
      if (valueSetted) {
        fireEditingStopped();
      } else {
        fireEditingCanceled();
      }
    } finally {
      valueSetted = false;
    }
  }
  
}
