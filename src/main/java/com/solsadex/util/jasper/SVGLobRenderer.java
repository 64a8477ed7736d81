/*
 * Renders SVG text held in a database Blob or Clob into a JasperReports graphics context. The
 * factories and constructors fix which large object is used, the insets, the reported size and the
 * image DPI. On render, the content is copied into a temporary .svg file, loaded as a DOM through
 * the BatikRenderer's document loader and painted into the given rectangle. The temporary file is
 * deleted and the graphics transform restored whether or not that succeeds.
 */
package com.solsadex.util.jasper;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.util.svg.BatikRenderer;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.zip.GZIPInputStream;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.renderers.AbstractRenderToImageDataRenderer;
import net.sf.jasperreports.renderers.Renderable;

import org.w3c.dom.Document;

public class SVGLobRenderer extends AbstractRenderToImageDataRenderer
{
    private static final LoggerIF LOGGER = Logger.getLogger(SVGLobRenderer.class);
    
    private final BatikRenderer renderer;
    private final Blob blob;
    private final Clob clob;
    /**
     * Chooses the source in render: true reads blob, false reads clob.
     */
    private final boolean isBlob;
    private final Insets insets;
    private final int width;
    private final int height;
    private final int svgToImageDpi;

    /**
     * These factories only forward to the constructors; those without an Insets argument use zero
     * insets on every side.
     */
    public static Renderable getRenderer(BatikRenderer renderer, Blob blob, Insets insets, int width, int height, int svgToImageDpi)
    {
        return new SVGLobRenderer(renderer, blob, insets, width, height, svgToImageDpi);
    }

    public static Renderable getRenderer(BatikRenderer renderer, Blob blob, int width, int height, int svgToImageDpi)
    {
        return new SVGLobRenderer(renderer, blob, new Insets(0, 0, 0, 0), width, height, svgToImageDpi);
    }

    public static Renderable getRenderer(BatikRenderer renderer, Clob clob, Insets insets, int width, int height, int svgToImageDpi)
    {
        return new SVGLobRenderer(renderer, clob, insets, width, height, svgToImageDpi);
    }

    public static Renderable getRenderer(BatikRenderer renderer, Clob clob, int width, int height, int svgToImageDpi)
    {
        return new SVGLobRenderer(renderer, clob, new Insets(0, 0, 0, 0), width, height, svgToImageDpi);
    }
    
    public SVGLobRenderer(BatikRenderer renderer, Blob blob, Insets insets, int width, int height, int svgToImageDpi)
    {
        // A null renderer is replaced by a new BatikRenderer, so render always has one to call.
        this.renderer = (renderer == null ? new BatikRenderer() : renderer);
        this.blob = blob;
        this.clob = null;
        this.isBlob = true;
        this.insets = insets;
        this.width = width;
        this.height = height;
        this.svgToImageDpi = svgToImageDpi;
    }
    
    public SVGLobRenderer(BatikRenderer renderer, Clob clob, Insets insets, int width, int height, int svgToImageDpi)
    {
        this.renderer = (renderer == null ? new BatikRenderer() : renderer);
        this.blob = null;
        this.clob = clob;
        this.isBlob = false;
        this.insets = insets;
        this.width = width;
        this.height = height;
        this.svgToImageDpi = svgToImageDpi;
    }

    @Override
    public void render(JasperReportsContext jasperReportsContext, Graphics2D grx, Rectangle2D rectangle) throws JRException
    {
        // A null large object logs a warning and draws nothing.
        if (isBlob) {
            if (blob == null) {
                LOGGER.warn("!!! SVGRenderer : blob=null !!!");
                return;
            }
        } else {
            if (clob == null) {
                LOGGER.warn("!!! SVGRenderer : clob=null !!!");
                return;
            }
        }
        // Saved so the finally block can put back whatever transform painting changed.
        AffineTransform saveAT = grx.getTransform();
        File tmpFile = null;
        try {
            tmpFile = File.createTempFile("str", ".svg");
            // Blob content is read as gzip-compressed UTF-8 and Clob content as characters. Either
            // is rewritten to the temporary file as UTF-8, one character at a time through
            // buffered streams. Both streams close at the end of this block, so the file is
            // complete before it is loaded.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile), StandardCharsets.UTF_8));
                    BufferedReader reader = (isBlob ? new BufferedReader(new InputStreamReader(new GZIPInputStream(blob.getBinaryStream()), StandardCharsets.UTF_8))
                            : new BufferedReader(clob.getCharacterStream()))
            ) {
                int character;
                while ((character = reader.read()) != -1) {
                    writer.write(character);
                }
            }
            Document svgDoc = renderer.getDocumentLoader().loadDocument(tmpFile.toURI().toString());
            // A false result only logs a warning, and render still returns normally.
            if (!renderer.paint(grx, rectangle, insets, svgDoc)) {
                LOGGER.warn("!!! SVGLobRenderer : nothing in "+(isBlob ? "Blob" : "Clob") + " !!!");
            }
            // Disposes the renderer held in the field, which may be one the caller passed in.
            renderer.dispose();
        } catch (IOException | SQLException e) {
            LOGGER.error("render", e);
        } finally {
            if (tmpFile != null) {
                try {
                    Files.delete(tmpFile.toPath());
                } catch (IOException ioe) {
                    LOGGER.warn("Failed to delete the temporary file", ioe);
                }
            }
            grx.setTransform(saveAT);
        }
    }

    @Override
    public Dimension2D getDimension(JasperReportsContext jasperReportsContext) throws JRException
    {
        return new Dimension(width, height);
    }

    /**
     * Reported to JasperReports as the DPI for turning this drawing into image data.
     */
    @Override
    public int getImageDataDPI(JasperReportsContext jasperReportsContext)
    {
        return svgToImageDpi;
    }
}
