/*
 * Declares what a 2D layer frame exposes: repainting, the global view, layer primitive visibility,
 * its component and its timer container.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.swing.common.TimerContainerIF;

import java.awt.Component;

public interface Layer2dMainFrameIF
{
   // specifique du 2D
   public void repaint();

   public void setGlobalView();

   public void updatePrimitivesVisibility(NLayer[] layers);

   public boolean isAdaParent();

   public Component getComponent();

   public TimerContainerIF getTimerContainer();

}
