/*
 * Replaces the Metal tooltip's text painting with an SVG document drawn by the supplied Batik
 * renderer, inset by 5 pixels on each side. The tooltip is always sized to the maximum dimensions
 * of PictureUse.MEDIUM, whatever the tip text or document.
 */
package com.solsadex.util.swing.plaf;

import com.solsadex.basic.misc.PictureUse;
import com.solsadex.util.svg.BatikRenderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalToolTipUI;

import org.w3c.dom.Document;

/**
 * Tooltip UI painting an SVG document with a Batik renderer.
 */
public class BatikToolTipUI extends MetalToolTipUI {

    private BatikRenderer renderer;
    private Document svgDoc;

    public BatikToolTipUI(BatikRenderer renderer, Document svgDoc) {
        super();
        this.renderer = renderer; 
        this.svgDoc = svgDoc;
    }
 
    @Override
    public void paint(Graphics g, JComponent c) {
        Graphics2D g2D= (Graphics2D)g;
        Insets i = new Insets(5, 5, 5, 5);
        // The area comes from the fixed preferred size, not from the component's actual bounds.
        Rectangle2D r = new Rectangle(getPreferredSize(c));
        renderer.paint(g2D, r,i,svgDoc);
        // The renderer is disposed after each paint, even though the same instance is reused on
        // every later paint.
        renderer.dispose();
    }
    
    @Override
    public Dimension getPreferredSize(JComponent c) {
        return new Dimension(PictureUse.MEDIUM.getMaxWidth(), PictureUse.MEDIUM.getMaxHeight());
    }
}
