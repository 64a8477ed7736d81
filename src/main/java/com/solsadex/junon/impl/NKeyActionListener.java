/*
 * Forwards a fixed key action code to JunonKeyThroughImpl when an action event fires, but only if
 * the shortcut pass-through preference is on and the mouse pointer is outside the given component.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.LTPredefinedNPreferences;
import com.solsadex.junon.shared.NPreference;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NKeyActionListener implements ActionListener {

	private final int adaCode;
	private final Component component;

	public NKeyActionListener(int pAdaCode, Component pJPanel) {
		adaCode = pAdaCode;
		component = pJPanel;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (mustExecuteAction()) {
			JunonKeyThroughImpl.getInstance().keyAction(adaCode);
		}
	}

	private boolean mustExecuteAction() {

		NPreference shortcutPassThroughPref = NPreference.getPredefinedNPreference(LTPredefinedNPreferences.Preference.PREF_LAYER_TABLE_SHORTCUT_PASS_THROUGH);
		// Boolean.valueOf ignores case, so a value printing as TRUE enables pass-through and any
		// other text, such as yes, disables it.
		Boolean shortcutPassThrough = Boolean.valueOf(shortcutPassThroughPref.getValue().toString());
	
		if (!shortcutPassThrough) {
			return false;
		}
		
		// getMousePosition also returns null when the component is not showing.
		Point mousePosition = component.getMousePosition();
		if (mousePosition == null) {// mouse is not over the component
			return true;
		}
		
		// mousePosition is in the component's own coordinate space
		return !component.contains(mousePosition);
	}
}
