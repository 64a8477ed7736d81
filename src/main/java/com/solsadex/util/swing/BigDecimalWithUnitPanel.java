package com.solsadex.util.swing;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.misc.ValuesConstants;
import com.solsadex.basic.number.StrBigDecimal;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.util.Locale;
import java.util.Scanner;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * Shows a value in the unit selected in the combo, while getValue and setValue work in the
 * internal unit. Changing the unit converts the text that is already entered.
 */
public abstract class BigDecimalWithUnitPanel<U extends Enum<?>> extends JPanel {
  
  final protected JComboBox<U> unitCombo;
    
  final protected JTextField strBigDecimalTextField;
  
  private U previousUnit;
  
  private boolean initializing;

  protected BigDecimalWithUnitPanel() {
    super.setLayout(new GridBagLayout());
    strBigDecimalTextField = new JTextField();
    
    GridBagConstraints constraints = new GridBagConstraints();    
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = 0;
    constraints.gridy = 0;
    // The combo keeps the default weight of 0, so all extra width goes to the text field.
    constraints.weightx = 2;
    super.add(strBigDecimalTextField, constraints);

    unitCombo = new JComboBox<>();

    constraints = new GridBagConstraints();
    
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.gridx = 1;
    constraints.gridy = 0;
    
    // Only the width of 100 matters here: before layout getHeight() returns 0, and the VERTICAL
    // fill stretches the combo to the row height.
    unitCombo.setPreferredSize(new Dimension(100, unitCombo.getHeight()));

    unitCombo.addItemListener(this::strBigDecimalUnitComboItemChanged);
    
    super.add(unitCombo, constraints);
    unitCombo.setRenderer(new UnitRenderer());
  }
    
  /**
   * Create a <code>StrBigDecimal</code> object from a <code>double</code> value
   * expressed in the internal unit, to be displayed in <code>unit</code>.
   * 
   * @param value The <code>double</code> value expressed in the internal unit.
   * @param unit The unit in which the value is displayed.
   * @return The <code>StrBigDecimal</code> representing <code>value</code>.
   */
  public abstract StrBigDecimal createStrBigDecimal(double value, U unit);
  
  /**
   * Return <code>value</code> expressed in the internal unit (ex. system international) from
   * a <code>value</code> expressed in a different unit.
   *
   * @param unit The unit in which <code>value</code> is expressed.
   * @param value A <code>double</code> expressed in unit <code>unit</code>.
   * @return <code>value</code> expressed in the internal unit.
   */
  public abstract double toInternalUnit(U unit, double value);
  
  /**
   * Return the value entered in the text field (a Scanner transforms it to a <code>double</code>)
   * expressed in the unit currently selected in the combo.
   *
   * @param entityPropertyFormatterListener If it is not <code>null</code>
   *   and the input is not good (not a Double), notify the error to the
   * <code>entityPropertyFormatterListener</code>.
   * @return The value in the text field expressed in the unit currently in the combo.
   */
  private double getValueInUserDefinedUnitFromTextField
  (FormatterListenerIF entityPropertyFormatterListener) {
    
    // When the field shows several differing values, the text is not parsed and Double.MAX_VALUE
    // is returned.
    if (UnchangedValueManagement.isDifferentValues(strBigDecimalTextField)) {
      return Double.MAX_VALUE;
    }

    String text = strBigDecimalTextField.getText();

    double unconvertedValue;
    
    // Empty text gives Double.MIN_VALUE, the same value returned after a reported parse error.
    if (text == null || text.isEmpty()) {
      unconvertedValue = Double.MIN_VALUE;
    }
    else {
      // Spaces are removed so that a number grouped with spaces, such as "1 234,5", is read as one
      // token.
      String textWithoutSpaces = text.replace(" ", "");
      
      try (Scanner scanner = new Scanner(textWithoutSpaces)) {
        
        if (scanner.hasNextDouble()) {
          unconvertedValue = scanner.nextDouble();             
        }
        
        // A try to interpret text with the locale ENGLISH or FRENCH  
        else {
          try (Scanner secondScanner = new Scanner(textWithoutSpaces)) {

            // An English default locale falls back to French, any other default falls back to
            // English. So "3,5" under an English default reads as 3.5.
            if (Locale.getDefault().getDisplayLanguage().equals(Locale.ENGLISH.getDisplayLanguage())) {
              secondScanner.useLocale(Locale.FRENCH);
            } else {
              secondScanner.useLocale(Locale.ENGLISH);
            }
            
            if (secondScanner.hasNextDouble()) {
              unconvertedValue = secondScanner.nextDouble();              
            }
            else {
              // The combo handler passes null, so text that cannot be parsed makes a unit change
              // throw instead of converting.
              if (entityPropertyFormatterListener == null) {
                throw new IllegalArgumentException
                  (textWithoutSpaces + " doesn't represent a number");
              }
              else {
                entityPropertyFormatterListener.setError
                  (ErrorManagementIF.ERROR_DOUBLE_VALUE, this);
                
                unconvertedValue = Double.MIN_VALUE;
              }
            }
          }
        }
      }
    }
    
    // setNotNull is signalled only when the result is not the null value of ValuesConstants.
    if (entityPropertyFormatterListener != null
        && !ValuesConstants.isNull(unconvertedValue)) {

      entityPropertyFormatterListener.setNotNull();
    }

    return unconvertedValue;
  }
    
