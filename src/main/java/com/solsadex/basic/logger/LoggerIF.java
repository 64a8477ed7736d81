/*
 * Declares a logging contract with one pair of methods per level, each taking a message with or
 * without a throwable, plus a generic call keyed by LogLevel, level checks and appender
 * management.
 */
package com.solsadex.basic.logger;

/**
 * Interface de log, independante de l'implementation (log4j 1.2).
 */
public interface LoggerIF {

  void trace(Object value);

  void trace(Object value, Throwable th);

  void debug(Object value);

  void debug(Object value, Throwable th);

  void info(Object value);

  void info(Object value, Throwable th);

  void warn(Object value);

  void warn(Object value, Throwable th);

  void error(Object value);

  void error(Object value, Throwable th);

  void fatal(Object value);

  void fatal(Object value, Throwable th);

  void log(LogLevel level, Object value);

  void log(LogLevel level, Object value, Throwable th);

  boolean isDebugEnabled();

  boolean isTraceEnabled();

  String getConversionPattern();

  /**
   * Appenders are typed as Object, so callers compile without the logging library's appender
   * classes.
   */
  void addAppender(Object appender);

  void addAppenderToRoot(Object appender);

  boolean existAppender(String appenderName);
}
