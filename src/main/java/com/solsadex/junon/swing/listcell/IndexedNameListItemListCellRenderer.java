/*
 * Renders an IndexedNameListItem by showing only its name. Any other value is passed unchanged to
 * DefaultListCellRenderer, which shows its toString.
 */
package com.solsadex.junon.swing.listcell;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an {@link IndexedNameListItem} in a list by its name.
 */
@SuppressWarnings("serial")
public class IndexedNameListItemListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // A null name is passed on as null, which the default renderer shows as empty text.
        final Object shown = value instanceof IndexedNameListItem ? ((IndexedNameListItem) value).getName() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
