/*
 * Table cell editor that shows a flat button in place of the cell. A double click starts editing.
 * Pressing the button ends the edit and opens the criteria editor dialog for the filter in that
 * row.
 */
package com.solsadex.junon.swing.operation.filters;

import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor for the buttons.
 */
public class LayersFilterCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Captured from the row value in getTableCellEditorComponent and read later by the button
     * listener.
     */
    private int filterId;
    private String cellValue;
    private JButton button;
    /**
     * Keeps a reference to the most recently opened criteria dialog.
     */
    private LayersFilterMOutOfNEditorDialog dialog;
    private static final String EDIT = "edit";

    public LayersFilterCellEditor(final Component parentComponent) {
        this.button = new JButton();
        // With no fill, no border and no opacity, the button looks like the cell it replaces.
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setActionCommand(EDIT);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (EDIT.equals(e.getActionCommand())) {
                    // The dialog's title combines the label and the filter name.
                    fireEditingStopped();
                    // The dialog is modal, so setVisible(true) blocks until it is closed. The
                    // title is the localized label, a space, and the filter name.
                    dialog = LayersFilterMOutOfNEditorDialog.createDialog(parentComponent,
                            BasicPluginManagement.getInstance().getString("dic_lt_modification") + " " + cellValue,
                            filterId);
                    dialog.setVisible(true);
                }
            }
        });
    }

    /**
     * A double click is required to start editing.
     */
    @Override
    public boolean isCellEditable(final EventObject event) {
        // Mouse events start editing only from the second click on, for example a click count of
        // 2. Keyboard and other events always start editing.
        if (event instanceof MouseEvent) {
            return ((MouseEvent) event).getClickCount() >= 2;
        } else {
            return true;
        }
    }

    @Override
    public Object getCellEditorValue() {
        return cellValue;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table,
            final Object value, final boolean isSelected,
            final int row, final int column) {

        // Any other value type leaves cellValue and filterId as they were, so the button keeps
        // acting on the previous filter.
        if (value instanceof LayersFilterMOutOfN) {
            LayersFilterMOutOfN currentItem = (LayersFilterMOutOfN) value;
            cellValue = currentItem.getName();
            filterId = currentItem.getIndex();
        }
        return button;
    }
}
