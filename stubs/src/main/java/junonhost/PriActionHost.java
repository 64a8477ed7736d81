/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * Plays com.solsadex.junon.impl.JunonPriActionImpl: picking and selecting the primitives of junonhost.Model on the
 * image drawn by RenderHost (same camera, ViewHost), and deleting the selection.
 */
package junonhost;

import java.awt.BasicStroke;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;

public final class PriActionHost {

    /** Distance in pixels under which a click hits a primitive. */
    private static final float PICK_WIDTH = 8f;

    private PriActionHost() {
    }

    private static List<Model.Prim> hits(NViewport viewport, Point p) {
        ViewHost.Camera c = ViewHost.fittedCamera(viewport);
        BasicStroke pick = new BasicStroke(PICK_WIDTH);
        List<Model.Prim> hits = new ArrayList<>();
        for (Model.Prim prim : RenderHost.shownPrims(viewport)) {
            if (pick.createStrokedShape(RenderHost.shapeOf(prim, c)).contains(p)) {
                hits.add(prim);
            }
        }
        return hits;
    }

    private static void clearSelection() {
        for (Model.Prim prim : Model.get().prims) {
            prim.selected = false;
        }
    }

    /** Selects the primitive under the point alone (nothing hit: clears the selection). */
    public static void selectPrim(NViewport viewport, Point position, boolean forceSmartSelect) {
        List<Model.Prim> hits = hits(viewport, position);
        clearSelection();
        if (!hits.isEmpty()) {
            hits.get(0).selected = true;
        }
    }

    /**
     * Adds to the selection the primitives inside the rectangle of the two points: wholly inside when the last flag is
     * set (the viewer sets it for a rectangle drawn to the right), else those that the rectangle touches.
     */
    public static void selectPrimitivesInRectangle(NViewport viewport, Point position1, Point position2,
            boolean forceSmartSelect) {
        ViewHost.Camera c = ViewHost.fittedCamera(viewport);
        Rectangle r = new Rectangle(position1);
        r.add(position2);
        BasicStroke outline = new BasicStroke(1f);
        for (Model.Prim prim : RenderHost.shownPrims(viewport)) {
            java.awt.Shape shape = RenderHost.shapeOf(prim, c);
            java.awt.geom.Rectangle2D b = shape.getBounds2D();
            boolean inside = r.contains(b.getMinX(), b.getMinY()) && r.contains(b.getMaxX(), b.getMaxY());
            if (forceSmartSelect ? inside : outline.createStrokedShape(shape).intersects(r)) {
                prim.selected = true;
            }
        }
    }

    public static String getPrimToolTip(NViewport viewport, Point position) {
        List<Model.Prim> hits = hits(viewport, position);
        if (hits.isEmpty()) {
            return null;
        }
        Model.Prim prim = hits.get(0);
        Model.Layer layer = Model.get().layer(prim.layer);
        return prim.type + " " + prim.id + (layer == null ? "" : " - " + layer.number + " " + layer.name);
    }

    public static NPrimitive getPrimAtPos(NViewport viewport, Point position) {
        List<Model.Prim> hits = hits(viewport, position);
        return hits.isEmpty() ? null : Model.get().nPrimitive(hits.get(0));
    }

    public static NPrimitive[] getPrimsAtPos(NViewport viewport, Point position) {
        List<Model.Prim> hits = hits(viewport, position);
        NPrimitive[] result = new NPrimitive[hits.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Model.get().nPrimitive(hits.get(i));
        }
        return result;
    }

    public static void togglePrimSelection(NProject project, NPrimitive primitive, boolean mustClearActualSelection) {
        Model.Prim prim = Model.get().prim(primitive);
        boolean selected = prim != null && prim.selected;
        if (mustClearActualSelection) {
            clearSelection();
        }
        if (prim != null) {
            prim.selected = !selected;
        }
    }

    /** Deletes the selected primitives (kept in the model as deleted, so that an undo brings them back). */
    public static void deleteSelectedPrims(NProject project) {
        List<Model.Prim> deleted = new ArrayList<>();
        for (Model.Prim prim : Model.get().prims) {
            if (prim.selected && !prim.deleted) {
                prim.deleted = true;
                prim.selected = false;
                deleted.add(prim);
            }
        }
        if (!deleted.isEmpty()) {
            Model.get().modified = true;
            UndoHost.record("Delete " + deleted.size(), () -> deleted.forEach(p -> p.deleted = false),
                    () -> deleted.forEach(p -> p.deleted = true));
        }
    }
}
