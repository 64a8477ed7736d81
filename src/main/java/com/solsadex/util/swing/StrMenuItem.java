/*
 * Menu item built in one call from its text, an optional icon, an action listener and, if given,
 * an enabled state.
 */
package com.solsadex.util.swing;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class StrMenuItem extends JMenuItem {	
	public StrMenuItem (String text, Icon icon, ActionListener actionListener) {
		super (text, icon);
		setup (actionListener);
	}

	/**
	 * Chains to the three-argument constructor, so the listener is added before the enabled state
	 * is applied.
	 */
	public StrMenuItem (String text, Icon icon, ActionListener actionListener, boolean enabled) {
		this (text, icon, actionListener);
		setEnabled (enabled);
	}

	public StrMenuItem (String text, ActionListener actionListener) {
		super (text, null);
		setup (actionListener);
	}

	public StrMenuItem (String text, ActionListener actionListener, boolean enabled) {
		this (text, actionListener);
		setEnabled (enabled);
	}

	private void setup (ActionListener actionListener) {
		addActionListener(actionListener);
	}
}
