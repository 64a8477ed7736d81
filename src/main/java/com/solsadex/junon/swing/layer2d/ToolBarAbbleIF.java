/*
 * Declares seven parameterless toggle operations that any implementing class must provide.
 */
package com.solsadex.junon.swing.layer2d;

public interface ToolBarAbbleIF {
	public void toggleProportionnal();
	public void toggleConstructLines();
	public void toggleCentresAndRelations(); 
	public void toggleByLayer();
	public void toggleByCategory();
	public void toggleNatColor();
	public void toggleBackground();
}
