/*
 * A tool tip whose look-and-feel delegate is an ImageToolTipUI built from the given image.
 */
package com.solsadex.util.swing;

import com.solsadex.util.swing.plaf.ImageToolTipUI;

import java.awt.Image;

import javax.swing.JToolTip;

public class ImageToolTip extends JToolTip {
  
  public ImageToolTip(Image image) {
    this.setUI(new ImageToolTipUI(image));
  }

}
