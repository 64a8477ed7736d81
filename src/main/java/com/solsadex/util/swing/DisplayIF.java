/*
 * Supplies plain text and display text, with or without a unit.
 */
package com.solsadex.util.swing;

public interface DisplayIF {
  public String getText();
  
  public String getDisplayText(boolean withUnit);
}
