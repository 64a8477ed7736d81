/*
 * STAND-IN for the Ada host: the natives of JunonPrefImpl (preferences), answered from the preferences of the
 * model file (junonhost.Model). A value set here is what the getter answers next.
 */
package junonhost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPreferenceGroup;
import com.solsadex.util.standalone.BasicPluginManagement;

public final class PrefHost {

    /** Prefix of a path under the application directory, as simplifyPath writes it. */
    private static final String APP_DIR_VARIABLE = "%APP_DIR%";

    private PrefHost() {
    }

    private static Model.Pref pref(NPreference preference) {
        Model.Pref p = Model.get().pref(preference);
        if (p == null) {
            throw new IllegalArgumentException("unknown preference " + preference);
        }
        return p;
    }

    public static NPreference[] getNPreferences() {
        List<NPreference> r = new ArrayList<>();
        for (Model.Pref p : Model.get().prefs) {
            r.add(Model.get().nPreference(p));
        }
        return r.toArray(new NPreference[0]);
    }

    public static NPreference lookup(String prefPath) {
        Model.Pref p = Model.get().pref(prefPath);
        return p == null ? null : Model.get().nPreference(p);
    }

    public static boolean isNPreferenceEditable(NPreference preference) {
        return pref(preference).editable;
    }

    public static boolean isNPreferenceDirectory(NPreference preference) {
        return pref(preference).directory;
    }

    public static boolean isNPreferenceHidden(NPreference preference) {
        return pref(preference).hidden;
    }

    public static boolean isNPreferenceExpert(NPreference preference) {
        return pref(preference).expert;
    }

    public static NPreferenceGroup getNPreferenceGroup(NPreference preference) {
        return NPreferenceGroup.valueOf(pref(preference).group);
    }

    /** The label of a group: a line {@code prefgroup <GROUP> | <label>} of the model file, else the group's name. */
    public static String getNPreferenceGroupName(NPreferenceGroup group) {
        String[] line = Model.get().line("prefgroup", group.name());
        return line != null && line.length > 1 ? line[1] : group.name();
    }

    public static String getNPreferenceDescription(NPreference preference) {
        return pref(preference).description;
    }

    public static String getNPreferenceName(NPreference preference) {
        return pref(preference).name;
    }

    @SuppressWarnings("unchecked")
    public static Class<Object> getNPreferenceValueType(NPreference preference) {
        return (Class<Object>) type(pref(preference).type);
    }

    public static Object getNPreferenceValue(NPreference preference) {
        Model.Pref p = pref(preference);
        return toObject(p.type, p.value);
    }

    /** The allowed values (a named reference), or null when any value is allowed. */
    public static Object[] getNPreferenceValues(NPreference preference) {
        Model.Pref p = pref(preference);
        if (p.values.isEmpty()) {
            return null;
        }
        Object[] r = new Object[p.values.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = toObject(p.type, p.values.get(i));
        }
        return r;
    }

    /** {min, max}, or null without bounds. */
    public static Comparable<?>[] getNPreferenceBounds(NPreference preference) {
        Model.Pref p = pref(preference);
        if (p.min == null || p.max == null) {
            return null;
        }
        return new Comparable<?>[] { (Comparable<?>) toObject(p.type, p.min), (Comparable<?>) toObject(p.type, p.max) };
    }

    public static Object getNPreferenceDefaultValue(NPreference preference) {
        Model.Pref p = pref(preference);
        return p.supportsDefault ? toObject(p.type, p.defaultValue) : null;
    }

    public static boolean supportsNPreferenceDefaultValue(NPreference preference) {
        return pref(preference).supportsDefault;
    }

    /** The icon of a preference: a line {@code prefIcon <id> | <icon name>} of the model file, else null. */
    public static String getNPreferenceNameIconName(NPreference preference) {
        String[] line = Model.get().line("preficon", pref(preference).id);
        return line != null && line.length > 1 ? line[1] : null;
    }

    /** A path under the application directory is written relative to %APP_DIR%. */
    public static String simplifyPath(String path) {
        String app = BasicPluginManagement.getInstance().getApplicationDirectory();
        if (path != null && app != null && path.startsWith(app)) {
            return APP_DIR_VARIABLE + path.substring(app.length());
        }
        return path;
    }

    public static String unsimplifyPath(String path) {
        String app = BasicPluginManagement.getInstance().getApplicationDirectory();
        if (path != null && app != null && path.startsWith(APP_DIR_VARIABLE)) {
            return app + path.substring(APP_DIR_VARIABLE.length());
        }
        return path;
    }

    public static void setNPreferenceValue(NPreference preference, Object value) {
        Model.Pref p = pref(preference);
        if (!p.editable) {
            throw new IllegalStateException("preference " + p.id + " is read-only");
        }
        p.value = toText(value);
    }

    // ------------------------------------------------------------------ conversions

    private static Class<?> type(String type) {
        switch (type) {
            case "Boolean":
                return Boolean.class;
            case "Integer":
                return Integer.class;
            case "Double":
                return Double.class;
            case "File":
                return File.class;
            case "NColor":
                return NColor.class;
            case "String":
                return String.class;
            default:
                throw new IllegalArgumentException("unknown preference type " + type);
        }
    }

    private static Object toObject(String type, String text) {
        if (text == null) {
            return null;
        }
        switch (type) {
            case "Boolean":
                return Boolean.valueOf(text);
            case "Integer":
                return Integer.valueOf(text);
            case "Double":
                return Double.valueOf(text);
            case "File":
                return new File(text);
            case "NColor":
                return Model.nColor(Integer.parseInt(text));
            default:
                return text;
        }
    }

    private static String toText(Object value) {
        if (value instanceof NColor) {
            return Integer.toString(((NColor) value).getId());
        }
        if (value instanceof File) {
            return ((File) value).getPath();
        }
        return value == null ? null : value.toString();
    }
}
