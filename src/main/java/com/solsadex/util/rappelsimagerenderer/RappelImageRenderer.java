/*
 * Draws numbered callouts over a picture for a JasperReports image element. The constructor copies
 * the picture into an ARGB buffer and reads the main DOM into Rappel objects keyed by oid. It
 * splits them into two rows by their end-point y, then lets an optional XML string set each
 * entry's type and number and drop every oid that string does not list. On the first render only,
 * decalage spreads each row's end points apart, changing the stored points for later renders too.
 * Each render then scales by area width over picture width and centres the picture vertically
 * between the two rows of circles.
 */
package com.solsadex.util.rappelsimagerenderer;

import com.solsadex.basic.xml.DomUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.renderers.AbstractRenderToImageDataRenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Always reports a fixed 150 DPI and the width and height given at construction, whatever the
 * picture's own size.
 */
public class RappelImageRenderer extends AbstractRenderToImageDataRenderer {
	private final BufferedImage img;

	public static RappelImageRenderer getRenderer(Image image, Document rappelList, String extendedData, int pencilSize, int width, int height) {
		return new RappelImageRenderer(image, rappelList, extendedData, pencilSize, width, height);
	}

	/**
	 * Keyed by oid, so a later rappel element with the same oid replaces the earlier one in the
	 * map.
	 */
	private final Map<Integer, Rappel> rappels = new HashMap<>();
	private final int					imageDataDPI	= 150;
	private final int					bulleSize		= 13;
	/**
	 * Guards the one-time spreading in render, since decalage moves the points in place.
	 */
	private	boolean firstDraw = true;
	/**
	 * The two rows hold the same objects as the map; entries later removed from the map stay in
	 * these lists and still take part in spacing.
	 */
	private final List<Rappel> premier = new ArrayList<>();
	private final List<Rappel> second = new ArrayList<>();	
	private int pencilSize = 2;
	private int width = 0;
	private int height = 0;

	/**
	 * pencilSize is unboxed here, so a null argument throws. The extension string is parsed only
	 * when a main document is given.
	 */
	public RappelImageRenderer(Image image, Document rappelList, String extendedData, Integer pencilSize,  int width, int height) {
		this.img = getBimg(image);
		this.pencilSize = pencilSize;
		this.width = width;
		this.height = height;
		if (rappelList != null) {
			processMainDocument(rappelList);
			Document extensionDocument = loadDocumentFromString(extendedData);
			if (extensionDocument != null) {
				processExtensionDocument(extensionDocument);
			}
		}
	}

	/**
	 * Parse errors are printed and turned into null, so the caller just skips the extension step.
	 */
	private Document loadDocumentFromString(String string) {
		try {
			DocumentBuilderFactory	fabrique		= DocumentBuilderFactory.newInstance();
			// no external entities or DTDs are resolved while parsing
			fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			fabrique.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			fabrique.setExpandEntityReferences(false);
			DocumentBuilder			constructeur	= fabrique.newDocumentBuilder();
			return constructeur.parse(new InputSource(new StringReader(string)));
		} catch (ParserConfigurationException | SAXException | IOException pce) {
			pce.printStackTrace();
		}
		return null;
	}

	/**
	 * The picture is redrawn into a buffer of its own reported size; a null picture gives null,
	 * and render then draws nothing at all.
	 */
	private BufferedImage getBimg(Image image) {
		if (image != null) {
			BufferedImage	result	= new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D		g2		= result.createGraphics();
			g2.drawImage(image, 0, 0, result.getWidth(), result.getHeight(), null);
			return result;
		}
		return null;
	}

	/**
	 * premierY is the end-point y of the first rappel element in document order. Every entry whose
	 * end y equals it goes to premier and all others to second. A non-numeric oid makes
	 * Integer.valueOf throw out of the constructor.
	 */
	private void processMainDocument(Document document) {
		Node	rootNode	= document.getDocumentElement();
		NodeList nodeList	= rootNode.getChildNodes();
		rappels.clear();
		int premierY = -1;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node sonNode = nodeList.item(i);
			if (sonNode.getNodeName().equals("rappel")) {
				String	stringP1	= DomUtil.getNodeAttribute(sonNode, "p1", "00 00");
				String	stringP2	= DomUtil.getNodeAttribute(sonNode, "p2", "00 00");
				String	sOid		= DomUtil.getNodeAttribute(sonNode, "oid", "0");
				Integer	oid			= Integer.valueOf(sOid);
				Rappel	rappel		= new Rappel(getPointFromAttribute(stringP1), getPointFromAttribute(stringP2), oid);
				rappels.put(oid, rappel);
				int y = rappel.to.y;
				if(premierY == -1) {
					premierY = y;
				}
			}
		}
		
