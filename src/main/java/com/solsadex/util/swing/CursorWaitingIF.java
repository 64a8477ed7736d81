package com.solsadex.util.swing;

/**
 * To have a visual way to mean that the program is in the middle of a long
 * process and will remain a while in that operation.
 *
 */
public interface CursorWaitingIF {
  /**
   * The program will begin a long process.
   */
  public void doWaitCursor();

  /**
   * The program has finished a long process.
   */
  public void noWaitCursor();
}
