/*
 * The red_lining command, also rl, switches red lining on the NClass on or off from its first
 * argument, then logs the change and hides the window.
 */
package com.solsadex.junon.commandactions;

import com.solsadex.junon.shared.NClass;

import java.util.ArrayList;
import java.util.List;

public class RedLiningAction implements CommandActionIF {

	private final CMVisibilityHandlerIF visibility;
	private final NClass nClass;
	
	public RedLiningAction(CMVisibilityHandlerIF visibility, NClass nClass) {
		this.visibility = visibility;
		this.nClass = nClass;
	}
	
	@Override
	public List<String> getSignatures() {
		List<String> result = new ArrayList<>();
		result.add("red_lining");
		result.add("rl");
		return result;
	}

	@Override
	public void execute(String[] params) {
		try {
			// parseBoolean ignores case and returns false for anything but true, so 'rl on' stops
			// red lining. With no argument, params is null, so the catch logs an error and the
			// window stays open.
			boolean isStarted = Boolean.parseBoolean(params[0]);
			visibility.appendNInLog("Red lining set to " + isStarted);
			if (isStarted) {
				nClass.startRedLining();
			} else {
				nClass.stopRedLining();
			}
			visibility.updateLogText();
			visibility.setVisible(false);
		} 
		catch(Exception ex) {
			visibility.appendNInLog("<b><i>Error unchecked parameters</i></b>");
			visibility.updateLogText();
		}
	}

	@Override
	public String getDescription() {
		return "<b> red_lining [True|False]</b> </td> <td> (rl [true|false]) </td><td>active le red_lining";
	}

}
