/*
 * Handles the "point"/"p" command: it turns two or three coordinates into a point and feeds it to
 * the current animation as a point-acquisition event. A coordinate can be relative to the last
 * point sent, taken from the EventAccumulator singleton. The point is only sent when the NClass is
 * waiting for a point. On success the command window is hidden; on failure an error is logged and
 * detail is shown.
 */
package com.solsadex.junon.commandactions;

import com.solsadex.junon.animation.event.EventAccumulator;
import com.solsadex.junon.animation.event.PointAcquisitionEvent;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NViewport;

import java.util.ArrayList;
import java.util.List;

public class SetPointAction implements CommandActionIF {

	private final NClass nClass;
	private final NViewport nViewport;
	private final CMVisibilityHandlerIF visibility;
	
	/**
	 * A parameter containing any of these characters is read as an offset from the last sent
	 * point, not as an absolute value.
	 */
	private final String[] relativeKeys = {"+","@","#","/"};

	public SetPointAction(NClass nClass, CMVisibilityHandlerIF visibility, NViewport nViewport ) {
		this.nClass = nClass;
		this.visibility = visibility;
		this.nViewport = nViewport;
	}
	
	/**
	 * Exactly three parameters give x, y, z. Any other count uses only the first two with z = 0.
	 * Fewer than two throws, and execute's catch reports it.
	 */
	private NPoint readPoint(String[] params) {
		NPoint p;
		if (params.length == 3) {
			double x = readPointParam(params[0], 0);
			double y = readPointParam(params[1], 1);
			double z = readPointParam(params[2], 2);
			p = new NPoint(x,y,z);
		} else {
			double x = readPointParam(params[0], 0);
			double y = readPointParam(params[1], 1);
			p = new NPoint(x,y,0d);
		}
		return p;
	}
	
	private boolean containsKey(String param) {
		for(String c : relativeKeys) 
			if (param.contains(c)) return true;
		return false;
	}
	
	/**
	 * xyz picks the axis of the last point: 0 is x, 1 is y, 2 is z. The first character is dropped
	 * before parsing, so "+5" on axis 0 with a last x of 2 gives 7.
	 */
	private double readPointParam(String param, int xyz) {
		if ( containsKey(param) ) {
			double relativeValue = Double.parseDouble(param.substring(1));
			NPoint lastPoint = EventAccumulator.getInstance().getLastSentPoint();
			if ( lastPoint != null ) {
				switch(xyz) {
					case 0 : return lastPoint.x+relativeValue;
					case 1 : return lastPoint.y+relativeValue;
					case 2 : return lastPoint.z+relativeValue;
					default: displayError("Unexpected value (0=x, 1=y, 2=z) " + xyz);
					return 0;
				}
			}
			// With no last point, the error is shown and 0 is returned. readPoint still builds the
			// point, so that axis becomes 0.
			displayError("No last point found !");
			return 0;
		}
		return Double.parseDouble(param);
	}
	
	private void displayError(String errorMessage) {
		visibility.appendNInLog("<b><i>"+errorMessage+" </i></b> ");
		visibility.updateLogText();
		visibility.setDetailVisible(true);
		visibility.clearInputArea();
	}
	
	@Override
	public void execute(String[] params) {
		try {
			// Only these two awaited-input states accept a point; in any other state the command
			// is rejected without sending anything.
			if (NClass.AwaitedInput.POINT == nClass.getNextAwaitedInput()
				|| NClass.AwaitedInput.CALLBACK_OR_POINT == nClass.getNextAwaitedInput()) {

					PointAcquisitionEvent pointAcquisitionEvent = new PointAcquisitionEvent(nViewport, readPoint(params));
					nClass.sendAndRepaint(pointAcquisitionEvent);

					visibility.setVisible(false);
			} else {
				displayError(" no point is awaited");
			}
		} catch (Exception ex) {
			// Catches parse failures and too few parameters. Unlike displayError, it leaves the
			// input area uncleared.
			visibility.appendNInLog("<b><i>Error unchecked parameters</i></b> " + ex.getLocalizedMessage());
			visibility.updateLogText();
			visibility.setDetailVisible(true);
		}
	}

	@Override
	public String getDescription() {
		return "<b> point x y z </b> </td>(p x y z)<td> determine la position d'un point";
	}

	@Override
	public List<String> getSignatures() {
		List<String> result = new ArrayList<String>();
		result.add("point");
		result.add("p");
		return result;
	}
}
