package com.solsadex.junon.swing.tablecell;

import com.solsadex.junon.swing.listcell.IndexedNameListItem;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an {@link IndexedNameListItem} in a table cell by its name.
 */
@SuppressWarnings("serial")
public class IndexedNameListItemTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        // Any other value falls back to toString(), and null to an empty cell.
        setText(value instanceof IndexedNameListItem ? ((IndexedNameListItem) value).getName()
                : value == null ? "" : value.toString());
    }
}
