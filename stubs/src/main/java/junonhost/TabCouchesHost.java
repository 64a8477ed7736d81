/*
 * STAND-IN for the Ada host (the Junon CAD kernel): the natives of JunonTabCouchesImpl (layer table, thumbnails and
 * the graph of the operations: parts -> precut -> operations / subsets, with tools under them).
 * The graph is kept in the model file's "c10n" lines (read and changed through Model.lines("c10n")):
 *     c10n <layer> | <layers it follows, main stream first>
 *     opnat <operation layer> | <operation nature id>
 *     qualif <operation layer> | <qualification id>
 *     side <layer> | <text shown as the operation side>
 * Each action (new/insert operation, tool, subset, precut, delete, shift, ...) changes these lines and the layers'
 * natures, so the next reading of the graph answers the change.
 */
package junonhost;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NC10nType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerCapacityType;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NLayersCapType;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NR2QualificationType;
import com.solsadex.util.standalone.BasicPluginManagement;

public final class TabCouchesHost {

    static final String C10N = "c10n";
    static final String OPNAT = "opnat";
    static final String QUALIF = "qualif";
    static final String MAINSTREAM = "MAINSTREAM";
    static final String SECONDARY = "SECONDARY_STREAM";

    /** Order of the thumbnails: by layer number, or by material category. */
    static boolean vignettesByCategory;
    /** Order of the parts in the operations grid: LAYER, CATEGORY or ASSEMBLY. */
    static String operationOrder = "LAYER";
    /** The layers of the thumbnails prepared last (null: closed). */
    static NLayer[] vignettes;
    /** Count of the graph annotation updates asked by the screens. */
    static int annotationUpdates;

    private TabCouchesHost() {
    }

    // ------------------------------------------------------------------ graph helpers

    static Model.Layer layer(NLayer nLayer) {
        Model.Layer l = Model.get().layer(nLayer);
        if (l == null) {
            throw new IllegalArgumentException("unknown layer " + nLayer);
        }
        return l;
    }

    static NLayerNatureType nature(int number) {
        Model.Layer l = Model.get().layer(number);
        return l == null ? NLayerNatureType.UNSET : NLayerNatureType.valueOf(l.nature);
    }

    static void setNature(int number, NLayerNatureType nature) {
        Model.get().layer(number).nature = nature.name();
        Model.get().modified = true;
    }

    /** The layers a layer follows (main stream first), empty if none. */
    static List<Integer> parents(int number) {
        String[] f = Model.get().line(C10N, Integer.toString(number));
        List<Integer> r = new ArrayList<>();
        if (f != null && f.length > 1) {
            for (String s : f[1].split("[ ,]+")) {
                if (!s.isEmpty()) {
                    r.add(Integer.parseInt(s));
                }
            }
        }
        return r;
    }

    static void setParents(int number, List<Integer> parents) {
        List<String[]> lines = Model.get().lines(C10N);
        lines.removeIf(f -> f.length > 0 && f[0].equals(Integer.toString(number)));
        if (!parents.isEmpty()) {
            lines.add(new String[] {Integer.toString(number),
                    parents.stream().map(String::valueOf).collect(Collectors.joining(" "))});
        }
        Model.get().modified = true;
    }

    /** The layers following a layer, by layer number. */
    static List<Integer> children(int number) {
        List<Integer> r = new ArrayList<>();
        for (String[] f : Model.get().lines(C10N)) {
            int child = Integer.parseInt(f[0]);
            if (parents(child).contains(number)) {
                r.add(child);
            }
        }
        r.sort(Comparator.naturalOrder());
        return r;
    }

    static List<Integer> tools(int number) {
        return children(number).stream().filter(c -> nature(c) == NLayerNatureType.OUTILS).collect(Collectors.toList());
    }

    /** The next element of the stream (first child which is no tool), or -1. */
    static int next(int number) {
        for (int c : children(number)) {
            if (nature(c) != NLayerNatureType.OUTILS) {
                return c;
            }
        }
        return -1;
    }

    static void setOpNature(int number, int opNature) {
        List<String[]> lines = Model.get().lines(OPNAT);
        lines.removeIf(f -> f[0].equals(Integer.toString(number)));
        if (opNature >= 0) {
            lines.add(new String[] {Integer.toString(number), Integer.toString(opNature)});
        }
    }

    static int opNature(int number) {
        String[] f = Model.get().line(OPNAT, Integer.toString(number));
        if (f != null && f.length > 1) {
            return Integer.parseInt(f[1]);
        }
        return Model.get().opNatures.isEmpty() ? 0 : Model.get().opNatures.get(0).id;
    }

