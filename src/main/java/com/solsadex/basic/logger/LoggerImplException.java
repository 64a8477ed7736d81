package com.solsadex.basic.logger;

/**
 * Erreur de l'implementation de log (classe absente, appel par reflexion en echec...).
 */
public class LoggerImplException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Unchecked, so the throws clauses in Logger are informative only.
   */
  public LoggerImplException(final Throwable cause) {
    super(cause);
  }
}
