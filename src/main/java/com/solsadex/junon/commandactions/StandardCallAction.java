/*
 * Turns one AnimActionType into a command that starts the matching animation on the given NClass
 * and viewport. Simple types go through a generic factory call; the others first prepare the UI
 * handler or gather print options. Coordinates typed after a segment, centre-point circle or
 * three-point circle command are then sent as point-acquisition events, so the shape is built
 * without clicks. Input that does not fit cancels the animation. The command window is hidden at
 * the end.
 */
package com.solsadex.junon.commandactions;

import com.solsadex.junon.animation.AnimationFactory;
import com.solsadex.junon.animation.IhmAnimationActionHandlerIF;
import com.solsadex.junon.animation.event.CancelAnimationEvent;
import com.solsadex.junon.animation.event.PointAcquisitionEvent;
import com.solsadex.junon.shared.AnimActionType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NPrintOption;
import com.solsadex.junon.shared.NViewport;

import java.util.ArrayList;
import java.util.List;

public class StandardCallAction implements CommandActionIF {

	private final AnimActionType type;
	private final List<String> signatures = new ArrayList<String>();
	private final NClass nClass;
	private final NViewport nViewport;
	private final CMVisibilityHandlerIF visibility;
	private final IhmAnimationActionHandlerIF ihmActionHandler;

	public StandardCallAction(AnimActionType type, CMVisibilityHandlerIF visibility, NClass nClass, IhmAnimationActionHandlerIF ihmActionHandlerIF, NViewport nViewport) {
		this.type = type;
		this.nClass = nClass;
		this.nViewport = nViewport;
		this.visibility = visibility;
		this.ihmActionHandler = ihmActionHandlerIF;
		// The type's enum name and its call name are both accepted. They are fixed at
		// construction, and getSignatures returns this same list.
		signatures.add(type.toString());
		signatures.add(type.getCallName());
	}

	@Override
	public void execute(String[] params) {

		// Types that are not simple must appear in the switch below. Any other value reaches the
		// default and throws an Error that nothing here catches.
		if (type.isSimpleAnim())
			AnimationFactory.createStandardAnimation(type, nClass, nViewport);
		else
			switch (type) {

				case MESURE:
					ihmActionHandler.initInfoDisplayer(true);
					AnimationFactory.createMesure2PointsAnimation(nClass, nViewport);
					break;
	
				case MESURE_2_POINTS_COORDS:
					ihmActionHandler.initInfoDisplayer(false);
					AnimationFactory.createMesure2PointsCoordsAnimation(nClass, nViewport);
					break;

				case CERCLE_RAYON_CENTRE:
					ihmActionHandler.getInputAsker();
					AnimationFactory.createCircleRayonCentreAnimation(nClass, nViewport);
					break;

				case CARACTERES_HORIZONTAUX:
					ihmActionHandler.initTextAnimationDialog();
					AnimationFactory.createTextAnimation(nClass, nViewport);
					break;
	
				case MAIN_LEVEE:
					AnimationFactory.createMainleveeAnimation(nClass, nViewport);
					break;

				case IMPRESSION:
					// A null result leaves no animation started. Parameters are still
					// post-processed and the window is still hidden.
					NPrintOption printOptions = ihmActionHandler.getPrintOptions();
					if (printOptions != null)
						AnimationFactory.createPrintAnimation(nClass, nViewport, printOptions);
					break;

				default : throw new Error("Unexpected value : " + type);
			}

		// Post-processing runs only after an animation has been created above, because the points
		// are sent to that animation.
		if (params != null && params.length > 0)
			postTraitementParam(params);

		visibility.setVisible(false);
	}

