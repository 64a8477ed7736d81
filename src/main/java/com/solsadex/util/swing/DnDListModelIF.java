package com.solsadex.util.swing;

/**
 * drop receives the dropped objects, while remove receives row indexes.
 */
public interface DnDListModelIF<T> { 
  /**
   * @param destinedIndex The index where the objects are dropped.
   * @param rowsToDrop The objects that are dropped.
   */
  int drop(int destinedIndex, T[] rowsToDrop);
  
  /**
   * @param rowIndexArray Indexes of the rows to remove.
   */
  void remove(int[] rowIndexArray);
}