    private static NC10nGraphElemType elem(int number, Integer ancestor, String followUp) {
        int width = parents(number).size() > 1 && MAINSTREAM.equals(followUp) ? 2 : 1;
        return NC10nGraphElemType.getNewInstance(Model.nLayer(number), ancestor == null ? null : Model.nLayer(ancestor),
                followUp, width);
    }

    /** The stream of a part: the part, then each following layer, tools right after the layer they serve. */
    static List<NC10nGraphElemType> path(int part, boolean withTools) {
        List<NC10nGraphElemType> path = new ArrayList<>();
        path.add(elem(part, null, MAINSTREAM));
        int cur = part;
        Set<Integer> seen = new LinkedHashSet<>();
        while (seen.add(cur)) {
            if (withTools) {
                for (int t : tools(cur)) {
                    path.add(elem(t, cur, MAINSTREAM));
                }
            }
            int n = next(cur);
            if (n < 0) {
                break;
            }
            boolean main = parents(n).get(0) == cur;
            path.add(elem(n, cur, main ? MAINSTREAM : SECONDARY));
            if (!main) {
                break;
            }
            cur = n;
        }
        return path;
    }

    static int rootPart(int number) {
        int cur = number;
        Set<Integer> seen = new LinkedHashSet<>();
        while (seen.add(cur)) {
            List<Integer> p = parents(cur);
            if (p.isEmpty()) {
                return cur;
            }
            cur = p.get(0);
        }
        return cur;
    }

    static List<Model.Layer> parts() {
        return Model.get().liveLayers().stream().filter(l -> NLayerNatureType.PIECE.name().equals(l.nature))
                .sorted(Comparator.comparingInt(l -> l.number)).collect(Collectors.toList());
    }

    /** Assembly weight of each part: parts whose streams join in one operation share the smallest part number. */
    static Map<Integer, Integer> weights() {
        Map<Integer, Integer> weight = new HashMap<>();
        for (Model.Layer p : parts()) {
            weight.put(p.number, p.number);
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            for (String[] f : Model.get().lines(C10N)) {
                List<Integer> ps = parents(Integer.parseInt(f[0]));
                if (ps.size() > 1) {
                    Set<Integer> roots = ps.stream().map(TabCouchesHost::rootPart).filter(weight::containsKey)
                            .collect(Collectors.toSet());
                    int min = roots.stream().mapToInt(weight::get).min().orElse(0);
                    for (int r : roots) {
                        if (weight.get(r) != min) {
                            weight.put(r, min);
                            changed = true;
                        }
                    }
                }
            }
        }
        return weight;
    }

    private static NLayer[] toLayers(List<Integer> numbers) {
        return numbers.stream().map(Model::nLayer).toArray(NLayer[]::new);
    }

    private static void copyEntities(NLayer from, NLayer to, int choice) {
        // 0: nothing; 1: every primitive of the origin layer; 2: only its selected primitives
        Model m = Model.get();
        if (choice <= 0 || from == null || to == null) {
            return;
        }
        for (Model.Prim p : new ArrayList<>(m.prims)) {
            if (p.layer == from.getId() && !p.deleted && (choice == 1 || p.selected)) {
                Model.Prim c = new Model.Prim();
                c.id = m.nextPrimId();
                c.oid = p.oid;
                c.type = p.type;
                c.layer = to.getId();
                c.color = p.color;
                c.visible = p.visible;
                c.inView = p.inView;
                c.geometry = p.geometry.clone();
                m.prims.add(c);
            }
        }
    }

    /** Makes dest a new layer of the given nature following the given layers. */
    private static NLayer attach(NLayer dest, NLayerNatureType nature, List<Integer> follows) {
        setNature(dest.getId(), nature);
        setParents(dest.getId(), follows);
        return dest;
    }

    /** Puts dest between bottom and the given layers (which followed bottom). */
    private static NLayer insert(NLayer dest, NLayerNatureType nature, NLayer bottom, List<NLayer> above) {
        List<Integer> follows = new ArrayList<>();
        for (NLayer a : above) {
            List<Integer> ps = parents(a.getId());
            Integer old = bottom != null && ps.contains(bottom.getId()) ? Integer.valueOf(bottom.getId()) : (ps.isEmpty() ? null : ps.get(0));
            if (old != null) {
                if (!follows.contains(old)) {
                    follows.add(old);
                }
                ps.set(ps.indexOf(old), dest.getId());
                setParents(a.getId(), ps);
            }
        }
        if (follows.isEmpty() && bottom != null) {
            follows.add(bottom.getId());
        }
        return attach(dest, nature, follows);
    }

