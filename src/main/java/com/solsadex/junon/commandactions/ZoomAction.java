/*
 * Handles the "zoom" command: it parses a float coefficient and passes it to the panel's zoom. It
 * logs the value and hides the command window, or logs an error and keeps the window open if the
 * parameter is missing or not a number.
 */
package com.solsadex.junon.commandactions;

import com.solsadex.junon.swing.cdbrenderer.PanelCommandIF;

import java.util.ArrayList;
import java.util.List;

public class ZoomAction implements CommandActionIF {

	private final CMVisibilityHandlerIF visibility;
	private final PanelCommandIF panelAction;

	public ZoomAction(CMVisibilityHandlerIF visibility, PanelCommandIF panelAction) {
		this.visibility = visibility;
		this.panelAction = panelAction;
	}

	@Override
	public List<String> getSignatures() {
		List<String> result = new ArrayList<String>();
		result.add("zoom");
		return result;
	}

	@Override
	public void execute(String[] params) {
		try {
			// A missing parameter or non-numeric text throws here, before anything is logged or
			// zoomed, so no partial change is made.
			float coef = Float.parseFloat(params[0]);
			visibility.appendNInLog("Zoom set to " + coef);
			panelAction.zoom(coef);
			visibility.updateLogText();
			visibility.setVisible(false);
		} catch (Exception ex) {
			visibility.appendNInLog("<b><i>Error unchecked parameters</i></b>");
			visibility.updateLogText();
		}
	}

	@Override
	public String getDescription() {
		return "<b> zoom [x.y]</b> </td> <td>  </td><td> zoom(coefficient)";
	}
}
