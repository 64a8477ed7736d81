/*
 * Table cell renderer that reuses one JLabel for every cell. It shows the filter name, and its
 * tooltip lists the filter's selected criteria, read from the JunonLayersFiltersImpl singleton.
 */
package com.solsadex.junon.swing.operation.filters;

import com.solsadex.junon.impl.JunonLayersFiltersImpl;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a filter's name; its selected criteria are listed in the tooltip.
 */
public class LayersFilterTableCellRenderer extends JLabel implements TableCellRenderer {

    public LayersFilterTableCellRenderer() {
        super();
        // A JLabel is not opaque by default; without this call the background colours set below
        // would not be painted.
        setOpaque(true);
    }


    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // The same label serves every cell, so the visibility, text and tooltip are reset first to
        // avoid showing a previous row's content. A null value hides the label.
        setVisible(value != null);
        setText(null);
        setToolTipText(null);

        // Follows the table's own selection colours, so selected rows look the same as in other
        // columns.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }

        if (value instanceof LayersFilterMOutOfN) {
            LayersFilterMOutOfN rowItem = (LayersFilterMOutOfN) value;


            setText(rowItem.getName());


            final int filterId = rowItem.getIndex();
            int criteriaCount = JunonLayersFiltersImpl.getInstance().getFilterCriteriaCount(filterId);

            final StringBuilder sb = new StringBuilder();
            int nbOfLines = 0;
            // The tooltip is HTML: a localized header line, then one criterion name per line.
            sb.append("<html>").append(BasicPluginManagement.getInstance().getString("dic_lt_criteres")).append("<br>");

            for (int criterionId = 0; criterionId < criteriaCount; ++criterionId) {
                String criterionName = JunonLayersFiltersImpl.getInstance().getFilterCriterionName(filterId, criterionId);
                if (JunonLayersFiltersImpl.getInstance().isFilterCriterionSelected(filterId, criterionId, criterionName)) {
                    // Lists at most 10 selected criteria. If an 11th selected criterion is found,
                    // a bold "..." is added and the scan stops. With 12 selected, the tooltip
                    // shows 10 names and then "..."; with exactly 10 selected, there is no
                    // ellipsis.
                    if (nbOfLines >= 10) {
                        sb.append("<b>").append("...").append("</b>");
                        break;
                    } else {
                        sb.append(criterionName).append("<br>");
                        ++nbOfLines;
                    }
                }
            }
            // The tooltip is set even when no criterion is selected, in which case it holds only
            // the header.
            setToolTipText(sb.toString());
        }
        return this;
    }
}