    /** Takes a layer out of the graph: what followed it follows its own ancestors. */
    private static void suppress(NLayer nLayer, boolean deleteContent) {
        int n = nLayer.getId();
        List<Integer> ps = parents(n);
        for (int c : children(n)) {
            List<Integer> cps = parents(c);
            int i = cps.indexOf(n);
            cps.remove(i);
            for (int k = ps.size() - 1; k >= 0; k--) {
                if (!cps.contains(ps.get(k))) {
                    cps.add(i, ps.get(k));
                }
            }
            setParents(c, cps);
        }
        setParents(n, new ArrayList<>());
        setOpNature(n, -1);
        setNature(n, NLayerNatureType.UNSET);
        if (deleteContent) {
            for (Model.Prim p : Model.get().prims) {
                if (p.layer == n) {
                    p.deleted = true;
                }
            }
        }
    }

    private static String name(int number) {
        Model.Layer l = Model.get().layer(number);
        return l == null ? "" : l.name;
    }

    // ------------------------------------------------------------------ thumbnails

    public static void prepareVignettes(NProject _iProj) {
        List<Model.Layer> layers = new ArrayList<>(Model.get().liveLayers());
        Comparator<Model.Layer> byNumber = Comparator.comparingInt(l -> l.number);
        layers.sort(vignettesByCategory ? Comparator.comparing((Model.Layer l) -> l.material == null ? "" : l.material)
                .thenComparing(byNumber) : byNumber);
        vignettes = layers.stream().map(l -> Model.nLayer(l.number)).toArray(NLayer[]::new);
    }

    public static NLayer[] getVignettesLayers() {
        if (vignettes == null) {
            prepareVignettes(Model.get().project());
        }
        return vignettes.clone();
    }

    public static void closeVignettes(NClass _iClass) {
        vignettes = null;
    }

    public static void updatePrimVisibility(NProject _iProj, NLayer[] _iLayers) {
        Set<Integer> shown = new LinkedHashSet<>();
        if (_iLayers != null) {
            for (NLayer l : _iLayers) {
                shown.add(l.getId());
            }
        }
        for (Model.Prim p : Model.get().prims) {
            p.inView = shown.isEmpty() || shown.contains(p.layer);
        }
    }

    public static void sortOrderByLayer() {
        vignettesByCategory = false;
    }

    public static void sortOrderByCategory() {
        vignettesByCategory = true;
    }

    // ------------------------------------------------------------------ natures

    public static NLayerNatureType getLayerNature(NProject _iProj, NLayer _iLayer) {
        return NLayerNatureType.valueOf(layer(_iLayer).nature);
    }

    public static void setNature(NProject _iProj, NLayer _iLay, NLayerNatureType _iType) {
        setNature(_iLay.getId(), _iType);
    }

    public static Color getLayerNatureColor(NProject _iProj, NLayer _iLayer) {
        // the palette colour labelled with the nature, else the layer's own colour
        Model m = Model.get();
        String nature = layer(_iLayer).nature;
        for (Model.PaletteColor c : m.palette) {
            if (nature.equalsIgnoreCase(c.label)) {
                return c.color;
            }
        }
        Model.PaletteColor c = m.paletteColor(layer(_iLayer).color);
        return c == null ? Color.GRAY : c.color;
    }

    // ------------------------------------------------------------------ parts and streams

    public static NLayer[] getPartLayers(NProject _iProj) {
        List<Model.Layer> parts = new ArrayList<>(parts());
        Set<Integer> kept = TabCouchesFilteringHost.filteredLayers();
        if (kept != null) {
            parts.removeIf(p -> !kept.contains(p.number));
        }
        Map<Integer, Integer> weight = weights();
        switch (operationOrder) {
            case "CATEGORY":
                parts.sort(Comparator.comparing((Model.Layer l) -> l.material == null ? "" : l.material)
                        .thenComparingInt(l -> l.number));
                break;
            case "ASSEMBLY":
                parts.sort(Comparator.comparingInt((Model.Layer l) -> weight.get(l.number)).thenComparingInt(l -> l.number));
                break;
            default:
                break;
        }
        return parts.stream().map(l -> Model.nLayer(l.number)).toArray(NLayer[]::new);
    }

    public static NLayer[] getUnOrdoredPartLayers(NProject _iProj) {
        return parts().stream().map(l -> Model.nLayer(l.number)).toArray(NLayer[]::new);
    }

