/*
 * Handles the "shading" command: it logs the requested state, passes it to the display options,
 * and hides the command window. Bad input is logged and the window stays open.
 */
package com.solsadex.junon.commandactions;

import com.solsadex.junon.swing.cdbrenderer.DisplayOptionIF;

import java.util.ArrayList;
import java.util.List;

public class ShadingAction  implements CommandActionIF {
	
	private final CMVisibilityHandlerIF visibility;
	private final DisplayOptionIF displayAction;

	public ShadingAction(CMVisibilityHandlerIF visibility, DisplayOptionIF displayAction) {
		this.visibility = visibility;
		this.displayAction = displayAction;
	}

	@Override
	public List<String> getSignatures() {
		List<String> result = new ArrayList<String>();
		result.add("shading");
		return result;
	}

	@Override
	public void execute(String[] params) {
		try {
			// Any word other than "true" (in any case) turns shading off. A missing parameter
			// throws, so the catch logs the error before any display change is made.
			boolean isStarted = Boolean.parseBoolean(params[0]);
			visibility.appendNInLog("Shading set to " + isStarted);
			displayAction.setShadedMode(isStarted);
			visibility.updateLogText();
			visibility.setVisible(false);
		} catch (Exception ex) {
			visibility.appendNInLog("<b><i>Error unchecked parameters</i></b>");
			visibility.updateLogText();
		}
	}
	
	@Override
	public String getDescription() {
		return "<b> shading [True|False]</b> </td> <td>  </td><td> active l'ombrage";
	}
	
}
