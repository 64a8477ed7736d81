package com.solsadex.util.swing;

import com.solsadex.util.svg.BatikRenderer;
import com.solsadex.util.swing.plaf.BatikToolTipUI;

import javax.swing.JToolTip;

import org.w3c.dom.Document;

/**
 * A specialized tool tip to display a batik Svg image as tooltip.
 */
@SuppressWarnings("serial")
public class BatikToolTip extends JToolTip {

	/**
	 * Constructs a {@link JToolTip} specialized for displaying a svg image.
	 *
	 * @param renderer A {@link BatikRenderer} which already has some cached
	 *                 objects.
	 * @param svgDoc   The required document to display.
	 */
	public BatikToolTip(final BatikRenderer renderer, final Document svgDoc) {
		// Drawing is left to the UI delegate, which receives the caller's renderer rather than a
		// new one.
		setUI(new BatikToolTipUI(renderer, svgDoc));
	}
}
