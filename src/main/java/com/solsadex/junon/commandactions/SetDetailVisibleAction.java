/*
 * Handles the "setDv" command, which toggles the detail part of the command window through the
 * shared visibility handler. With no parameters the detail is shown; otherwise the first parameter
 * decides, and the input area is then cleared.
 */
package com.solsadex.junon.commandactions;

import java.util.ArrayList;
import java.util.List;

public class SetDetailVisibleAction implements CommandActionIF {

	CMVisibilityHandlerIF visibility;

	public SetDetailVisibleAction(CMVisibilityHandlerIF visibility) {
		this.visibility = visibility;
	}

	@Override
	public List<String> getSignatures() {
		List<String> result = new ArrayList<String>();
		result.add("setDv");
		return result;
	}

	@Override
	public void execute(String[] params) {
		// A null array means the command was typed without arguments, so detail is forced on and
		// the input area is left as it is.
		if (params == null)
			visibility.setDetailVisible(true);
		else {
			try {
				// parseBoolean does not throw: anything but "true" in any case gives false. An
				// empty array does throw here, and the catch logs the error.
				boolean isVisible = Boolean.parseBoolean(params[0]);
				visibility.setDetailVisible(isVisible);
			} catch (Exception ex) {
				visibility.appendNInLog("<b><i>Error unchecked parameters</i></b>");
				visibility.updateLogText();
			}
			visibility.clearInputArea();
		}
	}

	@Override
	public String getDescription() {
		return "<b> setDv [True|False]</b></td><td>  &nbsp; </td><td>Set detail visible ";
	}
}
