/*
 * Declares view commands for zooming by a factor and rotating the view.
 */
package com.solsadex.junon.swing.cdbrenderer;

public interface PanelCommandIF {

	void zoom(float factor);

	void rotateView(int x, float degree);

}
