package com.solsadex.junon.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Allow to define a default Cancel behaviour for a {@link AbstractJunonDialog}.
 * Action launched is setting not visible the given component.
 * 
 * 
 *
 */
@SuppressWarnings("serial")
public class DefaultCancelJunonDialogAction extends AbstractAction {
	
	/**
	 * Component associated to the action.
	 */
	public Component parent;
	
	/**
	 * Construct an action which will not visible given a component
	 * 
	 * @param parent
	 *            component to set invisible
	 */
	public DefaultCancelJunonDialogAction(Component parent) {
		// The component is not checked for null; a null one makes the action fail with a
		// NullPointerException when performed.
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}. Call <code>setVisible(false)</code> on the {@link #parent}.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// This only hides the component and never disposes it. An AbstractJunonDialog still goes
		// through its own setVisible override.
		parent.setVisible(false);
	}
}
