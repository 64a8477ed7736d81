package com.solsadex.junon.swing;

import com.solsadex.junon.shared.NClass;

/**
 * A listener who acts on other Junon components.
 *
 */
public interface JunonInAdaFrameIF {
  /**
   * The hub passes a full bounds rectangle here, adjusted on Windows 10.
   */
  public void setLocation( int positionX, int positionY, int width, int height );
  public boolean isShowing();

  /**
   * Refreshes the window content.
   * @param isEdited whether the structure has changed
   */
  public void refresh( boolean isEdited );

  /**
   * The hub calls this with false to hide every subscribed window except the one that asked.
   */
  public void setVisible( boolean b );

  /**
   * Called when the given class is closing.
   * @param aClasse the closing class
   */
  public void classIsClosing( NClass aClasse );

  /**
   * This decides whether JunonWindowListenerHub.isClassLinked reports a class as linked.
   */
  public boolean isMatchingClasse( NClass aClasse );

}
