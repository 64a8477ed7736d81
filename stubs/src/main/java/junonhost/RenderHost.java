/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * Plays com.solsadex.junon.impl.JunonRenderImpl: setRaster draws the primitives of junonhost.Model plainly
 * (lines, polylines, circles, points) through the camera of ViewHost into the viewport's buffer. No renderer is rebuilt.
 */
package junonhost;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.solsadex.junon.shared.NViewport;

public final class RenderHost {

    /** Colour of the selected primitives. */
    public static final Color SELECTION_COLOR = new Color(255, 200, 0);
    /** Background of the view. */
    public static final Color BACKGROUND = Color.BLACK;

    private RenderHost() {
    }

    /** The primitives shown in a viewport: not deleted, not hidden, on a live layer visible in the viewport. */
    static List<Model.Prim> shownPrims(NViewport viewport) {
        Model m = Model.get();
        List<Model.Prim> shown = new ArrayList<>();
        for (Model.Prim p : m.prims) {
            Model.Layer layer = m.layer(p.layer);
            if (!p.deleted && p.visible && p.inView && (layer == null || !layer.deleted && layer.visibleIn.contains(viewport.getId()))) {
                shown.add(p);
            }
        }
        return shown;
    }

    /** The colour of a primitive: its palette colour, or that of its layer (by layer / by block). */
    static Color colorOf(Model.Prim p) {
        Model m = Model.get();
        int index = p.color;
        if (index < 0) {
            Model.Layer layer = m.layer(p.layer);
            index = layer == null ? 7 : layer.color;
        }
        Model.PaletteColor c = m.paletteColor(index);
        return c == null ? Color.WHITE : c.color;
    }

    /**
     * The outline of a primitive on screen: for ARC/ELLIPSE a circle (centre x y, radius) or an arc (then start and end
     * angles in degrees), for one point a dot, else the polyline through the points.
     */
    static java.awt.Shape shapeOf(Model.Prim p, ViewHost.Camera c) {
        double[] g = p.geometry;
        if (("ARC".equals(p.type) || "ELLIPSE".equals(p.type)) && g.length >= 3) {
            Point2D.Double centre = c.toScreen(g[0], g[1], 0);
            double r = g[2] * c.scale;
            if (g.length >= 5) {
                // arc: start and end angles in degrees, counter-clockwise, turned with the view
                double turn = Math.toDegrees(Math.atan2(c.rotation[3], c.rotation[0]));
                return new Arc2D.Double(centre.x - r, centre.y - r, 2 * r, 2 * r, g[3] + turn, g[4] - g[3], Arc2D.OPEN);
            }
            return new Ellipse2D.Double(centre.x - r, centre.y - r, 2 * r, 2 * r);
        }
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i + 1 < g.length; i += 2) {
            Point2D.Double s = c.toScreen(g[i], g[i + 1], 0);
            if (i == 0) {
                path.moveTo(s.x, s.y);
            } else {
                path.lineTo(s.x, s.y);
            }
        }
        if (g.length == 2) {
            Point2D.Double s = c.toScreen(g[0], g[1], 0);
            return new Ellipse2D.Double(s.x - 2, s.y - 2, 4, 4);
        }
        return path;
    }

    /** The image of the viewport, as 3 bytes a pixel (blue, green, red), rows from the top. */
    public static void setRaster(NViewport viewport, ByteBuffer typedRaster) {
        ViewHost.Camera c = ViewHost.fittedCamera(viewport);
        int w = c.size.width;
        int h = c.size.height;
        if (w <= 0 || h <= 0 || typedRaster.capacity() < w * h * 3) {
            return;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                c.fastRender ? RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, w, h);
        if (c.grid) {
            g.setColor(Color.DARK_GRAY);
            for (int x = (int) Math.round(w / 2.0 - c.centerX * c.scale) % 20; x < w; x += 20) {
                for (int y = 0; y < h; y += 20) {
                    g.drawLine(x, y, x, y);
                }
            }
        }
        if (c.baseFrameVisible) {
            Point2D.Double o = c.toScreen(0, 0, 0);
            double unit = 30 / c.scale;
            Point2D.Double[] axes = { c.toScreen(unit, 0, 0), c.toScreen(0, unit, 0), c.toScreen(0, 0, unit) };
            Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
            for (int i = 0; i < 3; i++) {
                g.setColor(colors[i]);
                g.drawLine((int) o.x, (int) o.y, (int) axes[i].x, (int) axes[i].y);
            }
        }
        for (Model.Prim p : shownPrims(viewport)) {
            java.awt.Shape shape = shapeOf(p, c);
            if (c.shading && shape instanceof Ellipse2D) {
                g.setColor(colorOf(p).darker());
                g.fill(shape);
            }
            g.setColor(p.selected ? SELECTION_COLOR : colorOf(p));
            g.setStroke(new BasicStroke(p.selected ? 3f : 1f));
            g.draw(shape);
        }
        g.dispose();
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        typedRaster.clear();
        typedRaster.put(data);
        typedRaster.rewind();
    }
}
