/*
 * Table cell editor that shows a flat button. When the button is pressed, it lists the selected
 * criteria of the row's filter in a read-only message dialog. It reads the criteria through the
 * JunonLayersFiltersImpl singleton and writes nothing back.
 */
package com.solsadex.junon.swing.operation.filters;

import com.solsadex.junon.impl.JunonLayersFiltersImpl;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor showing the selected criteria of a filter.
 */
class LayersFilterDisplayCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final String EDIT = "edit";
    private final JButton button;
    /**
     * The raw cell value, kept as given and returned unchanged by getCellEditorValue.
     */
    private Object cellValue;

    LayersFilterDisplayCellEditor(final Component parentComponent) {

        this.button = new JButton();
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setActionCommand(EDIT);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (EDIT.equals(e.getActionCommand())) {
                    // The table edit ends before the dialog opens, so the table is no longer
                    // editing while the message dialog is shown.
                    fireEditingStopped();

                    // If the value is not a LayersFilterMOutOfN, this list stays empty and the
                    // dialog shows no criteria.
                    JList<String> jListCriteria = new JList<String>();

                    if (cellValue instanceof LayersFilterMOutOfN) {

                        LayersFilterMOutOfN cellItem = (LayersFilterMOutOfN) cellValue;

                        final int filterId = cellItem.getIndex();

                        // Called before the criteria are queried, in the same order that the
                        // criteria editor dialog uses.
                        JunonLayersFiltersImpl.getInstance().prepareFilterForEdition(filterId);

                        final DefaultListModel<String> listModel = new DefaultListModel<String>();
                        int criteriaCount = JunonLayersFiltersImpl.getInstance().getFilterCriteriaCount(filterId);

                        // Walks every criterion id from 0 to count-1 and keeps only the selected
                        // ones. With 5 criteria of which ids 1 and 3 are selected, the list gets
                        // two rows.
                        for (int criterionId = 0; criterionId < criteriaCount; ++criterionId) {
                            String criterionName = JunonLayersFiltersImpl.getInstance().getFilterCriterionName(filterId, criterionId);
                            if (JunonLayersFiltersImpl.getInstance().isFilterCriterionSelected(filterId, criterionId, criterionName)) {
                                // The leading <html> makes JList draw each entry as HTML, so
                                // markup inside a criterion name is interpreted.
                                listModel.addElement("<html>" + criterionName);
                            }
                        }
                        jListCriteria.setModel(listModel);
                    }

                    // JScrollPane.
                    JScrollPane jScrollPaneCriteria = new JScrollPane(jListCriteria);
                    // A fixed preferred size of 380 by 500 pixels; longer lists scroll.
                    jScrollPaneCriteria.setPreferredSize(new Dimension(380, 500));

                    // Message.
                    JOptionPane.showMessageDialog(
                            parentComponent,
                            jScrollPaneCriteria,
                            BasicPluginManagement.getInstance().getString("dic_lt_criteres"),
                            JOptionPane.PLAIN_MESSAGE,
                            null);
                }
            }
        });
    }

    @Override
    public Object getCellEditorValue() {
        return cellValue;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table,
            final Object value, final boolean isSelected,
            final int row, final int column) {
        // Stores any value as it is; the type check happens when the button is pressed.
        this.cellValue = value;
        return button;
    }
}