		for (Rappel rappel : rappels.values()) {
			if(rappel.to.y == premierY) {
				premier.add(rappel);
			} else {
				second.add(rappel);
			}
		}
		
	}
	/**
	 * Works in picture coordinates: the on-screen gap of Math.round(28.6) = 29 pixels is divided
	 * by coef. For example, coef 0.5 gives a minimum gap of 58.
	 */
	private void decalage(List<Rappel> rappel, double coef, int displayWidth) {
		Comparator<Rappel> compCroissant = (o1,o2)->o1.to.x-o2.to.x;
		Comparator<Rappel> compDeCroissant = (o1,o2)->o2.to.x-o1.to.x;
		
		// Left to right, each point is pushed right until it sits at least decal past its left
		// neighbour, which may already have been moved.
		Collections.sort(rappel, compCroissant);
		Rappel precedent = null;
		for (Rappel y : rappel) {
			if(precedent != null) {
				double size = Math.round(28.6);
				int decal = (int) (size / coef);
				while((y.to.x-precedent.to.x) < decal) {
					y.to.translate(1, 0);
				}
			}
			precedent = y;
		}
		// Right to left, the rightmost point is first pulled back inside the width less a 26-pixel
		// margin. With display width 600 and coef 0.5, documentWidth is 1200 and x must fall to
		// 1148 or less. Each following point is then pulled left to keep the gap from its right
		// neighbour.
		Collections.sort(rappel, compDeCroissant);
		precedent = null;
		for (Rappel y : rappel) {
			if(precedent != null) {
				double size = Math.round(28.6);
				int decal = (int) (size / coef);
				while((precedent.to.x-y.to.x) < decal) {
					y.to.translate(-1, 0);
				}
			} else {
				double size = Math.round(26.0);
				int decal = (int) (size / coef);
				int documentWidth = (int) (displayWidth/coef);
				while((y.to.x+decal) >  documentWidth) {
					y.to.translate(-1, 0);
				}
			}
			precedent = y;
		}
	}
	
	/**
	 * Only the oids listed here survive. A listed oid with no main entry is ignored. A listed
	 * entry without a type attribute gets type 1, and one without a number gets "-1".
	 */
	private void processExtensionDocument(Document document) {
		Node	rootNode	= document.getDocumentElement();
		NodeList nodeList	= rootNode.getChildNodes();
		List<Integer> validOids=new ArrayList<>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node sonNode = nodeList.item(i);
			if (sonNode.getNodeName().equals("rappel")) {
				String	sOid	= DomUtil.getNodeAttribute(sonNode, "oid", "0");
				String  sType = DomUtil.getNodeAttribute(sonNode, "type", "1");

				String  sNumber = DomUtil.getNodeAttribute(sonNode, "number", "-1");

				Integer	oid		= Integer.valueOf(sOid);
				validOids.add(oid);
			
				Integer type = Integer.valueOf(sType);
				if (rappels.get(oid) != null) {
					rappels.get(oid).type = type;
					rappels.get(oid).number = sNumber;
				}
			}
		}
		// The iterator's remove is used so that entries can be dropped while walking the map.
		Iterator<Map.Entry<Integer, Rappel>> it=rappels.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<Integer, Rappel> item=it.next();
			if(!validOids.contains(item.getKey())) {
				it.remove();
			}
		}
	}

	/**
	 * Expects two integers separated by one space, e.g. "12 34" gives (12,34). Fewer parts or a
	 * double space throw.
	 */
	private Point getPointFromAttribute(String att) {
		String[] parts = att.split(" ");
		return new Point(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
	}

	/**
	 * Type 0, the value an entry keeps when no extension sets it, falls to black.
	 */
	private Color getColorFromType(Rappel rappel) {
		switch (rappel.type) {
			case 1:
				return Color.BLUE;
			case 2:
				return Color.RED;
			default:
				return Color.BLACK;
		}
	}

	private void applyHintsToContext(Graphics2D graphics) {
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

		graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

		graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

		graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

	}

	@Override
	public void render(JasperReportsContext jasperReportsContext, Graphics2D graphics, Rectangle2D area) throws JRException {
		// coef maps picture pixels to area pixels, e.g. area 600 wide over a 1200-wide picture
		// gives 0.5.
		if (img != null) {
			double	coef		= area.getWidth() / img.getWidth();
			if(firstDraw) {
				decalage(premier, coef, (int)area.getBounds().width);
				decalage(second, coef, (int)area.getBounds().width);
				firstDraw = false;
			}
			graphics.setColor(Color.WHITE);
			// The white fill is inset one pixel on each side of the area.
			graphics.fillRect((int)area.getX() + 1, (int)area.getY() + 1, (int)area.getWidth() - 2, (int)area.getHeight() - 2);

			Color	startColor	= graphics.getColor();
			applyHintsToContext(graphics);
			// Everything is composed off-screen, then drawn onto the report graphics in a single
			// drawImage. If no entries remain, this buffer stays transparent and the picture
			// itself is not drawn.
			BufferedImage resultImage = new BufferedImage((int)area.getWidth(), (int)area.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
			if (!rappels.isEmpty()) {
				Graphics2D	g2			= resultImage.createGraphics();
				applyHintsToContext(g2);
				int			correctedImageWidth	= (int) (img.getWidth() * coef);
				int			correctedImageHeight= (int) (img.getHeight() * coef);
				// Vertical margin around the scaled picture. Area height 400 and a 600-high
				// picture at coef 0.5 give (400 - 300) / 2 = 50.
				int			marge			= ((int) area.getHeight() - correctedImageHeight) / 2;
				g2.drawImage(img, 0, marge, correctedImageWidth, correctedImageHeight, null);
				for (Rappel rappel : rappels.values()) {
					int cFromX	= (int) (rappel.from.x * coef);
					int cFromY	= (int) (rappel.from.y * coef) + marge;
					int cToX	= (int) (rappel.to.x * coef);
					// Circles sit at half the margin above the picture (25 in the example). When
					// the stored end y exceeds marge, compared in mixed units as written, they sit
					// at 25 + 300 + 50 = 375, below the picture.
					int cToY	= marge / 2;
					if (rappel.to.y > marge) {
						cToY += correctedImageHeight+marge;
					}
					Color paintColor=getColorFromType(rappel);
					g2.setColor(paintColor);
					Stroke	oldStroke	= g2.getStroke();
					// Only the line and the outline use the pencil width; the old stroke is
					// restored before the next entry and before the text.
					g2.setStroke(new BasicStroke(pencilSize));
					g2.draw(new Line2D.Float(cFromX, cFromY, cToX, cToY));

					int dRayon = 4;
					g2.fillOval(cFromX - dRayon, cFromY - dRayon, 2 * dRayon, 2 * dRayon);
					g2.setColor(Color.white);
					// The circle radius is a fixed 13 pixels and is not scaled by coef. The white
					// fill hides the line's end under the number.
					g2.fillOval(cToX - bulleSize, cToY - bulleSize, 2 * bulleSize, 2 * bulleSize);
					g2.setColor(paintColor);
					g2.drawOval(cToX - bulleSize, cToY - bulleSize, 2 * bulleSize, 2 * bulleSize);

					g2.setStroke(oldStroke);
					drawNumber(g2, cToX - bulleSize, cToY - bulleSize, 2 * bulleSize, 2 * bulleSize, "" + rappel.number);
				}
			}

			graphics.drawImage(resultImage, (int)area.getX(), (int)area.getY(), (int)area.getWidth(), (int)area.getHeight(), null);

			graphics.setColor(startColor);
		}
	}

	/**
	 * The text is centred horizontally in the box. Its baseline sits at the text height plus a
	 * third of the leftover height, e.g. box 26 and text height 15 give 15 + 3, so 18 below the
	 * top.
	 */
	private void drawNumber(Graphics2D g2, int positionX, int positionY, int width, int height, String toDraw) {
		Font		font			= g2.getFont().deriveFont(12f);
		font = font.deriveFont(Font.BOLD);
		g2.setFont(font);
		Rectangle2D	stringRect		= font.getStringBounds(toDraw, g2.getFontRenderContext());
		int rectHeight = Double.valueOf(stringRect.getHeight()).intValue();
		int decalHeight = (int) ((height-rectHeight)/3d);
		int xtext = positionX+Double.valueOf((width-stringRect.getWidth())/2d).intValue();
		int ytext = positionY+(rectHeight+decalHeight);
		g2.drawString(toDraw, xtext,
				ytext); // axe Y vers le bas

	}

	@Override
	public Dimension2D getDimension(JasperReportsContext jasperReportsContext) throws JRException {
		return new Dimension(width, height);
	}

	@Override
	public int getImageDataDPI(JasperReportsContext jasperReportsContext) {
		return imageDataDPI;
	}

	private class Rappel {
		public Point	from;
		public Point	to;
		public int		oid, type;
		public String		number;

		Rappel(Point from, Point to, int oid) {
			this.from	= from;
			this.to		= to;
			this.oid	= oid;
		}

	}
}
