/*
 * Abstract AbstractJunonPanel base whose subclasses must implement repaintAll and return a
 * ToolBarAbbleIF from getToolBarAction.
 */
package com.solsadex.junon.swing.common;

import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.layer2d.ToolBarAbbleIF;

public abstract class LayerCommonParentPanel extends AbstractJunonPanel {
	
	public abstract void repaintAll();
	public abstract ToolBarAbbleIF getToolBarAction();

}
