package com.solsadex.basic.logger;

/**
 * Niveaux de log.
 */
public enum LogLevel {
  /**
   * Declared from least to most severe, so ordinal order follows severity.
   */
  TRACE, DEBUG, INFO, WARN, ERROR, FATAL
}
