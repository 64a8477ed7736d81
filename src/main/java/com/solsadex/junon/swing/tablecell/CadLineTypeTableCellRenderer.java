package com.solsadex.junon.swing.tablecell;

import com.solsadex.junon.shared.NLineStyleIdentifier;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a line style ({@link NLineStyleIdentifier}) by its name, in a table cell and in the list of the combo box of
 * {@link CadLineTypeDynamicCellEditor}.
 */
@SuppressWarnings("serial")
public class CadLineTypeTableCellRenderer extends DefaultTableCellRenderer
        implements TableCellRenderer, ListCellRenderer<NLineStyleIdentifier> {

    /**
     * This class is itself the table cell component, so the combo list needs a component of its
     * own.
     */
    private final DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();

    @Override
    protected void setValue(Object value) {
        // Null shows as an empty cell.
        setText(value == null ? "" : value.toString());
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends NLineStyleIdentifier> list,
            NLineStyleIdentifier value, int index, boolean isSelected, boolean cellHasFocus) {
        // The list renderer gets the text, not the identifier, so it shows toString() with the
        // list's own selection colours.
        return listRenderer.getListCellRendererComponent(list, value == null ? "" : value.toString(), index,
                isSelected, cellHasFocus);
    }
}