    public static int[] getPartLayersWeight(NProject _iProj) {
        Map<Integer, Integer> weight = weights();
        return parts().stream().mapToInt(l -> weight.get(l.number)).toArray();
    }

    public static void sortOpByLayer() {
        operationOrder = "LAYER";
    }

    public static void sortOpByCategory() {
        operationOrder = "CATEGORY";
    }

    public static void sortOpByAssembly() {
        operationOrder = "ASSEMBLY";
    }

    public static NC10nGraphElemType[] getPartPath(NProject _iProj, NLayer _iLayer, boolean upwards) {
        List<NC10nGraphElemType> path = path(_iLayer.getId(), true);
        if (!upwards) {
            java.util.Collections.reverse(path);
        }
        return path.toArray(new NC10nGraphElemType[0]);
    }

    public static NC10nGraphElemType[] getPathUpdated(NProject _iProj, NLayer _iLayer) {
        return path(rootPart(_iLayer.getId()), false).toArray(new NC10nGraphElemType[0]);
    }

    public static NLayer findRootPart(NProject _iProj, NLayer _iLayer) {
        return Model.nLayer(rootPart(_iLayer.getId()));
    }

    public static NLayer[] getAncestors(NProject _iProj, NLayer _iLayer) {
        return toLayers(parents(_iLayer.getId()));
    }

    public static NLayer getDependantTool(NProject _iProj, NLayer _iLayer, NC10nGraphElemType[] _iPath) {
        List<Integer> t = tools(_iLayer.getId());
        return t.isEmpty() ? null : Model.nLayer(t.get(0));
    }

    public static void deleteTool(NProject _iProj, NLayer _iLayer) {
        setParents(_iLayer.getId(), new ArrayList<>());
        setNature(_iLayer.getId(), NLayerNatureType.UNSET);
    }

    public static void newConnection(NProject proj, NLayer layer, NLayer[] ancestors, NC10nType type) {
        if (ancestors == null || ancestors.length == 0) {
            return;
        }
        NLayerNatureType nature;
        switch (type) {
            case C10N_OUTILS:
                nature = NLayerNatureType.OUTILS;
                break;
            case C10N_SUBSET:
                nature = NLayerNatureType.SUBSET;
                break;
            case C10N_OPERATION:
                nature = NLayerNatureType.OPERATION;
                break;
            default:
                nature = NLayerNatureType.valueOf(layer(layer).nature);
                break;
        }
        attach(layer, nature, Arrays.stream(ancestors).map(NLayer::getId).collect(Collectors.toList()));
    }

    public static void deleteC10n(NProject _iProj, NLayer _iLayer) {
        setParents(_iLayer.getId(), new ArrayList<>());
        setOpNature(_iLayer.getId(), -1);
    }

    public static void c10nUpdateAnnotFromData(NProject _iProj) {
        annotationUpdates++;
        Model.get().modified = true;
    }

    public static NPrimitive[] getPrimsToDelete(NProject _iProj, NLayer _iLayer) {
        return Model.get().primsOfLayer(_iLayer.getId()).toArray(new NPrimitive[0]);
    }

    // ------------------------------------------------------------------ capacities

