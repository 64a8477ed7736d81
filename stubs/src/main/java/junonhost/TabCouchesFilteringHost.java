/*
 * STAND-IN for the Ada host (the Junon CAD kernel): the natives of JunonTabCouchesFilteringImpl (which recorded
 * combined filters filter the operations table). The combined filters are those of LayersFiltersHost; when some are
 * enabled, the table keeps only the parts that each enabled filter keeps.
 */
package junonhost;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.solsadex.junon.shared.NCombinedFilterState;
import com.solsadex.junon.shared.NProject;

public final class TabCouchesFilteringHost {

    /** Names of the enabled combined filters. */
    static final Set<String> ENABLED = new LinkedHashSet<>();

    private TabCouchesFilteringHost() {
    }

    /** The layers kept by the enabled combined filters, or null when none is enabled. */
    static Set<Integer> filteredLayers() {
        Set<Integer> kept = null;
        for (String name : ENABLED) {
            Set<Integer> layers = LayersFiltersHost.layersOf(name);
            if (layers == null) {
                continue;
            }
            if (kept == null) {
                kept = new LinkedHashSet<>(layers);
            } else {
                kept.retainAll(layers);
            }
        }
        return kept;
    }

    public static void resetFiltering(NProject _iProj) {
        ENABLED.clear();
    }

    public static List<NCombinedFilterState> getFilteringStates(NProject _iProj) {
        List<NCombinedFilterState> states = new ArrayList<>();
        for (String[] f : LayersFiltersHost.records()) {
            Color color = f.length > 2 && !f[2].isEmpty() ? Color.decode(f[2]) : null;
            String xml = "<combinedFilter name=\"" + f[0] + "\" filters=\"" + (f.length > 1 ? f[1] : "") + "\"/>";
            states.add(Model.create(NCombinedFilterState.class,
                    new Class<?>[] {String.class, boolean.class, String.class, Color.class},
                    f[0], ENABLED.contains(f[0]), xml, color));
        }
        return states;
    }

    public static void setFilteringWithFilter(String name) {
        ENABLED.clear();
        if (LayersFiltersHost.record(name) != null) {
            ENABLED.add(name);
        }
    }

    /** The name of a combined filter: the name itself, or the name attribute of its XML value (getFilteringStates). */
    static String filterName(String nameOrXml) {
        Matcher m = Pattern.compile("^\\s*<combinedFilter name=\"([^\"]*)\"").matcher(nameOrXml);
        return m.find() ? m.group(1) : nameOrXml;
    }

    public static void setFilteringTogglingFilter(NProject _iProj, String nameOrXml) {
        String name = filterName(nameOrXml);
        if (!ENABLED.remove(name) && LayersFiltersHost.record(name) != null) {
            ENABLED.add(name);
        }
    }
}
