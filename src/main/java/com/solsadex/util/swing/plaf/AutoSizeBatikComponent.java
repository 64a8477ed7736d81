/*
 * Holds a BatikRenderer and an SVG document, and paints the document stretched over the
 * component's full width and height with no insets. It reports a fixed 500x500 as its original
 * size, whatever the document contains.
 */
package com.solsadex.util.swing.plaf;

import com.solsadex.util.svg.BatikRenderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.w3c.dom.Document;

/**
 * Simple SVG renderer adapted for Batik library.
 */
public class AutoSizeBatikComponent {

    private BatikRenderer renderer = new BatikRenderer();

    /**
     * Stays null until setSvgDocument is called; paint passes whatever is set at that moment to
     * the renderer.
     */
    private Document svgDoc;

    public BatikRenderer getRenderer() {
        return renderer;
    }

    /**
     * @param doc SVG document to set.
     */
    public void setSvgDocument(Document doc) {
        this.svgDoc = doc;
    }

    public void paint(Graphics g,JComponent c) {
        Graphics2D g2D= (Graphics2D)g;
        Insets i = new Insets(0, 0, 0, 0);
        Rectangle2D r = new Rectangle(0,0,c.getWidth(),c.getHeight());
        // The renderer is disposed right after each paint, and getRenderer exposes this same
        // instance.
        renderer.paint(g2D, r,i,svgDoc);
        renderer.dispose();
    }

    /**
     * Fixed at 500 and not read from the SVG document; getOriginalHeight does the same.
     */
    public int getOriginalWidth() {
        return 500;
    }

    public int getOriginalHeight() {
        return 500;
    }
}
