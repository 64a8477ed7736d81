/*
 * Renders an SVG file into a JasperReports graphics context, optionally passing it through an XSL
 * transform first. When an XSL file is named, the output goes to a temporary file beside the
 * source, and a fresh BatikRenderer loads and paints that file instead. The temporary file is
 * deleted and the graphics transform restored afterwards.
 */
package com.solsadex.util.jasper;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.xml.XslUtil;
import com.solsadex.util.ParamUtil;
import com.solsadex.util.svg.BatikRenderer;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.renderers.AbstractRenderToImageDataRenderer;

import org.w3c.dom.Document;

public class SVGRenderer extends AbstractRenderToImageDataRenderer
{
    private static final LoggerIF LOGGER = Logger.getLogger(SVGRenderer.class);

    private final File file;

    /**
     * When null, the source file is painted directly and no transform runs.
     */
    private final String xslFileName;

    private final String xslParameters;

    /**
     * Each factory builds the File from a name; this one passes no XSL file and no parameters.
     */
    public static SVGRenderer getRenderer(String fileName)
    {
        return getRenderer(fileName, null, null);
    }

    public static SVGRenderer getRenderer(String filename, String xslFileName)
    {
        return new SVGRenderer(new File(filename), xslFileName, null);
    }

    public static SVGRenderer getRenderer(String filename, String xslFileName, String xslParameters)
    {
        return new SVGRenderer(new File(filename), xslFileName, xslParameters);
    }

    public SVGRenderer(File file, String xslFileName, String xslParameters)
    {
        this.file = file;
        this.xslFileName = xslFileName;
        this.xslParameters = xslParameters;
    }

    @Override
    public void render(JasperReportsContext jasperReportsContext, Graphics2D grx, Rectangle2D rectangle) throws JRException
    {
        // A missing file returns silently, before anything is logged or changed.
        if (!file.exists()) {
            return;
        }
        AffineTransform saveAT = grx.getTransform();
        File svgFile = file;
        File svgTempFile = null;
        try {
            // The map built from xslParameters feeds the transform and the error message.
            Map<String, Object> map = ParamUtil.extractParameters(xslParameters, false);
            if (xslFileName != null) {
                // Created in the source file's directory, then filled by XslUtil.transform from
                // the source, the XSL file and the parameters.
                svgTempFile = File.createTempFile("str", ".svg", file.getParentFile());
                svgFile = svgTempFile;
                File xslFile = new File(xslFileName);
                XslUtil.transform(file, svgFile, xslFile, map, null);
            }
            BatikRenderer renderer = new BatikRenderer();
            Document svgDoc = renderer.getDocumentLoader().loadDocument(svgFile.toURI().toString());
            if (!renderer.paint(grx, rectangle, new Insets(0, 0, 0, 0), svgDoc)) {
                LOGGER.error("!!! SVGRenderer : nothing in Clob for file " + file
                        + (xslFileName == null ? "" : " with (xslFileName, parameters) = (" + xslFileName + ", " + map + ")") + " !!!");
            }
            renderer.dispose();
        } catch (Exception e) {
            LOGGER.error("render", e);
        } finally {
            if (svgTempFile != null) {
                try {
                    Files.delete(svgTempFile.toPath());
                } catch (IOException ioe) {
                    LOGGER.warn("Failed to delete SVG temporary file", ioe);
                }
            }
            grx.setTransform(saveAT);
        }
    }

    /**
     * Reports no size; callers receive null.
     */
    @Override
    public Dimension2D getDimension(JasperReportsContext jasperReportsContext) throws JRException
    {
        return null;
    }

    /**
     * Convenience overload with a null context, which the render method above never reads.
     */
    public void render(Graphics2D grx, Rectangle2D rectangle) throws JRException
    {
        render(null, grx, rectangle);
    }
}
