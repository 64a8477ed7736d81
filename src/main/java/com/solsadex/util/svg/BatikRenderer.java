package com.solsadex.util.svg;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.misc.ColorUtil;
import com.solsadex.util.ColorTheme;
import com.solsadex.util.SAXSVGDocumentFactoryWithoutMemoryLeak;
import com.solsadex.util.swing.RendererConstants;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Drawing an SVG format image using {@link Graphics2D} object.
 */
public class BatikRenderer {
	private GVTBuilder builder;
	private UserAgent userAgent;
	private DocumentLoader loader;
	private BridgeContext ctx;
	private RenderingHints hints;

	/**
	 * Returns the document loader required to get a {@link Document} object from
	 * a {@link URI}.
	 *
	 * @return the document loader
	 */
	public DocumentLoader getDocumentLoader() {
		if (userAgent == null) {
			userAgent = new UserAgentAdapter();
		}
		if (loader == null) {
			loader = new DocumentLoaderWithoutMemoryLeak(userAgent);
		}
		// The context is created here only if paint has not made one first. A context made by
		// paint is not built with this loader, and it is not replaced here.
		if (ctx == null) {
			ctx = new BridgeContext(userAgent, loader);
		}
		return loader;
	}

	private static final class DocumentLoaderWithoutMemoryLeak extends DocumentLoader {
		private DocumentLoaderWithoutMemoryLeak(final UserAgent userAgent) {
			super(userAgent);
			documentFactory = new SAXSVGDocumentFactoryWithoutMemoryLeak(userAgent.getXMLParserClassName(),
					true);
			documentFactory.setValidating(userAgent.isXMLParserValidating());
		}
	}

	/**
	 * Draws the document <b>svgDoc</b> within the <b>graphics</b> scaled to the
	 * minimum fitting size of the rectangle <b>rectangle</b> reduced with the
	 * <b>insets</b>, centered on the free area.
	 *
	 * @param graphics  the graphics to be drawn in
	 * @param rectangle the bounding rectangle of the svg
	 * @param insets    additional insets to the rectangle
	 * @param svgDoc    the document to be drawn
	 * @return true if the document was painted, false otherwise
	 */
	public boolean paint(final Graphics2D graphics, final Rectangle2D rectangle, final Insets insets,
			final Document svgDoc) {
		try {
			if (svgDoc == null) {
				return false;
			}
			if (builder == null) {
				builder = new GVTBuilder();
			}
			if (userAgent == null) {
				userAgent = new UserAgentAdapter();
			}
			if (ctx == null) {
				ctx = new BridgeContext(userAgent);
			}
			if (hints == null) {
				hints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			}

			// The same builder and context are reused on every call. They stay cached until
			// dispose clears the loader and the context.
			final GraphicsNode gvtTree = builder.build(ctx, svgDoc);
			gvtTree.setRenderingHints(hints);

			// A null bounds means no paintable content, so nothing is drawn and false is returned.
			final Rectangle2D svgRectangle = gvtTree.getBounds();
			if (svgRectangle == null) {
				return false;
			}
			final double rectangleWidth = rectangle.getWidth() - insets.left - insets.right;
			final double rectangleHeight = rectangle.getHeight() - insets.top - insets.bottom;

			final double ratioX = rectangleWidth / svgRectangle.getWidth();
			final double ratioY = rectangleHeight / svgRectangle.getHeight();
			// Takes the smaller axis ratio so the whole image fits, then shrinks it by 1.1 to
			// leave a margin. Example: a 220x110 free area and a 100x100 image give ratios 2.2 and
			// 1.1, so ratio = 1.1 / 1.1 = 1.0.
			final double ratio = (ratioX < ratioY ? ratioX : ratioY) / 1.1;

			final double rectWidth = svgRectangle.getWidth() * ratio;
			final double rectHeight = svgRectangle.getHeight() * ratio;

			// Subtracting the image origin times the ratio puts the image's top-left at the area
			// start; half the leftover space then centres it. In the example above, startX gets
			// (220 - 100) / 2 = 60.
			final double startX = rectangle.getX() - svgRectangle.getX() * ratio + (rectangleWidth - rectWidth) / 2.0
					+ insets.left;
			final double startY = rectangle.getY() - svgRectangle.getY() * ratio + (rectangleHeight - rectHeight) / 2.0
					+ insets.top;
			// This changes the caller's graphics transform and is not undone here, so the caller
			// must restore the transform.
			graphics.transform(new AffineTransform(ratio, 0, 0, ratio, startX, startY));
			gvtTree.paint(graphics);
		} catch (final Throwable t) {
			Logger.getLogger(BatikRenderer.class).error(null, t);
			return false;
		}
		return true;
	}

	/**
	 * Cleans up resources
	 */
	public void dispose() {
		// The fields are nulled so the next call builds them again. The builder, user agent and
		// hints are kept.
		if (loader != null) {
			loader.dispose();
			loader = null;
		}
		if (ctx != null) {
			ctx.dispose();
			ctx = null;
		}
	}

	static final private String FILL_ATT = "fill";
	static final private String STROKE_ATT = "stroke";

	/**
	 * Adapting the elements of the given document to the current theme. It works
	 * in case of dark theme only
	 *
	 * @param svgDoc the given SVG document
	 */
	public static void adaptToTheme(Document svgDoc) {
		// Nothing changes unless the theme is dark; a null document is ignored.
		if (svgDoc != null && ColorTheme.getCurrentTheme() == ColorTheme.DARK) {
			adaptColors(svgDoc.getDocumentElement());
		}
	}

	/**
	 * Visits the element and all its descendant elements. An absent attribute reads as an empty
	 * string, which adaptColor turns into null, so that attribute is left untouched.
	 */
	private static void adaptColors(Element element) {
		String fill = element.getAttribute(FILL_ATT);
		fill = adaptColor(fill);
		if (fill != null) {
			element.setAttribute(FILL_ATT, fill);
		}
		String stroke = element.getAttribute(STROKE_ATT);
		stroke = adaptColor(stroke);
		if (stroke != null) {
			element.setAttribute(STROKE_ATT, stroke);
		}
		final NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node node = nodeList.item(i);
			if (node instanceof Element) {
				adaptColors((Element) node);
			}
		}
	}

	/**
	 * Converts the web color to actual color, if it is needed
	 *
	 * @param webColor the given color
	 * @return the converted color
	 */
	public static String adaptColor(String webColor) {
		// Only the exact, case-sensitive text "#444444" is replaced. A null return means "leave as
		// is".
		if (webColor == null) {
			return null;
		} else if ("#444444".equals(webColor)) {
			return ColorUtil.colorToString(RendererConstants.getForegroundColor());
		} else {
			return null;
		}
	}
}
