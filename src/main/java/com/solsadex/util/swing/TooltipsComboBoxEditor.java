/*
 * Combo editor whose text field's tooltip follows the item being edited, via
 * SwingUtil.getToolTipText.
 */
package com.solsadex.util.swing;

import javax.swing.plaf.basic.BasicComboBoxEditor;

public class TooltipsComboBoxEditor extends BasicComboBoxEditor {

	@Override
    public void setItem(final Object value) {
		super.setItem(value);
		editor.setToolTipText(SwingUtil.getToolTipText(value));
	}
}
