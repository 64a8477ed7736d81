package com.solsadex.util.swing;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo box renderer showing the display text of the value, with its tooltip.
 */
public class TooltipsComboBoxRenderer extends BasicComboBoxRenderer {

	@Override
	@SuppressWarnings("rawtypes")
	public Component getListCellRendererComponent(final JList list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		// The superclass gets the display text, not the value. The tooltip is still taken from the
		// value itself.
		super.getListCellRendererComponent(list, SwingUtil.getDisplayText(value, isSelected), index, isSelected, cellHasFocus);
		setToolTipText(SwingUtil.getToolTipText(value));
		return this;
	}
}
