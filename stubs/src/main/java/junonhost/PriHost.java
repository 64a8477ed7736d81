/*
 * STAND-IN for the Ada host: the natives of JunonPriImpl (primitives), answered from the primitives of the model
 * file (junonhost.Model). Selection, visibility, layer and colour set here are what the getters answer next.
 */
package junonhost;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLineStyleIdentifier;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NPrimitiveCode;
import com.solsadex.junon.shared.NProject;
import com.solsadex.util.swing.material.MaterialWithTexture;

public final class PriHost {

    /** Surface attributes and material colours set on objects, by object id. */
    static final Map<Integer, MaterialWithTexture> SURF_ATTRIBUTES = new HashMap<>();
    static final Map<Integer, Color> MATERIALS = new HashMap<>();
    /** Block line styles set on primitives, by primitive id. */
    static final Map<Integer, NLineStyleIdentifier> BLOCK_LINE_STYLES = new HashMap<>();
    /** Highlight colour of the primitives shown by show(), by primitive id. */
    static final Map<Integer, NColor> SHOWN = new HashMap<>();

    private PriHost() {
    }

    private static Model.Prim prim(NPrimitive primitive) {
        Model.Prim p = Model.get().prim(primitive);
        if (p == null) {
            throw new IllegalArgumentException("unknown primitive " + primitive);
        }
        return p;
    }

    private static NPrimitive[] handles(List<Model.Prim> prims) {
        NPrimitive[] r = new NPrimitive[prims.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = Model.get().nPrimitive(prims.get(i));
        }
        return r;
    }

    private static List<Model.Prim> live() {
        List<Model.Prim> r = new ArrayList<>();
        for (Model.Prim p : Model.get().prims) {
            if (!p.deleted) {
                r.add(p);
            }
        }
        return r;
    }

    public static void unselectAllPrim(NProject project) {
        for (Model.Prim p : Model.get().prims) {
            p.selected = false;
        }
    }

    public static void unblankAllPrim(NProject project) {
        for (Model.Prim p : Model.get().prims) {
            p.visible = true;
        }
    }

    public static boolean containsBlankPrimitives(NProject project) {
        for (Model.Prim p : live()) {
            if (!p.visible) {
                return true;
            }
        }
        return false;
    }

    public static int getPrimOid(NProject project, NPrimitive primitive) {
        return prim(primitive).oid;
    }

    public static void setPrimSurfAttributes(NProject project, int objectUniqId, MaterialWithTexture material) {
        SURF_ATTRIBUTES.put(objectUniqId, material);
        Model.get().modified = true;
    }

    public static void setPrimMaterial(NProject project, int objectUniqId, Color color) {
        MATERIALS.put(objectUniqId, color);
        Model.get().modified = true;
    }

    public static NPrimitive[] getPrimsWithObjectId(NProject project, int objectId) {
        List<Model.Prim> r = new ArrayList<>();
        for (Model.Prim p : live()) {
            if (p.oid == objectId) {
                r.add(p);
            }
        }
        return handles(r);
    }

    public static NPrimitive[] getPrims(NProject project) {
        return handles(live());
    }

    /** The primitives that carry an object id. */
    public static List<NPrimitive> getObjectPrims(NProject project) {
        List<Model.Prim> r = new ArrayList<>();
        for (Model.Prim p : live()) {
            if (p.oid >= 0) {
                r.add(p);
            }
        }
        return new ArrayList<>(List.of(handles(r)));
    }

    public static void setPrimSelected(NProject project, NPrimitive primitive, boolean selected) {
        prim(primitive).selected = selected;
    }

    public static boolean isPrimSelected(NProject project, NPrimitive primitive) {
        return prim(primitive).selected;
    }

    public static boolean isPrimDeleted(NProject project, NPrimitive primitive) {
        return prim(primitive).deleted;
    }

    public static boolean isPrimVisible(NProject project, NPrimitive primitive) {
        return prim(primitive).visible;
    }

    public static void setPrimsSelected(NProject project, NPrimitive[] primitives, boolean selected) {
        for (NPrimitive p : primitives) {
            prim(p).selected = selected;
        }
    }

    public static String getPrimType(NProject project, NPrimitive primitive) {
        return prim(primitive).type;
    }

    /** One line of HTML: type, id, object id and layer. */
    public static String getHtmlLine(NProject project, NPrimitive primitive) {
        Model.Prim p = prim(primitive);
        Model.Layer l = Model.get().layer(p.layer);
        return "<b>" + p.type + "</b> " + p.id + (p.oid >= 0 ? " <i>object " + p.oid + "</i>" : "")
                + " <u>" + (l == null ? Integer.toString(p.layer) : l.number + " " + l.name) + "</u>";
    }

    public static NLayer getLayer(NProject project, NPrimitive primitive) {
        return Model.nLayer(prim(primitive).layer);
    }

    public static void setLayer(NProject project, NPrimitive primitive, NLayer layer) {
        prim(primitive).layer = layer.getId();
        Model.get().modified = true;
    }

    public static NColor getNColor(NProject project, NPrimitive primitive) {
        return Model.nColor(prim(primitive).color);
    }

    public static void setNColor(NProject project, NPrimitive primitive, NColor color) {
        prim(primitive).color = color.getId();
        Model.get().modified = true;
    }

    public static NPrimitiveCode getNPrimitiveCode(NProject project, NPrimitive primitive) {
        return NPrimitiveCode.valueOf(prim(primitive).type);
    }

    public static NLineStyleIdentifier getBlockLineStyleIdentifier(NProject project, NPrimitive primitive) {
        return BLOCK_LINE_STYLES.get(prim(primitive).id);
    }

    public static void setBlockLineStyleIdentifier(NProject project, NPrimitive primitive, NLineStyleIdentifier value) {
        BLOCK_LINE_STYLES.put(prim(primitive).id, value);
        Model.get().modified = true;
    }

    public static NPrimitive[] getSelectedPrims(NProject project) {
        List<Model.Prim> r = new ArrayList<>();
        for (Model.Prim p : live()) {
            if (p.selected) {
                r.add(p);
            }
        }
        return handles(r);
    }

    public static NPrimitive[] notDeleted(NProject project, NPrimitive[] prims) {
        List<NPrimitive> r = new ArrayList<>();
        for (NPrimitive p : prims) {
            if (!prim(p).deleted) {
                r.add(p);
            }
        }
        return r.toArray(new NPrimitive[0]);
    }

    /** Shows the primitives (made visible) highlighted in the colour; a null colour ends the highlight. */
    public static void show(NClass nClass, NProject project, NPrimitive[] primitives, NColor color) {
        SHOWN.clear();
        for (NPrimitive p : primitives) {
            Model.Prim mp = prim(p);
            mp.visible = true;
            if (color != null) {
                SHOWN.put(mp.id, color);
            }
        }
        nClass.repaintAllViewports();
    }

    public static void visible(NProject project, NPrimitive[] prims, boolean visible) {
        for (NPrimitive p : prims) {
            prim(p).visible = visible;
        }
    }
}
