/*
 * Table cell editor that picks a line style from a combo box drawn with the line type renderer.
 * The combo is refilled from the current line style list each time editing starts.
 */
package com.solsadex.junon.swing.tablecell;

import com.solsadex.junon.impl.JunonLineStyleImpl;
import com.solsadex.junon.shared.NLineStyleIdentifier;
import com.solsadex.util.swing.table.DoubleClickCellEditor;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class CadLineTypeDynamicCellEditor extends DoubleClickCellEditor {
    public CadLineTypeDynamicCellEditor() {
        super(new JComboBox<NLineStyleIdentifier>(new DefaultComboBoxModel<NLineStyleIdentifier>()));
        getComponent().setRenderer(new CadLineTypeTableCellRenderer());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        NLineStyleIdentifier[] arrayOfLineTypes = JunonLineStyleImpl.getInstance().getLineStyleIdentifiers();
        DefaultComboBoxModel<NLineStyleIdentifier> model = (DefaultComboBoxModel<NLineStyleIdentifier>) getComponent().getModel();
        // Clearing and then refilling keeps the choices in step with styles added or removed since
        // the last edit.
        model.removeAllElements();
        for (NLineStyleIdentifier lineType : arrayOfLineTypes) {
            model.addElement(lineType);
        }
        model.setSelectedItem(value);
        return getComponent();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final JComboBox<NLineStyleIdentifier> getComponent() {
        // The cast holds because the constructor hands the superclass a JComboBox.
        return (JComboBox<NLineStyleIdentifier>) super.getComponent();
    }
}
