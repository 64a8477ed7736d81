/*
 * A ColorComboBox filled from NColors, built from an id range, a list or an array. It converts its
 * selection back to an NColor, either by parsing text that was typed or from the text of the
 * selected ColorValue. setNColor selects an item by matching colour, or falls back to putting the
 * id in as text.
 */
package com.solsadex.junon.swing.ncolor;

import com.solsadex.junon.shared.NColor;

import java.awt.Color;
import java.util.List;

public class NColorComboBox extends ColorComboBox
{
    public NColorComboBox(int minNColorId, int maxNColorId)
    {
        this(NColorUtils.getNColors(minNColorId, maxNColorId));
    }
    
    public NColorComboBox(List<NColor> nColors)
    {
        this(nColors.toArray(NColor[]::new));
    }
    
    public NColorComboBox(NColor[] nColors)
    {
        // Colours and id/label texts are built from the same array, so item positions match.
        super(NColorUtils.getColorsFromNColors(nColors),
              NColorUtils.getIdsAndLabels(nColors),
              false);
    }
    
    public NColor getNColor()
    {
        final Object selectedItem = getSelectedItem();
        NColor nColor = null; 
        if(selectedItem instanceof String)
        {
            try
            {
                // Typed text that does not parse gives null instead of an exception.
                final NColor ndColorFromParsing = NColor.parseNColor((String) selectedItem);
                nColor = ndColorFromParsing;
            }
            catch (IllegalArgumentException iae)
            {
                nColor = null;
            }
        }
        else if(selectedItem instanceof ColorValue)
        {
            ColorValue colorValue = (ColorValue) selectedItem;
            // The text of a listed item is parsed without a try, so a parse failure here
            // propagates.
            nColor = NColor.parseNColor(colorValue.text);
        }
        
        return nColor;
    }
    
    public void setNColor(NColor nColor)
    {
        if(nColor != null)
        {
            boolean nColorFound = false;
            // Stops at the first item whose colour equals the NColor's colour.
            for(int itemIndex = 0; itemIndex < getItemCount() && !nColorFound; itemIndex++)
            {
                final ColorValue item = getItemAt(itemIndex);
                final Color color = nColor.getColor();
                if(item.color.equals(color))
                {
                    setSelectedItem(item);
                    nColorFound = true;
                }
            }
            
            if(!nColorFound)
                setSelectedItem(Integer.toString(nColor.getId()));
        }
        else
        {
            // Null clears the selection.
            setSelectedItem(null);
        }
    }
}
