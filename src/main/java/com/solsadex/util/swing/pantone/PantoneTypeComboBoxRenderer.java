/*
 * Shows each combo entry as text: a PantoneType shows its name, a null entry shows the plugin's
 * localized "dic_all" string, and any other value shows its toString. The tooltip always repeats
 * the displayed text.
 */
package com.solsadex.util.swing.pantone;

import com.solsadex.basic.pantone.PantoneType;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * This class is used to render tip text and display text in combobox
 */
public class PantoneTypeComboBoxRenderer extends BasicComboBoxRenderer {

    @Override
    @SuppressWarnings("rawtypes")
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// Hands the superclass the computed text rather than the raw value, so the label shows the
		// name. It then returns this same renderer with its tooltip set.
		super.getListCellRendererComponent(list, getDisplayText(value, isSelected), index, isSelected, cellHasFocus);
		setToolTipText(getToolTipText(value));
		return this;
	}

	private static String getDisplayText(Object value,boolean selected) {
		if(value instanceof PantoneType) {
			return ((PantoneType)value).getName();
		}
		// Objects.toString falls back only when the value is null, so a null entry reads as the
		// "all" label.
		return Objects.toString(value, BasicPluginManagement.getInstance().getString("dic_all"));
	}

	private static String getToolTipText(Object value) {
		return getDisplayText(value, false);
	}
}
