package com.solsadex.junon.swing.tablecell;

import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.swing.ncolor.NColorChooser;
import com.solsadex.util.swing.ColorIcon;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an {@link NColor} in a table cell: a swatch of its colour, with its number (or BYLAYER/BYBLOCK) written in it,
 * as {@link NColorTableCellEditor} does, and its label as tooltip.
 */
@SuppressWarnings("serial")
public class NColorTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // The value is not passed to super, so no text is drawn; the colour text is written inside
        // the icon instead.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        // Reset at each call, because the same renderer serves every cell and a non-colour value
        // must not keep the previous swatch.
        setIcon(null);
        setToolTipText(null);
        if (value instanceof NColor) {
            final NColor nColor = (NColor) value;
            // The swatch leaves a margin of 2 pixels: a 60 by 18 cell gives 58 by 16, and never
            // less than 1 by 1.
            final int width = Math.max(table.getColumnModel().getColumn(column).getWidth() - 2, 1);
            final int height = Math.max(table.getRowHeight(row) - 2, 1);
            final ColorIcon colorIcon = new ColorIcon(nColor.getColor(), width, height);
            colorIcon.setText(NColorChooser.getColorText(nColor, true));
            setIcon(colorIcon);
            setToolTipText(nColor.getIdAndLabel());
        }
        return this;
    }
}