  /**
   * @param value A value expressed in the internal unit.
   * @return The value expressed in its user-defined unit, or an empty string
   *   if it is null.
   */
  private String getValueInUserDefinedUnit(StrBigDecimal value) {
    
    // The null test uses the internal value, but the text shows the value in its user-defined
    // unit.
    return ValuesConstants.isNull(Double.valueOf(value.doubleValue())) ? ""
        : "" + value.doubleValueInUserDefinedUnit();
  }
    
  private void strBigDecimalUnitComboItemChanged(ItemEvent ie) {
    // setValue selects the unit itself, and that selection must not convert the text a second
    // time.
    if (initializing) {
      return;
    }
    
    // Nothing to convert when the text field shows different values
    if (UnchangedValueManagement.isDifferentValues(strBigDecimalTextField)) {
      return;
    }
    
    // The deselection of the previous unit is remembered, the selection of the
    // new one converts the value
    if (ie.getStateChange() == ItemEvent.SELECTED) {      
      // JComboBox fires DESELECTED for the old unit before SELECTED for the new one. Without a
      // remembered old unit nothing is converted. Example: text 2 with old unit A gives
      // toInternalUnit(A, 2), which is then re-expressed in the new unit.
      if (previousUnit != null) {
        U unit = (U) ie.getItem();
        double valueInUserDefinedUnit
          = getValueInUserDefinedUnitFromTextField(null);
        
        double valueInInternalUnit
          = toInternalUnit(previousUnit, valueInUserDefinedUnit);
        
        // Cleared before setValue, so a later SELECTED event cannot reuse a stale unit.
        previousUnit = null;     
        setValue(createStrBigDecimal(valueInInternalUnit, unit));
      }
    } else {
      previousUnit = (U) ie.getItem();
    }
  }
  
  /**
   * Return the value expressed in the internal unit.
   *
   * @param entityPropertyFormatterListener If the input is not good, notify the
   *   error to the <code>entityPropertyFormatterListener</code>.
   * @return The value expressed in the internal unit.
   */
  public Object getValue(FormatterListenerIF entityPropertyFormatterListener) {
    // The text is read as a number in the selected unit and converted from it.
    U unit = (U) unitCombo.getSelectedItem();
    
    double valueInUserDefinedUnit
      = getValueInUserDefinedUnitFromTextField(entityPropertyFormatterListener);
      
    double valueInInternalUnit
      = toInternalUnit(unit, valueInUserDefinedUnit);
    
    return (StrBigDecimal) createStrBigDecimal
      (valueInInternalUnit, (U) unitCombo.getSelectedItem());
  }

  /**
   * @param value The value to set to the panel, expressed in its internal unit.
   */
  private void setValue(StrBigDecimal value) {
    // Guards the combo events caused by setSelectedItem below. The finally block resets the flag
    // even when an exception is thrown.
    initializing = true;
    
    try {
      if (ValuesConstants.isDifferentValues(value)) {
        UnchangedValueManagement.install(strBigDecimalTextField);
      } else {
        UnchangedValueManagement.remove(strBigDecimalTextField);
        
        strBigDecimalTextField.setText(getValueInUserDefinedUnit(value));
      }
      
      // The combo follows the unit of the value in both branches.
      unitCombo.setSelectedItem(value.getUnit());

    } finally {
      initializing = false;
    }
  }
  
  /**
   * @param value It has to be a <code>StrBigDecimal</code>
   */
  public void setValue(Object value) {
    // A value that is not a StrBigDecimal fails here with ClassCastException.
    StrBigDecimal strBigDecimalValue = (StrBigDecimal) value;
    setValue(strBigDecimalValue);
  }

  /**
   * Forget the previous unit. The text field and the combo are not cleared.
   */
  public void clear() {
    previousUnit = null;
  }
  
  /**
   * Set this panel to <code>value</code>.
   *
   * @param value The value to display.
   */
  public void resetTo(StrBigDecimal value) {    
    setValue(value);
  }
  
  /**
   * Does the same thing as <code>resetTo()</code> but also remembers the unit
   * of <code>value</code> as the previous unit.
   * 
   * @param value The value to display.
   */
  public void connectToValue(StrBigDecimal value) {
    // Remembered before setValue; the combo events raised by setValue are ignored and leave it
    // unchanged.
    U unit = (U) value.getUnit();
    previousUnit = unit;    
    setValue(value);
  }
  
  /**
   * Shows the description of units implementing WithDescriptionIF, and toString otherwise. The
   * same text goes into the tooltip, so entries cut off in the narrow combo can still be read.
   */
  private static class UnitRenderer implements ListCellRenderer<Object> {
    private final ListRenderer listRenderer;

    UnitRenderer() {
      listRenderer = new ListRenderer();
    }

    @Override
    public Component getListCellRendererComponent(
      JList<? extends Object> list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {

      return listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

    private static class ListRenderer extends DefaultListCellRenderer {
      @Override
      public Component getListCellRendererComponent(
          JList<? extends Object> list,
          Object value,
          int index,
          boolean isSelected,
          boolean cellHasFocus) {

        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        String text;

        // A null item gives an empty label.
        if (value == null) {
          text = null;
        } else {
          if (value instanceof NumberUtil.WithDescriptionIF) {
            text = ((NumberUtil.WithDescriptionIF) value).getDescription();
          } else {
            text = value.toString();
          }
        }

        ((JLabel) comp).setText(text);
        ((JLabel) comp).setToolTipText(text);
        ((JLabel) comp).setHorizontalAlignment(JLabel.LEFT);

        return comp;
      }
    }
  }
}
