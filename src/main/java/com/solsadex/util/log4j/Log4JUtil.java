package com.solsadex.util.log4j;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import org.apache.log4j.Appender;

/**
 * Accès au logger racine log4j : façade sur les opérations de {@link LoggerIF} (implémentation log4j 1.2).
 */
public final class Log4JUtil {

	/**
	 * All methods go through this logger; the appender operations act on the root logger, not on
	 * this class's own logger.
	 */
	private static final LoggerIF LOGGER = Logger.getLogger(Log4JUtil.class);

	/**
	 * @param name nom de l'appender.
	 * @return true si le logger racine a un appender de ce nom.
	 */
	public static boolean existAppender(final String name) {
		return LOGGER.existAppender(name);
	}

	/**
	 * @return le motif de conversion des logs.
	 */
	public static String getConversionPattern() {
		return LOGGER.getConversionPattern();
	}

	/**
	 * Ajoute un appender au logger racine.
	 * @param appender l'appender.
	 */
	public static void addAppender(final Appender appender) {
		LOGGER.addAppenderToRoot(appender);
	}

	private Log4JUtil() {
	}
}