    public static boolean layerCaps(NProject _iProj, NC10nGraphElemType _iElem, NLayerCapacityType _iCapType) {
        if (_iElem == null || _iElem.getLayer() == null) {
            return false;
        }
        int n = _iElem.getLayer().getId();
        NLayerNatureType nat = nature(n);
        boolean isLast = next(n) < 0;
        boolean hasAncestor = !parents(n).isEmpty();
        boolean hasTool = !tools(n).isEmpty();
        switch (_iCapType) {
            case PART_CAN_BE_SET:
                return nat == NLayerNatureType.UNSET;
            case PART_CAN_BE_UNSET:
                return nat == NLayerNatureType.PIECE && children(n).isEmpty();
            case CODE_ANALYTIQUE_CAN_BE_SET:
                return nat == NLayerNatureType.PIECE;
            case OPERATION_CAN_BE_ADDED:
                return (nat == NLayerNatureType.PIECE || nat == NLayerNatureType.PIECE_PRECOUPE
                        || nat == NLayerNatureType.OPERATION || nat == NLayerNatureType.SUBSET) && isLast;
            case OPERATION_CAN_BE_INSERTED:
            case SUBSET_CAN_BE_INSERTED:
                return (nat == NLayerNatureType.OPERATION || nat == NLayerNatureType.SUBSET) && hasAncestor;
            case OPERATION_CAN_BE_DELETED:
            case OPERATION_NATURE_CAN_BE_MODIFIED:
                return nat == NLayerNatureType.OPERATION;
            case OPERATION_CAN_BE_RIGHT_SHIFTED:
                return nat == NLayerNatureType.OPERATION && !isLast;
            case OPERATION_MAINSTREAM_CAN_BE_SET:
                return nat == NLayerNatureType.OPERATION && parents(n).size() > 1
                        && _iElem.getAncestor() != null && parents(n).get(0) != _iElem.getAncestor().getId();
            case TOOL_CAN_BE_ADDED:
                return (nat == NLayerNatureType.PIECE || nat == NLayerNatureType.PIECE_PRECOUPE
                        || nat == NLayerNatureType.OPERATION) && !hasTool;
            case TOOL_CAN_BE_DELETED:
                return nat == NLayerNatureType.OUTILS;
            case SUBSET_CAN_BE_ADDED:
                return nat == NLayerNatureType.OPERATION && isLast;
            case SUBSET_CAN_BE_DELETED:
                return nat == NLayerNatureType.SUBSET;
            case SUBSET_CAN_BE_RIGHT_SHIFTED:
                return nat == NLayerNatureType.SUBSET && !isLast;
            case PRECUT_CAN_BE_ADDED:
                return nat == NLayerNatureType.PIECE
                        && children(n).stream().noneMatch(c -> nature(c) == NLayerNatureType.PIECE_PRECOUPE);
            case PRECUT_CAN_BE_DELETED:
                return nat == NLayerNatureType.PIECE_PRECOUPE;
            case PRECUT_CAN_BE_INSERTED:
                return nat == NLayerNatureType.OPERATION && hasAncestor && nature(parents(n).get(0)) == NLayerNatureType.PIECE;
            default:
                return false;
        }
    }

    public static boolean layersCaps(NProject _iProj, NC10nGraphElemType _iElems[], NLayersCapType _iCapType) {
        if (_iElems == null || _iElems.length < 2) {
            return false;
        }
        List<Integer> layers = Arrays.stream(_iElems).map(e -> e.getLayer().getId()).collect(Collectors.toList());
        switch (_iCapType) {
            case ASSEMBLING_OPERATION_CAN_BE_ADDED:
                return layers.stream().allMatch(n -> next(n) < 0 && nature(n) != NLayerNatureType.OUTILS)
                        && layers.stream().map(TabCouchesHost::rootPart).distinct().count() == layers.size();
            case ASSEMBLING_OPERATION_CAN_BE_INSERTED:
                return layers.stream().allMatch(n -> !parents(n).isEmpty() && nature(n) == NLayerNatureType.OPERATION);
            case TOOLS_MULTI_OPERATIONS_CAN_BE_ADDED:
                return layers.stream().allMatch(n -> nature(n) == NLayerNatureType.OPERATION);
            case SELECTED_CELLS_AND_NEXT_CAN_BE_DELETED:
                return layers.stream().allMatch(n -> nature(n) != NLayerNatureType.PIECE && nature(n) != NLayerNatureType.OUTILS);
            default:
                return false;
        }
    }

    // ------------------------------------------------------------------ new / insert / delete / shift

    public static NLayer newOperation(NProject _iProj, NLayer _iLayer, NLayer _iAnchorLayer, int _iXClick, int _iOpNat, String _iOpDef) {
        copyEntities(_iLayer, _iAnchorLayer, _iXClick);
        setOpNature(_iAnchorLayer.getId(), _iOpNat);
        return attach(_iAnchorLayer, NLayerNatureType.OPERATION, new ArrayList<>(List.of(_iLayer.getId())));
    }

    public static NLayer newOperationWithMargin(NProject _iProj, NLayer _iLayer, NLayer _iAnchorLayerLayer, int _iClicX, NR2QualificationType _iQualif, String _iOpDef) {
        int qualification = R2LayHost.qualificationId(_iQualif);
        NLayer r = newOperation(_iProj, _iLayer, _iAnchorLayerLayer, _iClicX, qualification / R2LayHost.QUALIF_STEP, _iOpDef);
        setQualification(r.getId(), qualification);
        return r;
    }

