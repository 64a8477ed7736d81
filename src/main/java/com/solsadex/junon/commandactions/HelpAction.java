/*
 * The help command writes an HTML table to the log, with one row per registered action, each row
 * linking to that action's first signature.
 */
package com.solsadex.junon.commandactions;

import java.util.ArrayList;
import java.util.List;

public class HelpAction implements CommandActionIF {

	private final CMVisibilityHandlerIF visibility;
	private final List<CommandActionIF> actions;
	
	/**
	 * The list reference is stored as given, so actions added to it after construction, this one
	 * included, appear in the output.
	 */
	public HelpAction(CMVisibilityHandlerIF visibility, List<CommandActionIF> actions) {
		this.visibility = visibility;
		this.actions = actions;
	}
	
	@Override
	public List<String> getSignatures() {
		List<String> result = new ArrayList<>();
		result.add("help");
		return result;
	}

	@Override
	public void execute(String[] params) {
		visibility.appendNInLog("<table><tr><td><b><i>Command list</i></b></td></tr>" );
		actions.forEach(action-> {
			visibility.appendInLog("<tr><td>");
			// The manager's hyperlink listener splits the target action#name on # and puts the
			// name into the command field.
			visibility.appendInLog("<a href=action#" + action.getSignatures().get(0)+">");
			visibility.appendInLog(action.getDescription());
			visibility.appendInLog("</a>");
			visibility.appendInLog("</td></td>");
		});
		visibility.appendNInLog("</table>");
		visibility.updateLogText();
		// Clears the input and opens the detail pane so the table is visible.
		visibility.clearInputArea();
		visibility.setDetailVisible(true);
	}

	@Override
	public String getDescription() {
		return "<b>help</b> </td><td>  &nbsp; </td><td>list of commands";
	}
	
	
}
