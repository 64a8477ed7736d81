/*
 * Lets callers fetch items step by step with fetchNext, or all at once.
 */
package com.solsadex.util.swing;

public interface ComboBoxFetchEventIF {
  public boolean fetchNext();
  
  public void fetchAll();
}
