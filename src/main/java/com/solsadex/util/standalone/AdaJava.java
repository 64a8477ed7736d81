/*
 * Passes a text message to a native library loaded when the class is initialised, logging
 * shortened forms of the message and its reply. When plugin commands are registered, they handle
 * the message instead and the native call and reply log are skipped. A load failure is only
 * logged, so a later native call then fails with UnsatisfiedLinkError.
 */
package com.solsadex.util.standalone;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.StringUtil;

public class AdaJava {

  private static final LoggerIF LOGGER = Logger.getLogger(AdaJava.class);

  static {
    try {
      System.loadLibrary("stradajava");
    } catch (Throwable t) {
      LOGGER.error("loadLibrary(stradajava)", t);
    }
  }

  /**
   * Keeps each log entry on one line at the configured length.
   */
  private static String compactMessage(String msg) {
    int ellipseLength = BasicPluginManagement.getEllipseLength();
    return StringUtil.ellipse(msg, ellipseLength).replace('\n', ' ');
  }

  /**
   * Synchronized so only one message is in flight at a time.
   */
  public static synchronized String sendToAda(final long hwndParent, final String msg) {
    LOGGER.info("sendToAda --> " + compactMessage(msg));
    if (BasicPluginManagement.getJavaPluginCommands() != null) {
      return BasicPluginManagement.getJavaPluginCommands().execute(msg);
    }

    String ret = send(hwndParent, msg);
    LOGGER.info("   result = " + compactMessage(ret));
    return ret;
  }

  private static native String send(long hwndParent, String msg);

  private AdaJava() {}
}
