/*
 * Renders Boolean cells as a centred show or hide icon without text, and any other value as
 * left-aligned text, with null giving an empty label.
 */
package com.solsadex.junon.swing.layer;

import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public class VisibleRenderer extends DefaultTableCellRenderer {

	@Override
	public void setValue(final Object value) {

		// Both branches reset alignment and icon because one renderer component is reused for
		// every cell.
		if (value instanceof Boolean) {
			setHorizontalAlignment(JLabel.CENTER);
			setIcon(((Boolean) value).booleanValue()
					? IconManagement.getIcon(IconKey.SHOW_ALL_LAYERS)
					: IconManagement.getIcon(IconKey.HIDE_ALL_LAYERS));
			setText(null);
		} else {
			setHorizontalAlignment(JLabel.LEFT);
			setIcon(null);
			setText((value == null) ? null : value.toString());
		}
	}
}
