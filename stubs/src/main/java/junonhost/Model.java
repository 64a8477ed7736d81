/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * This class holds the in-memory model that the stand-in kernel (junonhost.*Host) reads and changes,
 * loaded from a plain-text model file, and makes the host-built handles (NClass, NProject, ...) by
 * reflection on their private constructors, as the Ada host does through JNI.
 */
package junonhost;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;

/**
 * The model of the host stand-in. One item a line:
 * {@code keyword field | field | ...} (fields separated by '|', trimmed; '#' starts a comment line).
 * See the README for the keywords.
 */
public final class Model {

    // ------------------------------------------------------------------ items

    /** A layer: {@code layer number | name | colour | line type | nature | material | visible viewports}. */
    public static final class Layer {
        public int number;
        public String name;
        public int color;
        public String lineType;
        public String nature;
        public String material;
        public final Set<Integer> visibleIn = new LinkedHashSet<>();
        public boolean deleted;
    }

    /** A layer group: {@code group name | layers | colour on | colour | line type on | line type}. */
    public static final class Group {
        public String name;
        public final List<Integer> layers = new ArrayList<>();
        public boolean colorEnabled;
        public int color;
        public boolean lineTypeEnabled;
        public String lineType;
    }

    /** A layer filter: {@code filter name | kind | type | editable}. */
    public static final class Filter {
        public String name;
        public String kind;
        public String type;
        public boolean editable;
        public final List<Criterion> criteria = new ArrayList<>();
    }

    /** A filter criterion: {@code criterion filter name | criterion name | selected | layers}. */
    public static final class Criterion {
        public String name;
        public boolean selected;
        public final List<Integer> layers = new ArrayList<>();
    }

    /** A primitive: {@code prim id | object id | type | layer | colour | flags | geometry}. */
    public static final class Prim {
        public int id;
        public int oid;
        public String type;
        public int layer;
        public int color;
        public boolean selected;
        public boolean visible = true;
        /** Shown in the view by the layer tables (updatePrimVisibility), apart from visible (the flag hidden). */
        public boolean inView = true;
        public boolean deleted;
        public double[] geometry = new double[0];
    }

    /** A preference: {@code pref id | group | type | value | name | min | max | values | flags | description}. */
    public static final class Pref {
        /** handle1 of the NPreference: position in the file, from 1. */
        public int handle;
        public String id;
        public String group;
        /** Boolean, Integer, Double, String, File or NColor. */
        public String type;
        public String value;
        public String defaultValue;
        public String name;
        public String min;
        public String max;
        public final List<String> values = new ArrayList<>();
        public boolean editable = true;
        public boolean hidden;
        public boolean expert;
        public boolean directory;
        /** false with the flag "nodefault". */
        public boolean supportsDefault = true;
        public String description;
    }

    /** A colour of the indexed palette: {@code color index | #RRGGBB | label}. */
    public static final class PaletteColor {
        public int index;
        public Color color;
        public String label;
    }

    /** An operation nature: {@code opnature id | name}; qualifications: {@code qualification nature id | name}. */
    public static final class OpNature {
        public int id;
        public String name;
        public final List<String> qualifications = new ArrayList<>();
    }

    // ------------------------------------------------------------------ the model

    private static Model current = new Model();

    /** The model loaded last (an empty model before any load). */
    public static Model get() {
        return current;
    }

    /** The model file (null for the empty model). */
    public Path file;
    public int classId = 1;
    public String className = "";
    public Color tileColor = Color.GRAY;
    public int projectId = 1;
    public String linearUnit = "mm";
    public boolean modified;
    public int currentLayer = -1;
    public final List<Integer> viewports = new ArrayList<>();
    public final List<PaletteColor> palette = new ArrayList<>();
    public final List<Layer> layers = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    public final List<Filter> filters = new ArrayList<>();
    public final List<Prim> prims = new ArrayList<>();
    public final List<Pref> prefs = new ArrayList<>();
    public final List<OpNature> opNatures = new ArrayList<>();
    /** Lines whose keyword the Model does not know, by keyword, in file order (fields only). */
    private final Map<String, List<String[]>> others = new LinkedHashMap<>();

