/*
 * STAND-IN for the Ada host (the Junon CAD kernel): the natives of JunonLayersFiltersImpl (the editor of the combined
 * filters of the operations table). The filters are the model's M_OUTOF_N filters (ids = their position among them);
 * a recorded combined filter is a model line
 *     combined <name> | <filter id>=<on|off>:<selected criterion ids, comma separated, or -> ... | <#RRGGBB colour, optional>
 * The editor works on a copy (the edition cache) that saveRecordedFilter/commitEdition write back to the line.
 */
package junonhost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.solsadex.junon.shared.NLayersFilterKind;
import com.solsadex.junon.shared.NProject;

public final class LayersFiltersHost {

    static final String COMBINED = "combined";
    static final String DEFAULT_NAME = "Default";

    /** One filter of a combined filter: the filter id, whether it is enabled, its selected criteria. */
    static final class Item {
        int filterId;
        boolean enabled;
        final Set<Integer> criteria = new LinkedHashSet<>();

        Item copy() {
            Item c = new Item();
            c.filterId = filterId;
            c.enabled = enabled;
            c.criteria.addAll(criteria);
            return c;
        }
    }

    /** The edition cache: the filters of the combined filter being edited, in order. */
    static List<Item> edition = new ArrayList<>();
    /** Name of the recorded filter loaded in the edition cache. */
    static String editedName;
    static NProject project;

    private LayersFiltersHost() {
    }

    static List<Model.Filter> filters() {
        return Model.get().filters.stream().filter(f -> NLayersFilterKind.M_OUTOF_N.name().equals(f.kind))
                .collect(Collectors.toList());
    }

    static List<String[]> records() {
        List<String[]> lines = Model.get().lines(COMBINED);
        if (lines.isEmpty()) {
            lines.add(new String[] {DEFAULT_NAME, ""});
        }
        return lines;
    }

    static String[] record(String name) {
        for (String[] f : records()) {
            if (f[0].equals(name)) {
                return f;
            }
        }
        return null;
    }

    static List<Item> parse(String[] record) {
        List<Item> items = new ArrayList<>();
        if (record != null && record.length > 1) {
            for (String word : record[1].trim().split("\\s+")) {
                if (word.isEmpty()) {
                    continue;
                }
                Item it = new Item();
                int eq = word.indexOf('=');
                int colon = word.indexOf(':');
                it.filterId = Integer.parseInt(word.substring(0, eq));
                it.enabled = "on".equals(word.substring(eq + 1, colon < 0 ? word.length() : colon));
                if (colon >= 0) {
                    for (String c : word.substring(colon + 1).split(",")) {
                        if (!c.isEmpty() && !c.equals("-")) {
                            it.criteria.add(Integer.parseInt(c));
                        }
                    }
                }
                items.add(it);
            }
        }
        return items;
    }

    static String format(List<Item> items) {
        return items.stream().map(it -> it.filterId + "=" + (it.enabled ? "on" : "off") + ":"
                + (it.criteria.isEmpty() ? "-" : it.criteria.stream().map(String::valueOf).collect(Collectors.joining(","))))
                .collect(Collectors.joining(" "));
    }

    private static List<Item> copy(List<Item> items) {
        return items.stream().map(Item::copy).collect(Collectors.toList());
    }

    private static Item item(int filterId) {
        for (Item it : edition) {
            if (it.filterId == filterId) {
                return it;
            }
        }
        return null;
    }

    public static String getDefaultConfigFilterName() {
        return records().get(0)[0];
    }

    public static boolean initEditionCache() {
        edition = new ArrayList<>();
        editedName = null;
        return true;
    }

    public static List<String> getRecordedFilters() {
        return records().stream().map(f -> f[0]).collect(Collectors.toCollection(ArrayList::new));
    }

    public static void initForProject(NProject nProject) {
        project = nProject;
    }

    public static void initForRecordedFilter(String configFilterName) {
        edition = parse(record(configFilterName));
        editedName = configFilterName;
    }

    public static boolean checkForRecordedFilterChange(String configFilterName) {
        String[] r = record(configFilterName);
        return !format(edition).equals(format(parse(r)));
    }

