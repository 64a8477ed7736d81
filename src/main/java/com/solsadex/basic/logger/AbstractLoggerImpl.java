/*
 * Shared base for the logger adapters: it holds the appender name and the Log4j method names that
 * Log4j1Impl looks up by reflection, plus a helper that wraps any failure in LoggerImplException.
 */
package com.solsadex.basic.logger;

abstract class AbstractLoggerImpl implements LoggerIF {

  static final String CONSOLE = "console";

  static final String METHOD_TRACE = "trace";
  static final String METHOD_INFO = "info";
  static final String METHOD_DEBUG = "debug";
  static final String METHOD_WARN = "warn";
  static final String METHOD_ERROR = "error";
  static final String METHOD_FATAL = "fatal";
  static final String IS_DEBUG_ENABLED = "isDebugEnabled";
  static final String IS_TRACE_ENABLED = "isTraceEnabled";

  static LoggerImplException buildLoggerImplException(final Throwable ex) {
    return new LoggerImplException(ex);
  }
}
