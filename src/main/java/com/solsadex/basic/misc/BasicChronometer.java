package com.solsadex.basic.misc;

/**
 * Chronometre simple : demarre a la creation, {@link #stop()} donne le temps ecoule en ms.
 */
public class BasicChronometer {

	private final long start;

	public BasicChronometer() {
		start = System.currentTimeMillis();
	}

	/** @return le temps ecoule depuis la creation, en millisecondes */
	public long stop() {
		// Wall-clock time: a system clock change while running skews the result, even below zero.
		return System.currentTimeMillis() - start;
	}
}
