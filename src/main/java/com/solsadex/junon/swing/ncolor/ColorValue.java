package com.solsadex.junon.swing.ncolor;

import java.awt.Color;

/**
 * Item of a {@link ColorComboBox}: a colour and its text.
 * (Same role as NetBeans' org.openide.awt.ColorValue, which ColorComboBoxRendererWrapper was adapted from.)
 */
class ColorValue
{
    /** The item that lets the user pick a colour of his own. */
    static final ColorValue CUSTOM_COLOR = new ColorValue( null, "..." ); // $NON-NLS-1$

    /**
     * CUSTOM_COLOR has a null colour. Items have no equals override, so they compare by identity,
     * as ColorComboBox does.
     */
    final Color color;
    final String text;

    ColorValue( Color color, String text )
    {
        this.color = color;
        this.text = text;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
