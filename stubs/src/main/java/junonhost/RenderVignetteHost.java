/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * Plays com.solsadex.junon.impl.JunonRenderVignetteImpl: the thumbnail of a layer is a plain drawing of the layer's
 * primitives of junonhost.Model, fitted in the image, written 3 bytes a pixel (blue, green, red) into the buffer.
 */
package junonhost;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;

public final class RenderVignetteHost {

    private RenderVignetteHost() {
    }

    /** The thumbnail of the layer: its primitives in their colours, on white. */
    public static void renderVignette(Dimension size, NProject project, NLayer layer, ByteBuffer buffer) {
        render(size, layer, buffer, Color.WHITE, false);
    }

    /** The image of the layer: its primitives in the layer's colour, on black. */
    public static void renderLayer(Dimension size, NProject project, NLayer layer, ByteBuffer buffer) {
        render(size, layer, buffer, Color.BLACK, true);
    }

    private static void render(Dimension size, NLayer nLayer, ByteBuffer buffer, Color background, boolean layerColor) {
        if (size.width <= 0 || size.height <= 0 || buffer.capacity() < size.width * size.height * 3) {
            return;
        }
        Model m = Model.get();
        Model.Layer layer = nLayer == null ? null : m.layer(nLayer);
        List<Model.Prim> prims = new ArrayList<>();
        for (Model.Prim p : m.prims) {
            if (layer != null && p.layer == layer.number && !p.deleted && p.visible) {
                prims.add(p);
            }
        }
        ViewHost.Camera camera = new ViewHost.Camera();
        camera.size = new Dimension(size);
        ViewHost.fit(camera, prims);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, size.width, size.height);
        for (Model.Prim p : prims) {
            Model.PaletteColor lc = layerColor ? m.paletteColor(layer.color) : null;
            g.setColor(lc != null ? lc.color : RenderHost.colorOf(p));
            g.draw(RenderHost.shapeOf(p, camera));
        }
        g.dispose();
        buffer.clear();
        buffer.put(((DataBufferByte) image.getRaster().getDataBuffer()).getData());
        buffer.rewind();
    }
}