    public static NLayer newOperationNLayers(NProject _iProj, NLayer _iLayer, NLayer[] _iGroupLayer, NLayer _iAnchorLayer, int _iClicX, int _iOpNat, String _iOpDef) {
        copyEntities(_iLayer, _iAnchorLayer, _iClicX);
        List<Integer> follows = new ArrayList<>(List.of(_iLayer.getId()));
        for (NLayer l : _iGroupLayer) {
            if (!follows.contains(l.getId())) {
                follows.add(l.getId());
            }
        }
        setOpNature(_iAnchorLayer.getId(), _iOpNat);
        return attach(_iAnchorLayer, NLayerNatureType.OPERATION, follows);
    }

    public static NLayer insertOperation(NProject _iProj, NLayer _iOpLayer, NLayer _iOpOnBottom, NLayer _iOpOnTop, int _iXClick, int _iOpNat, String _iOpDef) {
        copyEntities(_iOpOnBottom, _iOpOnTop, _iXClick);
        setOpNature(_iOpOnTop.getId(), _iOpNat);
        return insert(_iOpOnTop, NLayerNatureType.OPERATION, _iOpOnBottom, List.of(_iOpLayer));
    }

    public static NLayer insertOperationWithMargin(NProject _iProj, NLayer _iOpLayer, NLayer _iOpOnBottom, NLayer _iOpOnTop, int _iXClick, NR2QualificationType _iOp, String _iOpDef) {
        int qualification = R2LayHost.qualificationId(_iOp);
        NLayer r = insertOperation(_iProj, _iOpLayer, _iOpOnBottom, _iOpOnTop, _iXClick, qualification / R2LayHost.QUALIF_STEP, _iOpDef);
        setQualification(r.getId(), qualification);
        return r;
    }

    public static NLayer insertOperationNLayers(NProject _iProj, NLayer _iOpLayer, NLayer[] _iGroupLayer, NLayer _iOpOnBottom, NLayer _iOpOnTop, int _iXClick, int _iOpNat, String _iOpDefName) {
        copyEntities(_iOpOnBottom, _iOpOnTop, _iXClick);
        List<NLayer> above = new ArrayList<>(List.of(_iOpLayer));
        above.addAll(Arrays.asList(_iGroupLayer));
        setOpNature(_iOpOnTop.getId(), _iOpNat);
        return insert(_iOpOnTop, NLayerNatureType.OPERATION, _iOpOnBottom, above);
    }

    private static void setQualification(int number, int qualification) {
        List<String[]> lines = Model.get().lines(QUALIF);
        lines.removeIf(f -> f[0].equals(Integer.toString(number)));
        lines.add(new String[] {Integer.toString(number), Integer.toString(qualification)});
    }

    public static NLayer getNextAvailableLayer(NProject _iProj, String _iOpDef, NLayerNatureType _iNat) {
        Model m = Model.get();
        Model.Layer free = null;
        for (Model.Layer l : m.liveLayers()) {
            boolean linked = !parents(l.number).isEmpty() || !children(l.number).isEmpty();
            if (NLayerNatureType.UNSET.name().equals(l.nature) && !linked && m.primsOfLayer(l.number).isEmpty()
                    && l.number != m.currentLayer && (free == null || l.number < free.number)) {
                free = l;
            }
        }
        if (free == null) {
            free = new Model.Layer();
            free.number = m.nextLayerNumber();
            free.color = m.palette.isEmpty() ? 7 : m.palette.get(0).index;
            free.lineType = "";
            free.nature = NLayerNatureType.UNSET.name();
            free.material = "";
            free.visibleIn.addAll(m.viewports);
            m.layers.add(free);
        }
        free.name = _iOpDef;
        m.modified = true;
        if (vignettes != null) {
            prepareVignettes(_iProj);
        }
        return Model.nLayer(free.number);
    }

    public static void setAsMainStreamLine(NProject _iProj, NLayer _iLayer, NLayer _iMainStreamLayer, String _iOpDef) {
        List<Integer> ps = parents(_iLayer.getId());
        if (ps.remove(Integer.valueOf(_iMainStreamLayer.getId()))) {
            ps.add(0, _iMainStreamLayer.getId());
            setParents(_iLayer.getId(), ps);
        }
    }

    /** Swaps a layer with the one following it in its stream. */
    private static void shift(NLayer nLayer) {
        int a = nLayer.getId();
        int b = next(a);
        if (b < 0 || parents(a).isEmpty()) {
            return;
        }
        List<Integer> pa = parents(a);
        List<Integer> afterB = children(b);
        afterB.removeIf(c -> nature(c) == NLayerNatureType.OUTILS);
        // b takes a's place, a goes after b, what followed b now follows a
        List<Integer> pb = parents(b);
        pb.set(pb.indexOf(a), pa.get(0));
        setParents(b, pb);
        pa.set(0, b);
        setParents(a, pa);
        for (int c : afterB) {
            List<Integer> pc = parents(c);
            pc.set(pc.indexOf(b), a);
            setParents(c, pc);
        }
    }

