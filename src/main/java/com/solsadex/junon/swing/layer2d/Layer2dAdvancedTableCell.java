/*
 * Wraps one layer of a class as a table cell, holding an on/off flag and building the HTML label
 * text. The active layer is drawn bold red, a near-black background gets white text, and any other
 * case gets plain text.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.basic.misc.ColorUtil;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;

import java.awt.Color;

public class Layer2dAdvancedTableCell
{
   private final NLayer nLayer;
   private final NClass nClass;
   
   /**
    * Set by the table model from the cell that had the same layer id before a rebuild, so the
    * state survives a refresh.
    */
   private boolean on;
   
   public Layer2dAdvancedTableCell(NClass nClass, NLayer nLayer)
   {
      this.nClass = nClass;
      this.nLayer = nLayer;
   }
   
   public NLayer getLayer()
   {
      return nLayer;
   }

   @Override
   public String toString()
   {
      // A null background skips the contrast check, so only the active-layer test can change the
      // colour.
      return toString(null);
   }
   
   public String toString(Color backColor)
   {
      // Checked before the background, so the active layer stays red even on a dark background.
      if(nLayer.equals(nClass.getActiveLayer()))
      {
         return "<html> <text color=#FF0000> <b><nobr>" + nLayer.getId() + " " + nLayer.getName(nClass.getMainProject()) + "</nobr></b></text>";
      }
      
      if(backColor != null)
      {
         double distance = ColorUtil.distance(backColor, Color.BLACK);

         // Background colours whose distance to black is under 50 count as dark.
         if(distance < 50)
         {
            return "<html> <text color=#FFFFFF> <nobr>" + nLayer.getId() + " " + nLayer.getName(nClass.getMainProject()) + "</nobr>";
         }
      }
      return "<html>  <nobr>" + nLayer.getId() + " " + nLayer.getName(nClass.getMainProject()) + "</nobr>";
   }

   public boolean isOn()
   {
      return on;
   }

   public void setOn(boolean on)
   {
      this.on = on;
   }
}