	/**
	 * Each case checks the parameter count first. If the count is wrong, a number fails to parse,
	 * or the NClass answers 3 to a point, the running animation is cancelled.
	 */
	private void postTraitementParam(String[] params) {
		switch (type) {
			case SEGMENT:
			case CERCLE_CENTRE_POINT:
				try {
					switch (params.length) {
						// Four values give two 2D points with z = 0. For example, "0 0 10 5" sends
						// (0,0,0) and then (10,5,0). This branch does not repaint the viewports.
						case 4:
							double x = Double.parseDouble(params[0]);
							double y = Double.parseDouble(params[1]);
							NPoint p1 = new NPoint(x, y, 0);
							PointAcquisitionEvent pointAcquisitionEvent1 = new PointAcquisitionEvent(nViewport, p1);
							int r1 = nClass.sendAction(pointAcquisitionEvent1);
							// A return of 3 is turned into an Error, so the shared catch sends the
							// cancel event.
							if (r1 == 3) throw new Error("unexpected point");
							
							double x2 = Double.parseDouble(params[2]);
							double y2 = Double.parseDouble(params[3]);
							NPoint p2 = new NPoint(x2, y2, 0);
							PointAcquisitionEvent pointAcquisitionEvent2 = new PointAcquisitionEvent(nViewport, p2);
							int r2 = nClass.sendAction(pointAcquisitionEvent2);
							if (r2 == 3) throw new Error("unexpected point");
							
							break;
						// Six values give two 3D points, sent in order. All viewports are
						// repainted once, after the second point.
						case 6:
							x = Double.parseDouble(params[0]);
							y = Double.parseDouble(params[1]);
							double z = Double.parseDouble(params[2]);
							p1 = new NPoint(x, y, z);
							pointAcquisitionEvent1 = new PointAcquisitionEvent(nViewport, p1);
							r1 = nClass.sendAction(pointAcquisitionEvent1);
							if (r1 == 3) throw new Error("unexpected point");
							
							x2 = Double.parseDouble(params[3]);
							y2 = Double.parseDouble(params[4]);
							double z2 = Double.parseDouble(params[5]);
							p2 = new NPoint(x2, y2, z2);
							pointAcquisitionEvent2 = new PointAcquisitionEvent(nViewport, p2);
							r2 = nClass.sendAction(pointAcquisitionEvent2);
							if (r2 == 3) throw new Error("unexpected point");

							nClass.repaintAllViewports();
	
							break;
						// Any other count cancels the animation rather than leaving it waiting for
						// points that will never come.
						default: 	nClass.sendAction(new CancelAnimationEvent(nViewport));
					}
				} catch (NumberFormatException | Error ex) {
					nClass.sendAction(new CancelAnimationEvent(nViewport));
				}
				break;
			case CERCLE_3_POINTS:
				try {
					switch (params.length) {
						// Nine values give three 3D points, read three at a time, followed by a
						// single repaint.
						case 9 :
							double x = Double.parseDouble(params[0]);
							double y = Double.parseDouble(params[1]);
							double z = Double.parseDouble(params[2]);
							NPoint p1 = new NPoint(x, y, z);
							PointAcquisitionEvent pointAcquisitionEvent1 = new PointAcquisitionEvent(nViewport, p1);
							int r1 = nClass.sendAction(pointAcquisitionEvent1);
							if (r1 == 3) throw new Error("unexpected point");
							
							double x2 = Double.parseDouble(params[3]);
							double y2 = Double.parseDouble(params[4]);
							double z2 = Double.parseDouble(params[5]);
							NPoint p2 = new NPoint(x2, y2, z2);
							PointAcquisitionEvent pointAcquisitionEvent2 = new PointAcquisitionEvent(nViewport, p2);
							int r2 = nClass.sendAction(pointAcquisitionEvent2);
							if (r2 == 3) throw new Error("unexpected point");
							
							double x3 = Double.parseDouble(params[6]);
							double y3 = Double.parseDouble(params[7]);
							double z3 = Double.parseDouble(params[8]);
							NPoint p3 = new NPoint(x3, y3, z3);
							PointAcquisitionEvent pointAcquisitionEvent3 = new PointAcquisitionEvent(nViewport, p3);
							int r3 = nClass.sendAction(pointAcquisitionEvent3);
							if (r3 == 3) throw new Error("unexpected point");

							nClass.repaintAllViewports();

							break;
						default: 	nClass.sendAction(new CancelAnimationEvent(nViewport));
					}
				} catch (NumberFormatException | Error ex) {
					nClass.sendAction(new CancelAnimationEvent(nViewport));
				}
				break;
			// Other types ignore extra parameters entirely.
			default:
				break;
		}
	}

	@Override
	public String getDescription() {
		// Builds an HTML table fragment such as "<b> NAME</b></td><td> (callName)" for the help
		// listing.
		StringBuilder sb = new StringBuilder();
		sb.append("<b> ");
		sb.append(type.toString());
		sb.append("</b></td><td> (");
		sb.append(type.getCallName());
		sb.append(")");
		return sb.toString();
	}

	@Override
	public List<String> getSignatures() {
		return signatures;
	}
}
