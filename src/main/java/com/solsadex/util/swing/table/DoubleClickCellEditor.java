package com.solsadex.util.swing.table;

import java.awt.Component;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * A <code>DefaultCellEditor</code> with initial <code>clickCountToStart</code> = 2.<br>
 * Default behaviour is to set it initially to 1.<br>
 *
 */
public class DoubleClickCellEditor extends DefaultCellEditor{

	/**
	 * This is static and read only in the constructor, so changing it affects editors created
	 * afterwards, not existing ones.
	 */
	private static transient int paramClickCountToStart = 2;

	/**
	 * {@link DefaultCellEditor} does not have the ability to parameter the number of mouse clicks to start edition
	 * by its parameters. Default is 1.<br>
	 * This class is derived from {@link DefaultCellEditor} to add the ability to make it require 2 mouse clicks, without
	 * change the behavior of other tables when in enter edit the programmer makes :
	 * <pre>
	 DoubleClickCellEditor.setComboBoxDoubleClick(true);
	 final JComboBox<?> comboBox = new JComboBox<>();
	 comboBox.setEditable(true);
	 table.setDefaultEditor(String.class, new DoubleClickCellEditor(comboBox));
	 </pre>
	 * 
	 * Calling this function to enable 2 mouse clicks required.
	 * 
	 * @param doubleClick If true, 2 mouse clicks are required to enter edition.
	 */
	public static void setComboBoxDoubleClick(final boolean doubleClick){

		paramClickCountToStart = doubleClick ? 2: 1;
	}

	/**
	 * Return the parameter set by {@link #setComboBoxDoubleClick(boolean)}. True means an entry edition requires a double
	 * click.
	 * 
	 * @return True if a double click is required to enter edition in a <code>JCombBox</code>.
	 */
	public static boolean isComboBoxDoubleClick(){

		return paramClickCountToStart == 2;
	}

	private transient ComboBoxModel<?> defaultModel;

	/**
	 * Sets the click count to edit for this <code>JComboBox</code> to double.
	 *
	 * @param comboBox
	 *            the <code>JComboBox</code> that this editor uses
	 */
	public DoubleClickCellEditor(final JComboBox comboBox){

		super(comboBox);
		setClickCountToStart(paramClickCountToStart);
	}

	/**
	 * The combo box model must contain selected value, else it shows nothing in editor component of the table.<br>
	 * This implementation adds selected object, if not present in box model, temporary in the model for edition mode.
	 */
	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column){

		final JComboBox comboBox = (JComboBox)getComponent();
		// Drop the temporary model from the previous edit first, so values added for earlier cells
		// do not pile up.
		if (defaultModel != null){
			// restore default combo box model
			comboBox.setModel(defaultModel);
			defaultModel = null;
		}
		if (value != null){
			// box model must contains the value, else the item is hidden !
			boolean exists = false;
			// The array is filled completely only when no match is found, which is the only case
			// where it is used.
			final Object items[] = new Object[comboBox.getItemCount()];
			for (int i = 0; i < comboBox.getItemCount(); i++){
				final Object v = comboBox.getItemAt(i);
				items[i] = v;
				if (Objects.equals(v, value)){
					exists = true;
					break;
				}
			}
			if (!exists){
				// create a new model
				defaultModel = comboBox.getModel();
				final DefaultComboBoxModel<Object> newModel = new DefaultComboBoxModel<>(items);
				// add selected object
				newModel.addElement(value);
				comboBox.setModel(newModel);
			}
		}

		// The superclass selects value, which now exists in the model.
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

}
