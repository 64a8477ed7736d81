/*
 * The rotate command, also rot, turns the view through PanelCommandIF around the axis named by the
 * first argument, by the whole-degree angle in the second. It then logs the rotation and hides the
 * window.
 */
package com.solsadex.junon.commandactions;

import com.solsadex.junon.swing.cdbrenderer.PanelCommandIF;

import java.util.ArrayList;
import java.util.List;

public class RotateAction implements CommandActionIF {

	private final CMVisibilityHandlerIF visibility;
	private final PanelCommandIF panelAction;

	public RotateAction(CMVisibilityHandlerIF visibility, PanelCommandIF panelAction) {
		this.visibility = visibility;
		this.panelAction = panelAction;
	}

	@Override
	public List<String> getSignatures() {
		List<String> result = new ArrayList<>();
		result.add("rotate");
		result.add("rot");
		return result;
	}

	@Override
	public void execute(String[] params) {
		try {
			// Axis letters are accepted in any case, so 'rot y 90' gives axis id 1 and about
			// 1.5708 radians. A missing or unknown axis or a non-integer angle is caught and
			// logged with the exception message, and the window stays open.
			RotationAxe axe = RotationAxe.valueOf(params[0].toUpperCase());
			int angleD = Integer.parseInt(params[1]);
			double angleR = Math.toRadians(angleD);
			panelAction.rotateView(axe.getAxeId(), (float) angleR);
			visibility.appendNInLog("Rotate around "+axe+" of "+angleD);
			visibility.updateLogText();
			visibility.setVisible(false);
		}		
		catch (Exception ex) {
			visibility.appendNInLog("<b><i>Error unchecked parameters</i></b> "+ex.getLocalizedMessage());
			visibility.updateLogText();
		}

	}

	@Override
	public String getDescription() {
		return "<b> rotate [x|y|z] [aDegree]</b> </td>(rot [x|y|z] [aDegree]) <td> Effectue une rotation autour d'un axe";
	}
	
	private enum RotationAxe {
		/**
		 * The ids 0, 1 and 2 are the values passed to rotateView.
		 */
		X(0), Y(1), Z(2);
		
		private final int axeId;
		
		private RotationAxe(int axeId) {
			this.axeId = axeId; 			
		}
		
		public int getAxeId() {
			return this.axeId;
		}
	}

}
