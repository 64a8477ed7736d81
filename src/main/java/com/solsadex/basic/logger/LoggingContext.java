package com.solsadex.basic.logger;

import org.apache.log4j.MDC;

/**
 * Utility class to be use to pass a context to Log system.
 */
public class LoggingContext {

	/**
	 * The context.
	 */
	private static final String CONTEXT = "context";

	/**
	 * Private constructor.
	 */
	private LoggingContext() {
	}

	/**
	 * Put the context string in Log context.
	 *
	 * @param value Value.
	 */
	public static void put(String value) {
		// MDC values are per thread. Call remove from the same thread, or later logs there keep
		// this context.
		MDC.put(CONTEXT, value);
	}

	/**
	 * Remove context value.
	 */
	public static void remove() {
		MDC.remove(CONTEXT);
	}

}
