/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * Answers the natives of com.solsadex.junon.impl.JunonIntuitiveAssistImpl: the intuitive assistance
 * picks the primitive of the model under the pointer (the candidate) and keeps, per viewport, the
 * primitives the user preselected (Space) until he removes them (Del). It works permanently, or on
 * demand while Shift is down. Its state is kept in the static fields below.
 *
 * Model file line read here (README), optional:
 *   assist <permanent true/false> | <pick distance in pixels>
 */
package junonhost;

import java.awt.Point;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NViewport;

public final class IntuitiveAssistHost {

    /** Pick distance when the model gives none. */
    private static final int DEFAULT_PICK_PIXELS = 5;

    static boolean onDemand;
    /** The primitive under the pointer, by viewport id. */
    static final Map<Integer, Integer> candidates = new HashMap<>();
    /** The preselected primitives, by viewport id. */
    static final Map<Integer, Set<Integer>> preselections = new HashMap<>();

    private IntuitiveAssistHost() {
    }

    // ------------------------------------------------------------ API for the other host classes

    /** The id of the primitive under the pointer in the viewport, or null. */
    public static Integer candidate(int viewportId) {
        return candidates.get(viewportId);
    }

    /** The ids of the preselected primitives of the viewport. */
    public static Set<Integer> preselections(int viewportId) {
        return preselections.computeIfAbsent(viewportId, k -> new LinkedHashSet<>());
    }

    // ------------------------------------------------------------ natives of JunonIntuitiveAssistImpl

    public static void onPointerMoved(NViewport nViewport, Point position) {
        if (!isActive()) {
            candidates.remove(nViewport.getId());
            return;
        }
        Model m = Model.get();
        NPoint w = AnimHost.toWorld(nViewport, position);
        NPoint w2 = AnimHost.toWorld(nViewport, new Point(position.x + pickPixels(), position.y));
        double best = Math.hypot(w2.x - w.x, w2.y - w.y);
        Integer found = null;
        for (Model.Prim p : m.prims) {
            Model.Layer layer = m.layer(p.layer);
            if (p.deleted || !p.visible || !p.inView || (layer != null && !layer.visibleIn.contains(nViewport.getId()))) {
                continue;
            }
            double d = ("ARC".equals(p.type) || "ELLIPSE".equals(p.type)) && p.geometry.length >= 3
                    ? Math.abs(Math.hypot(p.geometry[0] - w.x, p.geometry[1] - w.y) - p.geometry[2])
                    : distance(p.geometry, w.x, w.y);
            if (d <= best) {
                best = d;
                found = p.id;
            }
        }
        if (found == null) {
            candidates.remove(nViewport.getId());
        } else {
            candidates.put(nViewport.getId(), found);
        }
    }

    public static boolean isPermanent() {
        String[] f = assistLine();
        return f != null && f.length > 0 && Boolean.parseBoolean(f[0]);
    }

    public static boolean isActive() {
        return isPermanent() || onDemand;
    }

    public static void setOnDemand(boolean pOnDemand) {
        onDemand = pOnDemand;
    }

    public static void addPreselection(NViewport nViewport) {
        Integer candidate = candidates.get(nViewport.getId());
        if (candidate != null) {
            preselections(nViewport.getId()).add(candidate);
        }
    }

    public static void removePreselections(NViewport nViewport) {
        preselections(nViewport.getId()).clear();
    }

    // ------------------------------------------------------------ geometry

    private static String[] assistLine() {
        var lines = Model.get().lines("assist");
        return lines.isEmpty() ? null : lines.get(0);
    }

    private static int pickPixels() {
        String[] f = assistLine();
        return f != null && f.length > 1 && !f[1].isEmpty() ? Integer.parseInt(f[1]) : DEFAULT_PICK_PIXELS;
    }

    /** Distance from (x, y) to the polyline of the x y pairs (a single point when there is one pair). */
    static double distance(double[] g, double x, double y) {
        double best = Double.MAX_VALUE;
        if (g.length >= 2 && g.length < 4) {
            return Math.hypot(g[0] - x, g[1] - y);
        }
        for (int i = 0; i + 3 < g.length; i += 2) {
            double ax = g[i], ay = g[i + 1], bx = g[i + 2], by = g[i + 3];
            double len2 = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * (bx - ax) + (y - ay) * (by - ay)) / len2));
            best = Math.min(best, Math.hypot(ax + t * (bx - ax) - x, ay + t * (by - ay) - y));
        }
        return best;
    }
}
