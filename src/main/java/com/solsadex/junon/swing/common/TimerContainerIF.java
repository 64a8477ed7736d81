/*
 * Supplies the java.util.Timer on which the unificateur schedules its delayed selection
 * notifications.
 */
package com.solsadex.junon.swing.common;

import java.util.Timer;

public interface TimerContainerIF {
  public Timer getTimer ();
}
