package com.solsadex.junon.swing.cdbrenderer;

/**
 * Callback notified when redlining mode starts and when it stops.
 */
public interface RedLiningModeActionIF {

	/**
	 * Permet de détecter le début d'un mode redlining
	 * 
	 */
	public void startRL();

	/**
	 * Permet de détecter la fin d'un mode redlining
	 * 
	 */
	public void stopRL();

}
