/*
 * Check-box menu item built with its text, optional icon and starting selected state, with the
 * given listener added.
 */
package com.solsadex.util.swing;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

public class StrCheckBoxMenuItem extends JCheckBoxMenuItem {
	public StrCheckBoxMenuItem (String text, ActionListener actionListener, boolean set) {
		super(text, set);
		setup (actionListener);
	}

	public StrCheckBoxMenuItem (String text, Icon icon, ActionListener actionListener, boolean set) {
		super(text, icon, set);
		setup (actionListener);
	}

	private void setup (ActionListener actionListener) {
		addActionListener(actionListener);
	}
}
