package com.solsadex.basic.logger;

/**
 * Point d'entree du log : donne un {@link LoggerIF} sur l'implementation log4j 1.2.
 */
public final class Logger {

  private Logger() {
  }

  /**
   * Every call delegates to Log4j1Impl. Its failures arrive as the unchecked LoggerImplException,
   * so callers need not catch them.
   */
  public static LoggerIF getLogger(final Class<?> clazz) throws LoggerImplException {
    return Log4j1Impl.getLogger(clazz);
  }

  public static LoggerIF getLogger(final String loggerName) throws LoggerImplException {
    return Log4j1Impl.getLogger(loggerName);
  }

  /**
   * Configure le log par un fichier XML log4j.
   */
  public static void configure(final String xmlFile) throws LoggerImplException {
    Log4j1Impl.configure(xmlFile);
  }
}
