/*
 * Adds setNotNull, a signal that a non-null value was parsed, to error reporting.
 */
package com.solsadex.util.swing;

public interface FormatterListenerIF extends ErrorManagementIF {
  void setNotNull();
}
