package com.solsadex.util.jasper;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * Objects that can render a preview of themselves
 *
 */
@SuppressWarnings("JavadocReference")
public interface CmRenderableIF{
	/**
	 * Draws into r on a fresh image at origin. The detail overload draws only the part named by
	 * detailId.
	 */
	void render(Graphics g, Rectangle2D r) throws Exception;
	void render(Graphics g, Rectangle2D r, String detailId) throws Exception;

	/** Recommendations to render the following object in a way that guaranty the visibility of most of its elements
	 * @return Recommended render size
	 */
	Dimension getMinimalDisplayZone();

	/**
	 * @param detailId ID of the detail
	 * @return Size of the detail identified by detailId
	 */
	Dimension getSizeOfItem(String detailId);

}