    /** Loads the model file and makes it the current model. */
    public static Model load(Path file) throws IOException {
        Model m = new Model();
        m.file = file;
        int lineNo = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int sp = line.indexOf(' ');
            String keyword = (sp < 0 ? line : line.substring(0, sp)).toLowerCase();
            String rest = sp < 0 ? "" : line.substring(sp + 1);
            String[] f = rest.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            try {
                m.add(keyword, f);
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + lineNo + ": " + e, e);
            }
        }
        if (m.viewports.isEmpty()) {
            m.viewports.add(1);
        }
        current = m;
        return m;
    }

    private void add(String keyword, String[] f) {
        switch (keyword) {
            case "class":
                classId = Integer.parseInt(f[0]);
                className = at(f, 1, "");
                tileColor = Color.decode(at(f, 2, "#808080"));
                break;
            case "project":
                projectId = Integer.parseInt(f[0]);
                break;
            case "unit":
                linearUnit = f[0];
                break;
            case "viewport":
                viewports.add(Integer.parseInt(f[0]));
                break;
            case "color": {
                PaletteColor c = new PaletteColor();
                c.index = Integer.parseInt(f[0]);
                c.color = Color.decode(f[1]);
                c.label = at(f, 2, "");
                palette.add(c);
                break;
            }
            case "layer": {
                Layer l = new Layer();
                l.number = Integer.parseInt(f[0]);
                l.name = f[1];
                l.color = Integer.parseInt(at(f, 2, "7"));
                l.lineType = at(f, 3, "");
                l.nature = at(f, 4, "UNSET");
                l.material = at(f, 5, "");
                l.visibleIn.addAll(ints(at(f, 6, "")));
                layers.add(l);
                break;
            }
            case "current":
                currentLayer = Integer.parseInt(f[0]);
                break;
            case "group": {
                Group g = new Group();
                g.name = f[0];
                g.layers.addAll(ints(at(f, 1, "")));
                g.colorEnabled = Boolean.parseBoolean(at(f, 2, "false"));
                g.color = Integer.parseInt(at(f, 3, "7"));
                g.lineTypeEnabled = Boolean.parseBoolean(at(f, 4, "false"));
                g.lineType = at(f, 5, "");
                groups.add(g);
                break;
            }
            case "filter": {
                Filter fi = new Filter();
                fi.name = f[0];
                fi.kind = at(f, 1, "ONE_OUTOF_N");
                fi.type = at(f, 2, "");
                fi.editable = Boolean.parseBoolean(at(f, 3, "true"));
                filters.add(fi);
                break;
            }
            case "criterion": {
                Filter fi = filter(f[0]);
                if (fi == null) {
                    throw new IllegalArgumentException("unknown filter " + f[0]);
                }
                Criterion c = new Criterion();
                c.name = f[1];
                c.selected = Boolean.parseBoolean(at(f, 2, "false"));
                c.layers.addAll(ints(at(f, 3, "")));
                fi.criteria.add(c);
                break;
            }
            case "prim": {
                Prim p = new Prim();
                p.id = Integer.parseInt(f[0]);
                p.oid = Integer.parseInt(at(f, 1, "-1"));
                p.type = at(f, 2, "SEGMENT");
                p.layer = Integer.parseInt(at(f, 3, "-1"));
                p.color = Integer.parseInt(at(f, 4, "-2"));
                List<String> flags = words(at(f, 5, ""));
                p.selected = flags.contains("selected");
                p.visible = !flags.contains("hidden");
                p.deleted = flags.contains("deleted");
                List<String> g = words(at(f, 6, ""));
                p.geometry = new double[g.size()];
                for (int i = 0; i < g.size(); i++) {
                    p.geometry[i] = Double.parseDouble(g.get(i));
                }
                prims.add(p);
                break;
            }
            case "pref": {
                Pref p = new Pref();
                p.handle = prefs.size() + 1;
                p.id = f[0];
                p.group = at(f, 1, "GENERAL");
                p.type = at(f, 2, "String");
                p.value = at(f, 3, "");
                p.defaultValue = p.value;
                p.name = at(f, 4, p.id);
                p.min = emptyToNull(at(f, 5, ""));
                p.max = emptyToNull(at(f, 6, ""));
                for (String v : at(f, 7, "").split(",")) {
                    if (!v.trim().isEmpty()) {
                        p.values.add(v.trim());
                    }
                }
                List<String> flags = words(at(f, 8, ""));
                p.editable = !flags.contains("readonly");
                p.hidden = flags.contains("hidden");
                p.expert = flags.contains("expert");
                p.directory = flags.contains("directory");
                p.supportsDefault = !flags.contains("nodefault");
                p.description = at(f, 9, "");
                prefs.add(p);
                break;
            }
            case "opnature": {
                OpNature n = new OpNature();
                n.id = Integer.parseInt(f[0]);
                n.name = f[1];
                opNatures.add(n);
                break;
            }
            case "qualification": {
                OpNature n = opNature(Integer.parseInt(f[0]));
                if (n == null) {
                    throw new IllegalArgumentException("unknown operation nature " + f[0]);
                }
                n.qualifications.add(f[1]);
                break;
            }
            default:
                others.computeIfAbsent(keyword, k -> new ArrayList<>()).add(f);
        }
    }

    private static String at(String[] f, int i, String def) {
        return (i < f.length && !f[i].isEmpty()) ? f[i] : def;
    }

    private static String emptyToNull(String s) {
        return s.isEmpty() ? null : s;
    }

    /** Whitespace or comma separated words; "-" alone means none. */
    private static List<String> words(String s) {
        List<String> r = new ArrayList<>();
        for (String w : s.split("[\\s,]+")) {
            if (!w.isEmpty() && !w.equals("-")) {
                r.add(w);
            }
        }
        return r;
    }

    private static List<Integer> ints(String s) {
        List<Integer> r = new ArrayList<>();
        for (String w : words(s)) {
            r.add(Integer.valueOf(w));
        }
        return r;
    }

    // ------------------------------------------------------------------ lookups

    /** Fields of the lines of an unknown keyword (lower case), in file order; the list is live (add/remove allowed). */
    public List<String[]> lines(String keyword) {
        return others.computeIfAbsent(keyword.toLowerCase(), k -> new ArrayList<>());
    }

    /** First line of the keyword whose first field equals {@code first}, or null. */
    public String[] line(String keyword, String first) {
        for (String[] f : lines(keyword)) {
            if (f.length > 0 && f[0].equals(first)) {
                return f;
            }
        }
        return null;
    }

    public Layer layer(int number) {
        for (Layer l : layers) {
            if (l.number == number) {
                return l;
            }
        }
        return null;
    }

    /** The model layer of a handle (null for null or an unknown number). */
    public Layer layer(NLayer nLayer) {
        return nLayer == null ? null : layer(nLayer.getId());
    }

    /** The layers not deleted, in file order. */
    public List<Layer> liveLayers() {
        List<Layer> r = new ArrayList<>();
        for (Layer l : layers) {
            if (!l.deleted) {
                r.add(l);
            }
        }
        return r;
    }

    /** A free layer number (above every number used). */
    public int nextLayerNumber() {
        int n = 0;
        for (Layer l : layers) {
            n = Math.max(n, l.number);
        }
        return n + 1;
    }

    public Group group(String name) {
        for (Group g : groups) {
            if (g.name.equals(name)) {
                return g;
            }
        }
        return null;
    }

    public Filter filter(String name) {
        for (Filter f : filters) {
            if (f.name.equals(name)) {
                return f;
            }
        }
        return null;
    }

    public Prim prim(int id) {
        for (Prim p : prims) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The model primitive of a handle (handle1 is the primitive id). */
    public Prim prim(NPrimitive nPrimitive) {
        return nPrimitive == null ? null : prim(nPrimitive.getHandle1());
    }

    public int nextPrimId() {
        int n = 0;
        for (Prim p : prims) {
            n = Math.max(n, p.id);
        }
        return n + 1;
    }

    public Pref pref(String id) {
        for (Pref p : prefs) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The model preference of a handle (handle1 is the position in the file, from 1). */
    public Pref pref(NPreference nPreference) {
        for (Pref p : prefs) {
            if (nPreference != null && nPreference.equals(nPreference(p))) {
                return p;
            }
        }
        return null;
    }

    public PaletteColor paletteColor(int index) {
        for (PaletteColor c : palette) {
            if (c.index == index) {
                return c;
            }
        }
        return null;
    }

    public OpNature opNature(int id) {
        for (OpNature n : opNatures) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    /** Adds a viewport id (a new one above those used) and returns it; the layers visible in the first viewport are visible in it. */
    public int addViewport() {
        int id = 0;
        for (int v : viewports) {
            id = Math.max(id, v);
        }
        id++;
        int first = viewports.isEmpty() ? -1 : viewports.get(0);
        viewports.add(id);
        for (Layer l : layers) {
            if (l.visibleIn.contains(first)) {
                l.visibleIn.add(id);
            }
        }
        return id;
    }

    // ------------------------------------------------------------------ handles

    private static final Map<List<Object>, Object> HANDLES = new HashMap<>();

    /**
     * Creates an object through its (private) constructor of the given parameter types, as the Ada host does through JNI.
     * Not cached.
     */
    public static <T> T create(Class<T> type, Class<?>[] parameterTypes, Object... args) {
        try {
            Constructor<T> c = type.getDeclaredConstructor(parameterTypes);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName() + Arrays.toString(args), e);
        }
    }

    /** Same as {@link #create} but cached: the same arguments give the same object. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T handle(Class<T> type, Class<?>[] parameterTypes, Object... args) {
        List<Object> key = new ArrayList<>();
        key.add(type);
        key.addAll(Arrays.asList(args));
        Object h = HANDLES.get(key);
        if (h == null) {
            h = create(type, parameterTypes, args);
            HANDLES.put(key, h);
        }
        return (T) h;
    }

    public static NClass nClass(int id) {
        return handle(NClass.class, new Class<?>[] { int.class }, id);
    }

    public static NProject nProject(int id) {
        return handle(NProject.class, new Class<?>[] { int.class }, id);
    }

    public static NViewport nViewport(NClass nClass, int id) {
        return handle(NViewport.class, new Class<?>[] { NClass.class, int.class }, nClass, id);
    }

    public static NLayer nLayer(int number) {
        return handle(NLayer.class, new Class<?>[] { int.class }, number);
    }

    public static NPrimitive nPrimitive(NProject nProject, int h1, int h2) {
        return handle(NPrimitive.class, new Class<?>[] { NProject.class, int.class, int.class }, nProject, h1, h2);
    }

    public static NPreference nPreference(int h1, int h2) {
        return handle(NPreference.class, new Class<?>[] { int.class, int.class }, h1, h2);
    }

    public static NColor nColor(int id) {
        return handle(NColor.class, new Class<?>[] { int.class }, id);
    }

    // handles of this model's items

    public NClass nClass() {
        return nClass(classId);
    }

    public NProject project() {
        return nProject(projectId);
    }

    public NViewport viewport(int id) {
        return nViewport(nClass(), id);
    }

    /** The first viewport of the model. */
    public NViewport viewport() {
        return viewport(viewports.get(0));
    }

    public NLayer nLayer(Layer l) {
        return l == null ? null : nLayer(l.number);
    }

    public NPrimitive nPrimitive(Prim p) {
        return nPrimitive(project(), p.id, 0);
    }

    public NPreference nPreference(Pref p) {
        return nPreference(p.handle, 0);
    }

    /** Handles of the primitives not deleted of a layer. */
    public List<NPrimitive> primsOfLayer(int layer) {
        List<NPrimitive> r = new ArrayList<>();
        for (Prim p : prims) {
            if (p.layer == layer && !p.deleted) {
                r.add(nPrimitive(p));
            }
        }
        return r;
    }
}
