/*
 * The exit command hides the command window through the visibility handler and ignores any
 * arguments.
 */
package com.solsadex.junon.commandactions;

import java.util.ArrayList;
import java.util.List;

public class ExitAction implements CommandActionIF {

	CMVisibilityHandlerIF visibility;
	
	public ExitAction(CMVisibilityHandlerIF visibility) {
		this.visibility = visibility;
	}
	
	@Override
	public List<String> getSignatures() {
		List<String> result = new ArrayList<>();
		result.add("exit");
		return result;
	}

	@Override
	public void execute(String[] params) {
		visibility.setVisible(false);
	}

	@Override
	public String getDescription() {
		// HelpAction places this HTML fragment inside a table cell, so the fragment closes and
		// opens cells itself.
		return "<b>exit</b> </td><td>  &nbsp; <td>quit command";
	}

}
