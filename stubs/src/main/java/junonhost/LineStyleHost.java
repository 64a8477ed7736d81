/*
 * STAND-IN for the Ada host (the Junon CAD kernel): the natives of JunonLineStyleImpl. The line styles are the model's
 * "linestyle <id> | <name>" lines, then every other line type that a layer or a layer group of the model uses.
 */
package junonhost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.solsadex.junon.shared.NLineStyleIdentifier;

public final class LineStyleHost {

    private LineStyleHost() {
    }

    /** Line style names by id. */
    static Map<Integer, String> styles() {
        Model m = Model.get();
        Map<Integer, String> styles = new LinkedHashMap<>();
        int max = 0;
        for (String[] f : m.lines("linestyle")) {
            int id = Integer.parseInt(f[0]);
            styles.put(id, f.length > 1 ? f[1] : "");
            max = Math.max(max, id);
        }
        List<String> used = new ArrayList<>();
        m.layers.forEach(l -> used.add(l.lineType));
        m.groups.forEach(g -> used.add(g.lineType));
        for (String name : used) {
            if (name != null && !name.isEmpty() && !styles.containsValue(name)) {
                styles.put(++max, name);
            }
        }
        return styles;
    }

    static NLineStyleIdentifier identifier(String name) {
        for (Map.Entry<Integer, String> e : styles().entrySet()) {
            if (e.getValue().equals(name)) {
                return Model.handle(NLineStyleIdentifier.class, new Class<?>[] {int.class, String.class}, e.getKey(), e.getValue());
            }
        }
        return null;
    }

    public static NLineStyleIdentifier[] getLineStyleIdentifiers() {
        return styles().entrySet().stream()
                .map(e -> Model.handle(NLineStyleIdentifier.class, new Class<?>[] {int.class, String.class}, e.getKey(), e.getValue()))
                .toArray(NLineStyleIdentifier[]::new);
    }
}
