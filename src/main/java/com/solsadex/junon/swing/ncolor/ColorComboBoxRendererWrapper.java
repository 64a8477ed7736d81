/*
 * Wraps a combo box's existing list cell renderer so that each ColorValue row shows its text and a
 * colour swatch icon. The constructor captures the combo's current renderer and refuses one that
 * is already a wrapper. Each call first lets the captured renderer build the cell, then changes it
 * only when it is a JLabel. Custom, by-block and by-layer entries get no swatch.
 */
package com.solsadex.junon.swing.ncolor;

import com.solsadex.junon.shared.NColor;
import com.solsadex.util.swing.ColorIcon;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

class ColorComboBoxRendererWrapper implements ListCellRenderer<ColorValue>, UIResource
{
    /**
     * Read once when the class loads, so a later look-and-feel change does not update it.
     */
    private static final boolean isGTK = "GTK".equals( UIManager.getLookAndFeel().getID() ); // $NON-NLS-1$
    
    /**
     * Renderer that builds every cell first; this class only adjusts the JLabel it returns.
     */
    private final ListCellRenderer<? super ColorValue> renderer;

    ColorComboBoxRendererWrapper( ColorComboBox comboBox )
    {
        renderer = ( ( ColorComboBox ) comboBox ).getRenderer();

        // Stops a wrapper from capturing another wrapper, which would stack the icon and text
        // handling twice.
        if ( renderer instanceof ColorComboBoxRendererWrapper )
        {
            throw new IllegalStateException( "Custom renderer is already initialized." );
        }
    }

    @Override
    public Component getListCellRendererComponent(
            final JList<? extends ColorValue> list, final ColorValue value, final int index, final boolean isSelected, final boolean cellHasFocus )
    {
        final Component res = renderer.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

        if ( res instanceof JLabel )
        {
            synchronized ( renderer )
            {
                JLabel label = ( JLabel ) res;

                // GTK uses a fixed swatch height of 10; otherwise it is the label's preferred
                // height minus 4, never below 4: a preferred height of 20 gives 16, and 6 gives
                // max(2, 4) = 4.
                final int height = isGTK ? 10 : Math.max( res.getPreferredSize().height - 4, 4 );

                final Icon icon;
                // A null value clears the icon but leaves the text the captured renderer set.
                if ( value == null )
                    icon = null;
                else
                {
                    if ( value == ColorValue.CUSTOM_COLOR )
                        icon = null;
                    else
                    {
                        final NColor nColor = NColorUtils.getNColorFromColor(value.color);
                        
                        // Special colours are recognised by the NColor that their AWT colour maps
                        // back to, not by the ColorValue itself.
                        if(nColor.equals(NColor.BY_BLOCK_N_COLOR) || nColor.equals(NColor.BY_LAYER_N_COLOR))
                            icon = null;
                        else
                            icon = new ColorIcon( value.color, height );
                    }
                   
                    // Text is replaced only for non-null values.
                    label.setText(value.text);
                }

                label.setIcon( icon );
            }
        }

        return res;
    }
}
