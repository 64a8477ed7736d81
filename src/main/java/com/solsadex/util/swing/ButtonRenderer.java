/*
 * Renders table cells with ButtonComponent. The same instance is reused and restyled for every
 * cell.
 */
package com.solsadex.util.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ButtonRenderer extends ButtonComponent implements TableCellRenderer {
  private String textForNullValue = "";
  
  public ButtonRenderer(Icon displayIcon) {
    super(displayIcon);
  }
  
  public ButtonRenderer(Icon displayIcon, boolean isDeleteVisible) {
    super(displayIcon, isDeleteVisible);
  }

  public ButtonRenderer() {
    this((Icon) null);
  }

  public void setTextForNullValue(String textForNullValue) {
    this.textForNullValue = textForNullValue;
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    // Text, colours and button enabling are all reset on each call, so nothing carries over from
    // the previous cell.
    setTextForRendering(table, value, textForNullValue, isSelected);
     
    return this;
  }

}
