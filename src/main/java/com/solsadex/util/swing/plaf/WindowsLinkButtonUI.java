/*
 * Returns one shared UI instance for every link button. On press it only applies the text shift
 * offset.
 */
package com.solsadex.util.swing.plaf;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The WindowsLinkButtonUI class.
 */
public class WindowsLinkButtonUI extends BasicLinkButtonUI {

  //shared instance
  private static WindowsLinkButtonUI buttonUI = new WindowsLinkButtonUI();

  //---------------------------------------------------------------------
  public static ComponentUI createUI(JComponent c) {
    // Every button shares this one instance, so no per-button state can live in its fields.
    return buttonUI;
  } //method

  //---------------------------------------------------------------------
  /**
   * @see  javax.swing.plaf.basic.BasicButtonUI#paintButtonPressed
   */
  @Override
  protected void paintButtonPressed(Graphics g, AbstractButton b){
    // Paints no pressed background and only applies the text shift offset from BasicButtonUI.
    setTextShiftOffset();
  } //method
  
} //class WindowsLinkButtonUI
