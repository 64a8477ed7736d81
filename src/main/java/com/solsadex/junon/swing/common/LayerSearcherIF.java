/*
 * Gives the layer search a table container, its kind for choosing the cast, and deplier.
 */
package com.solsadex.junon.swing.common;

import com.solsadex.junon.swing.operation.TablesContainer;

public interface LayerSearcherIF {
  public enum ContainerType {Operation, Tab_couches_with_categ}
  public TablesContainer getTableContainer ();
  public ContainerType getType();
  public void deplier();
}