    public static boolean saveRecordedFilter(String configFilterName) {
        if (configFilterName == null || configFilterName.trim().isEmpty()) {
            return false;
        }
        String[] r = record(configFilterName);
        if (r == null) {
            records().add(new String[] {configFilterName, format(edition)});
        } else {
            r[1] = format(edition);
        }
        editedName = configFilterName;
        Model.get().modified = true;
        return true;
    }

    public static boolean deleteRecordedFilter(String configFilterName) {
        if (configFilterName.equals(getDefaultConfigFilterName())) {
            return false;
        }
        boolean removed = records().removeIf(f -> f[0].equals(configFilterName));
        TabCouchesFilteringHost.ENABLED.remove(configFilterName);
        return removed;
    }

    public static int getFiltersCount() {
        return filters().size();
    }

    public static int getSelectedFiltersCount() {
        return edition.size();
    }

    public static int getSelectedFilterId(int index) {
        return edition.get(index).filterId;
    }

    public static String getFilterName(int index) {
        return filters().get(index).name;
    }

    public static boolean isFilterEnabled(int index) {
        Item it = item(index);
        return it != null && it.enabled;
    }

    public static void enableFilter(int index, boolean enable) {
        Item it = item(index);
        if (it != null) {
            it.enabled = enable;
        }
    }

    public static boolean isSelectedFilter(int index) {
        return item(index) != null;
    }

    public static void selectFilter(int index) {
        if (item(index) == null) {
            Item it = new Item();
            it.filterId = index;
            it.enabled = true;
            List<Model.Criterion> criteria = filters().get(index).criteria;
            for (int c = 0; c < criteria.size(); c++) {
                if (criteria.get(c).selected) {
                    it.criteria.add(c);
                }
            }
            edition.add(it);
        }
    }

    public static void unselectFilter(int index) {
        edition.remove(item(index));
    }

    public static void moveUpSelectedFilter(int index) {
        int i = edition.indexOf(item(index));
        if (i > 0) {
            Collections.swap(edition, i, i - 1);
        }
    }

    public static void moveDownSelectedFilter(int index) {
        int i = edition.indexOf(item(index));
        if (i >= 0 && i < edition.size() - 1) {
            Collections.swap(edition, i, i + 1);
        }
    }

    public static void prepareFilterForEdition(int index) {
        if (index < 0 || index >= filters().size()) {
            throw new IllegalArgumentException("unknown filter " + index);
        }
    }

    public static int getFilterCriteriaCount(int index) {
        return filters().get(index).criteria.size();
    }

    public static String getFilterCriterionName(int index, int criterionIndex) {
        return filters().get(index).criteria.get(criterionIndex).name;
    }

    public static boolean isFilterCriterionSelected(int filterId, int criterionIndex, String layerNature) {
        Item it = item(filterId);
        return it != null ? it.criteria.contains(criterionIndex) : filters().get(filterId).criteria.get(criterionIndex).selected;
    }

    public static void setFilterCriteria(int filterId, int[] criterionIndex) {
        Item it = item(filterId);
        if (it == null) {
            selectFilter(filterId);
            it = item(filterId);
        }
        it.criteria.clear();
        for (int c : criterionIndex) {
            it.criteria.add(c);
        }
    }

    /** Writes the edition cache to the recorded filter it came from, which becomes the active filtering. */
    public static void commitEdition() {
        String name = editedName == null ? getDefaultConfigFilterName() : editedName;
        saveRecordedFilter(name);
        TabCouchesFilteringHost.ENABLED.add(name);
    }

    /** The layers kept by a recorded combined filter: those of the selected criteria of each of its enabled filters. */
    static Set<Integer> layersOf(String name) {
        Set<Integer> kept = null;
        List<Model.Filter> filters = filters();
        for (Item it : parse(record(name))) {
            if (!it.enabled || it.filterId >= filters.size()) {
                continue;
            }
            Set<Integer> layers = new LinkedHashSet<>();
            for (int c : it.criteria) {
                layers.addAll(filters.get(it.filterId).criteria.get(c).layers);
            }
            if (kept == null) {
                kept = layers;
            } else {
                kept.retainAll(layers);
            }
        }
        return kept;
    }
}
