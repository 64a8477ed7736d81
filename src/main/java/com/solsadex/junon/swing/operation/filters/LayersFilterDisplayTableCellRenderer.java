/*
 * One JButton instance renders every cell of the criteria column. Each call restyles it with the
 * table's selection or normal colours, the SEEK icon and a localized tooltip. The button is hidden
 * when the cell value is null.
 */
package com.solsadex.junon.swing.operation.filters;

import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the button that shows the selected criteria of a filter (see {@link LayersFilterDisplayCellEditor}).
 */
public class LayersFilterDisplayTableCellRenderer extends JButton implements TableCellRenderer {

    public LayersFilterDisplayTableCellRenderer() {
        super();
        // With no content fill or border but opaque, the background set for each cell is painted
        // like a plain table cell.
        setContentAreaFilled(false);
        setBorderPainted(false);
        setOpaque(true);
    }


    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setVisible(value != null);
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        setIcon(IconManagement.getIcon(IconKey.SEEK));
        // Shows the text "..." when no icon is found for SEEK.
        setText(getIcon() == null ? "..." : null);
        setToolTipText(BasicPluginManagement.getInstance().getString("dic_lt_criteres"));
        return this;
    }
}
