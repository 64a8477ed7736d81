/*
 * STAND-IN for the Ada host (the Junon CAD kernel): the natives of JunonLayersFilteringImpl (the layer filters of a
 * viewport's layer list), answered from the model's filters and criteria. The filter whose type is "GROUP" takes its
 * criteria from the layer groups. A criterion chosen in a context is written back to the model, so a context opened
 * later shows it.
 */
package junonhost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerFilteringContext;
import com.solsadex.junon.shared.NLayersFilterKind;
import com.solsadex.junon.shared.NProject;

public final class LayersFilteringHost {

    /** Type of the filter whose criteria are the layer groups. */
    static final String GROUP_TYPE = "GROUP";

    /** The open contexts and, per filter id, the criteria selected in the group filter of that context. */
    static final Map<NLayerFilteringContext, Map<Integer, Set<String>>> CONTEXTS = new LinkedHashMap<>();
    private static int nextContext = 1;

    private LayersFilteringHost() {
    }

    private static Model.Filter filter(int filterId) {
        return Model.get().filters.get(filterId);
    }

    private static boolean isGroupFilter(Model.Filter f) {
        return GROUP_TYPE.equalsIgnoreCase(f.type);
    }

    /** The criteria of a filter: its own, or one per layer group. */
    static List<Model.Criterion> criteria(NLayerFilteringContext ctx, int filterId) {
        Model.Filter f = filter(filterId);
        if (!isGroupFilter(f)) {
            return f.criteria;
        }
        Set<String> selected = CONTEXTS.getOrDefault(ctx, new LinkedHashMap<>()).getOrDefault(filterId, new LinkedHashSet<>());
        List<Model.Criterion> r = new ArrayList<>();
        for (Model.Group g : Model.get().groups) {
            Model.Criterion c = new Model.Criterion();
            c.name = g.name;
            c.selected = selected.contains(g.name);
            c.layers.addAll(g.layers);
            r.add(c);
        }
        return r;
    }

    private static void select(NLayerFilteringContext ctx, int filterId, Set<Integer> criterionIds) {
        Model.Filter f = filter(filterId);
        if (isGroupFilter(f)) {
            Set<String> names = new LinkedHashSet<>();
            List<Model.Criterion> all = criteria(ctx, filterId);
            for (int id : criterionIds) {
                names.add(all.get(id).name);
            }
            CONTEXTS.computeIfAbsent(ctx, k -> new LinkedHashMap<>()).put(filterId, names);
        } else {
            for (int i = 0; i < f.criteria.size(); i++) {
                f.criteria.get(i).selected = criterionIds.contains(i);
            }
            Model.get().modified = true;
        }
    }

    public static NLayerFilteringContext allocLayerFilteringContext() {
        NLayerFilteringContext ctx = Model.create(NLayerFilteringContext.class, new Class<?>[] {int.class, int.class},
                nextContext++, 0);
        CONTEXTS.put(ctx, new LinkedHashMap<>());
        return ctx;
    }

    public static void freeLayerFilteringContext(NLayerFilteringContext filteringContext) {
        CONTEXTS.remove(filteringContext);
    }

    public static int getLayersFilterCount(NLayerFilteringContext filteringContext) {
        return Model.get().filters.size();
    }

    public static String getLayersFilterName(NLayerFilteringContext filteringContext, int filterId) {
        return filter(filterId).name;
    }

    public static String getLayersFilterType(NLayerFilteringContext filteringContext, int filterId) {
        return filter(filterId).type;
    }

    public static String getLayersFilterByOneGroupType() {
        return GROUP_TYPE;
    }

    public static NLayersFilterKind getLayersFilterKind(NLayerFilteringContext filteringContext, int filterId) {
        return NLayersFilterKind.valueOf(filter(filterId).kind);
    }

    public static boolean isLayersFilterEditable(NLayerFilteringContext filteringContext, int filterId) {
        return filter(filterId).editable;
    }

    /** All live layers (no filter: id -1), or the layers of the filter's selected criteria. */
    public static NLayer[] getLayers(NLayerFilteringContext filteringContext, NProject nProject, int filterId) {
        List<Model.Layer> layers = Model.get().liveLayers();
        layers.sort((a, b) -> a.number - b.number);
        if (filterId >= 0 && filterId < Model.get().filters.size()) {
            Set<Integer> kept = new LinkedHashSet<>();
            boolean any = false;
            for (Model.Criterion c : criteria(filteringContext, filterId)) {
                if (c.selected) {
                    any = true;
                    kept.addAll(c.layers);
                }
            }
            if (any || filter(filterId).kind.equals(NLayersFilterKind.M_OUTOF_N.name())) {
                layers.removeIf(l -> !kept.contains(l.number));
            }
        }
        return layers.stream().map(l -> Model.nLayer(l.number)).toArray(NLayer[]::new);
    }

    public static void prepareForEditionFilterCriteria(NLayerFilteringContext filteringContext, NProject nProject, int filterId) {
        CONTEXTS.computeIfAbsent(filteringContext, k -> new LinkedHashMap<>()).computeIfAbsent(filterId, k -> new LinkedHashSet<>());
    }

    public static int getLayersFilterCriteriaCount(NLayerFilteringContext filteringContext, NProject nProject, int filterId) {
        return criteria(filteringContext, filterId).size();
    }

    public static String getLayersFilterCriterionName(NLayerFilteringContext filteringContext, NProject nProject, int filterId, int criterionId) {
        return criteria(filteringContext, filterId).get(criterionId).name;
    }

    public static boolean isLayersFilterCriterionSelected(NLayerFilteringContext filteringContext, NProject nProject, int filterId, int criterionId, String criterionName) {
        return criteria(filteringContext, filterId).get(criterionId).selected;
    }

    public static void setLayersFilterCriterion(NLayerFilteringContext filteringContext, NProject nProject, int filterId, int criterionId) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (criterionId >= 0) {
            ids.add(criterionId);
        }
        select(filteringContext, filterId, ids);
    }

    public static void setLayersFilterCriteria(NLayerFilteringContext filteringContext, NProject nProject, int filterId, int[] criteriaIds) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (int id : criteriaIds) {
            ids.add(id);
        }
        select(filteringContext, filterId, ids);
    }
}
