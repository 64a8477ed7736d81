/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * Plays com.solsadex.junon.impl.JunonR2PriImpl over the primitives of junonhost.Model.
 * Model file line read here (README):
 *   depend <primitive id> | <ids of the primitives it rests on>
 * (a primitive that rests on a deleted one must be deleted with it: getRecDependants).
 */
package junonhost;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;

public final class R2PriHost {

    private R2PriHost() {
    }

    /** One line on the primitive: type, id, object id, layer, colour. */
    public static String getFeatureInfos(NProject project, NPrimitive primitive) {
        Model m = Model.get();
        Model.Prim p = m.prim(primitive);
        if (p == null) {
            return null;
        }
        Model.Layer layer = m.layer(p.layer);
        return p.type + " " + p.id + (p.oid >= 0 ? " (oid " + p.oid + ")" : "") + ", layer "
                + (layer == null ? String.valueOf(p.layer) : layer.number + " " + layer.name)
                + ", colour " + (p.color < 0 ? "by layer" : String.valueOf(p.color));
    }

    /** Deletes the primitives (kept in the model as deleted, so that an undo brings them back). */
    public static void delete(NClass nClass, NProject project, NPrimitive[] primitives) {
        List<Model.Prim> deleted = new ArrayList<>();
        for (NPrimitive np : primitives) {
            Model.Prim p = Model.get().prim(np);
            if (p != null && !p.deleted) {
                p.deleted = true;
                p.selected = false;
                deleted.add(p);
            }
        }
        if (!deleted.isEmpty()) {
            Model.get().modified = true;
            UndoHost.record("Delete " + deleted.size(), () -> deleted.forEach(p -> p.deleted = false),
                    () -> deleted.forEach(p -> p.deleted = true));
        }
    }

    /** The live primitives that rest, directly or not, on the given ones (not among them). */
    public static NPrimitive[] getRecDependants(NProject project, NPrimitive[] primitives) {
        Model m = Model.get();
        Set<Integer> reached = new LinkedHashSet<>();
        for (NPrimitive np : primitives) {
            reached.add(np.getHandle1());
        }
        Set<Integer> given = new LinkedHashSet<>(reached);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (String[] f : m.lines("depend")) {
                int id = Integer.parseInt(f[0].trim());
                if (reached.contains(id) || f.length < 2) {
                    continue;
                }
                for (String on : f[1].trim().split("[\\s,]+")) {
                    if (!on.isEmpty() && reached.contains(Integer.parseInt(on))) {
                        reached.add(id);
                        grown = true;
                        break;
                    }
                }
            }
        }
        List<NPrimitive> result = new ArrayList<>();
        for (int id : reached) {
            Model.Prim p = m.prim(id);
            if (!given.contains(id) && p != null && !p.deleted) {
                result.add(m.nPrimitive(p));
            }
        }
        return result.toArray(new NPrimitive[0]);
    }
}