    public static void shiftOperation(NProject _iProj, NLayer _iOperationLayer, String _iOpDefName) {
        shift(_iOperationLayer);
    }

    public static void shiftSubset(NProject _iProj, NLayer _iSubsetLayer, String _iOpDefName) {
        shift(_iSubsetLayer);
    }

    public static NLayer newSubset(NProject _iProj, NLayer _iLayer, NLayer _iAnchorLayer, int _iXClick, String _iLayerName) {
        copyEntities(_iLayer, _iAnchorLayer, _iXClick);
        return attach(_iAnchorLayer, NLayerNatureType.SUBSET, new ArrayList<>(List.of(_iLayer.getId())));
    }

    public static NLayer insertSubset(NProject _iProj, NLayer _iDstLayer, NLayer _iOpOnBottom, NLayer _iOpOnTop, int _iXClick, String _iOpDef) {
        copyEntities(_iOpOnBottom, _iOpOnTop, _iXClick);
        return insert(_iOpOnTop, NLayerNatureType.SUBSET, _iOpOnBottom, List.of(_iDstLayer));
    }

    public static NLayer newTool(NProject _iProj, NLayer _iLayer, NLayer _iAnchorLayer, int _iXClick, String _iOpDef) {
        copyEntities(_iLayer, _iAnchorLayer, _iXClick);
        return attach(_iAnchorLayer, NLayerNatureType.OUTILS, new ArrayList<>(List.of(_iLayer.getId())));
    }

    public static NLayer newToolNlayers(NProject _iProj, NLayer _iGroupLayer[], NLayer _iAnchorLayer, int _iXClick, String _iOpDef) {
        copyEntities(_iGroupLayer.length > 0 ? _iGroupLayer[0] : null, _iAnchorLayer, _iXClick);
        return attach(_iAnchorLayer, NLayerNatureType.OUTILS,
                Arrays.stream(_iGroupLayer).map(NLayer::getId).distinct().collect(Collectors.toList()));
    }

    public static void setAsPart(NProject _iProj, NLayer _iLayer) {
        setNature(_iLayer.getId(), NLayerNatureType.PIECE);
    }

    public static void setAsConstruction(NProject _iProj, NLayer _iLayer) {
        setNature(_iLayer.getId(), NLayerNatureType.UNSET);
    }

    public static NLayer newPrecut(NProject _iProj, NLayer _iLayer, NLayer _iAnchorLayer, String _iOpDef) {
        // the precut comes right after the part: the part's stream now follows it
        List<NLayer> above = children(_iLayer.getId()).stream().filter(c -> nature(c) != NLayerNatureType.OUTILS)
                .map(Model::nLayer).collect(Collectors.toList());
        layer(_iAnchorLayer).material = layer(_iLayer).material;
        return insert(_iAnchorLayer, NLayerNatureType.PIECE_PRECOUPE, _iLayer, above);
    }

    public static NLayer insertPrecut(NProject _iProj, NLayer _iDstLayer, NLayer _iLayerOnBottom, NLayer _iLayerOnTop, String _iOpDef) {
        layer(_iLayerOnTop).material = layer(_iLayerOnBottom).material;
        return insert(_iLayerOnTop, NLayerNatureType.PIECE_PRECOUPE, _iLayerOnBottom, List.of(_iDstLayer));
    }

    public static void suppressOperation(NProject _iProj, NLayer _iOpLayer, boolean _iSup, String _iName) {
        suppress(_iOpLayer, _iSup);
    }

    public static void suppressTool(NProject _iProj, NLayer _iToolLayer, boolean _iSup, String _iName) {
        suppress(_iToolLayer, _iSup);
    }

    public static void suppressPrecut(NProject _iProj, NLayer _iPrecutLayer, boolean _iSup, String _iName) {
        suppress(_iPrecutLayer, _iSup);
    }

    public static void suppressSubset(NProject _iProj, NLayer _iOpLayer, boolean _iSup, String _iName) {
        suppress(_iOpLayer, _iSup);
    }

    // ------------------------------------------------------------------ names

    public static String getPrecutLayerDefaultName(NProject _iProj, NLayer _iBottomLay) {
        return name(_iBottomLay.getId()) + " - precut";
    }

    public static String getOperationLayerDefaultName(NProject _iProj, NLayer _iBottomLayer, int _iOpNat) {
        return name(_iBottomLayer.getId()) + " - " + R2LayHost.getOpNatureName(_iOpNat);
    }

