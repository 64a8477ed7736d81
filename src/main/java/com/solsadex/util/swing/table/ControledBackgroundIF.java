/*
 * Reports through one flag whether the background is controlled.
 */
package com.solsadex.util.swing.table;

public interface ControledBackgroundIF {

	boolean isBackgroundControled();
}
