package com.solsadex.junon.swing.properties;

import com.solsadex.junon.shared.NDiscretePropertyValue;
import com.solsadex.util.IconManagement;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

/**
 * JComboBox renderer that wraps existing rendered compatible with
 * JLabel based component and sets icon on demand retrieved from
 * {@link IconManagement}.
 * 
 */
public class ComboBoxWithIconsRenderer<T> implements ListCellRenderer<T>, UIResource {

    private static final long serialVersionUID = 1L;

    /**
     * Wrapping the combo's own renderer keeps its text and colors. Only the icon is adjusted.
     */
    private final ListCellRenderer<? super T> renderer;
    private String[] iconNames;

    /**
     * Creates instance of object.
     * 
     * @param renderer a renderer
     */
    public ComboBoxWithIconsRenderer(ListCellRenderer<? super T> renderer) {
        this.renderer = renderer;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends T> list,
            T value, int index, boolean isSelected, boolean cellHasFocus) {
        Component cmp = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Components that are not JLabels are returned as the delegate produced them.
        if (cmp instanceof JLabel) {
            JLabel label = (JLabel) cmp;
            // Renderer components are reused between cells, so every branch sets the icon
            // explicitly. Otherwise one cell's icon would carry over to the next.
            if (iconNames != null && value != null) {
                if (value instanceof NDiscretePropertyValue) {
                    NDiscretePropertyValue discrValue = (NDiscretePropertyValue) value;
                    int discrPos = discrValue.getPosition();
                    // The position indexes iconNames. With 3 names, positions 0 to 2 get icons and
                    // position 3 gets none.
                    if (0 <= discrPos && discrPos < iconNames.length) {
                        label.setIcon(IconManagement.getIcon(iconNames[discrPos]));
                    } else {
                        label.setIcon(null);
                    }
                } else if (! (value instanceof String)) {
                    label.setIcon(null);
                }
            } else {
                label.setIcon(null);
            }
        }
        return cmp;
    }

    /**
     * Set list of icon names.
     * 
     * The list is indexed from 0. Which means that first icon
     * for the first discrete value. If the array is smaller than number
     * of discrete values then icons for further values are null pointers.
     * 
     * @param iconNames the icon names from resources
     */
    public void setIconNames(String[] iconNames) {
        // The array is stored as given, so later changes to it show up on the next repaint. Null
        // removes all icons.
        this.iconNames = iconNames;
    }

}