    public static String getSubsetLayerDefaultName(NProject _iProj, NLayer _iBottomLay) {
        return name(_iBottomLay.getId()) + " - subset";
    }

    public static String getToolLayerDefaultName(NProject _iProj, NLayer _iBottomLayer) {
        return name(_iBottomLayer.getId()) + " - tool";
    }

    /** The name a layer of the graph gets from the layer it follows. */
    public static String getLayerDefaultName(NProject _iProj, NLayer _iLayer) {
        int n = _iLayer.getId();
        List<Integer> ps = parents(n);
        if (ps.isEmpty()) {
            return name(n);
        }
        NLayer bottom = Model.nLayer(ps.get(0));
        switch (nature(n)) {
            case OPERATION:
                return getOperationLayerDefaultName(_iProj, bottom, opNature(n));
            case OUTILS:
                return getToolLayerDefaultName(_iProj, bottom);
            case SUBSET:
                return getSubsetLayerDefaultName(_iProj, bottom);
            case PIECE_PRECOUPE:
                return getPrecutLayerDefaultName(_iProj, bottom);
            default:
                return name(n);
        }
    }

    /**
     * The layers following the renamed one (main stream) whose name was the default name they got from its previous
     * name: they would now get another one.
     */
    public static NLayer[] getImpactedLayersAfterRename(NProject _iProj, NLayer _iLayer) {
        int renamed = _iLayer.getId();
        String now = name(renamed);
        String before = LayHost.PREVIOUS_NAMES.getOrDefault(renamed, now);
        List<Integer> impacted = new ArrayList<>();
        for (int c : children(renamed)) {
            String defaultName = getLayerDefaultName(_iProj, Model.nLayer(c));
            if (parents(c).get(0) == renamed && defaultName.startsWith(now) && !defaultName.equals(name(c))
                    && name(c).equals(before + defaultName.substring(now.length()))) {
                impacted.add(c);
            }
        }
        return toLayers(impacted);
    }

    // ------------------------------------------------------------------ material, quantities

    public static String getMatiere(NProject _iProj, NLayer _iLayer) {
        return layer(_iLayer).material;
    }

    public static String getInfoOpeSide(NProject _iProj, NLayer _iLayer) {
        String[] f = Model.get().line("side", Integer.toString(_iLayer.getId()));
        return f == null || f.length < 2 ? "" : f[1];
    }

    public static String getMatiereHtml(NProject _iProj, NLayer _iLayer) {
        String material = layer(_iLayer).material;
        return "<html><b>" + (material == null || material.isEmpty() ? "-0-" : material) + "</b></html>";
    }

    public static Color getMatiereContourColor(NProject _iProj, NLayer _iLayer) {
        String material = layer(_iLayer).material;
        if (material == null || material.isEmpty()) {
            return null;
        }
        // one light colour per material
        return Color.getHSBColor((material.hashCode() & 0xff) / 255f, 0.25f, 1f);
    }

    public static boolean isCategoryConsistent(NProject _iProj, NLayer _iLayer) {
        String material = layer(_iLayer).material;
        String partMaterial = Model.get().layer(rootPart(_iLayer.getId())).material;
        return material != null && !material.isEmpty() && material.equals(partMaterial);
    }

    private static int quantity(int number, boolean inView) {
        int n = 0;
        for (Model.Prim p : Model.get().prims) {
            if (p.layer == number && !p.deleted && (!inView || p.visible && p.inView)) {
                n++;
            }
        }
        return n;
    }

    public static boolean areQuantitiesConsistent(NProject _iProj, NLayer _iLayer) {
        return quantity(_iLayer.getId(), false) > 0;
    }

    public static String getLayerQty(NProject _iProj, NLayer _iLayer, boolean _iEnView) {
        return Integer.toString(quantity(_iLayer.getId(), _iEnView));
    }

    /** Width of the host main window: as last reported (window command), else the host frame's, else the screen's. */
    public static int getMainWndWidth() {
        java.awt.Rectangle reported = BasicPluginManagement.getInstance().getRootBounds();
        if (reported != null && reported.width > 0) {
            return reported.width;
        }
        java.awt.Frame root = BasicPluginManagement.getInstance().getRootParent();
        if (root != null && root.getWidth() > 0) {
            return root.getWidth();
        }
        return GraphicsEnvironment.isHeadless() ? 0 : Toolkit.getDefaultToolkit().getScreenSize().width;
    }
}
