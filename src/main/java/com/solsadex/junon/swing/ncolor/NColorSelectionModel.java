package com.solsadex.junon.swing.ncolor;

import java.awt.Color;
import java.util.Objects;

import javax.swing.colorchooser.DefaultColorSelectionModel;

/**
 * Colour selection model of the {@link NColorChooser}: unlike its parent, it holds no colour (null) when the NColor
 * is unknown, and compares colours with their (fake) alpha, which tells apart NColors of the same RGB value.
 */
public class NColorSelectionModel extends DefaultColorSelectionModel
{
    /**
     * The parent's own colour is not used; this field may be null.
     */
    private Color selectedColor;

    /**
     * @param color the colour selected at first, or null
     */
    public NColorSelectionModel( Color color )
    {
        // No change event fires for the first colour.
        selectedColor = color;
    }

    @Override
    public Color getSelectedColor()
    {
        return selectedColor;
    }

    @Override
    public void setSelectedColor( Color color )
    {
        // Color.equals compares the full ARGB value, so the same RGB with a different alpha fires
        // an event. Null to null fires nothing.
        if ( !Objects.equals( selectedColor, color ) )
        {
            selectedColor = color;
            fireStateChanged();
        }
    }
}
