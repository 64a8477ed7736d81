/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * Plays com.solsadex.junon.impl.JunonPropImpl over junonhost.Model:
 * - the properties of the running animation (handles made by AnimCurrentHost.getNProperty, from the model's
 *   "animprop" lines);
 * - the properties of a primitive: its colour (NColor) and its layer (layer number).
 * Model file lines read here (README):
 *   propbounds <signature> | <min> | <max>          bounds of an animation property
 *   propicons <signature> | <icon name a,b,c>        icon names of the values of a Discrete animation property
 */
package junonhost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NProperty;
import com.solsadex.junon.shared.NPropertyGroup;
import com.solsadex.junon.shared.NViewport;

public final class PropHost {

    /** handle2 of the properties of a primitive (AnimCurrentHost uses -1 for the animation's). */
    private static final int PRIMITIVE_PROPERTY = -2;
    private static final int COLOR = 0;
    private static final int LAYER = 1;
    private static final String[] PRIMITIVE_PROPERTY_NAMES = { "Colour", "Layer" };

    private PropHost() {
    }

    private static boolean isPrimitiveProperty(NProperty p) {
        return p.getHandle2() == PRIMITIVE_PROPERTY;
    }

    private static AnimCurrentHost.AnimProp anim(NProperty p) {
        return AnimCurrentHost.animProperty(p);
    }

    public static boolean areNPropertyValuesComputedByIntersection(NProject project, NPrimitive primitive,
            NViewport viewport, NProperty property) {
        return false;
    }

    public static String getNPropertyGroupName(NPropertyGroup group) {
        String n = group.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    /** The properties of a primitive: its colour and its layer. */
    public static NProperty[] getNProperties(NClass nClass, NProject project, NPrimitive primitive,
            NPrimitive[] primitives, NViewport viewport) {
        if (Model.get().prim(primitive) == null) {
            return new NProperty[0];
        }
        NProperty[] r = new NProperty[PRIMITIVE_PROPERTY_NAMES.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = Model.handle(NProperty.class,
                    new Class<?>[] { NClass.class, NProject.class, NPrimitive.class, NViewport.class, int.class, int.class },
                    nClass, project, primitive, viewport, i, PRIMITIVE_PROPERTY);
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    public static Class<Object> getNPropertyValueType(NProject project, NViewport viewport, NProperty property) {
        if (isPrimitiveProperty(property)) {
            return (Class<Object>) (Class<?>) (property.getHandle1() == COLOR ? NColor.class : Integer.class);
        }
        AnimCurrentHost.AnimProp a = anim(property);
        return a == null ? null : (Class<Object>) a.valueType();
    }

    public static String getNPropertyName(NProperty property) {
        if (isPrimitiveProperty(property)) {
            return PRIMITIVE_PROPERTY_NAMES[property.getHandle1()];
        }
        AnimCurrentHost.AnimProp a = anim(property);
        return a == null ? null : a.name;
    }

    public static NPropertyGroup getNPropertyGroup(NProperty property) {
        return NPropertyGroup.GENERAL;
    }

    public static Object getNPropertyValue(NProject project, NPrimitive primitive, NViewport viewport,
            NProperty property) {
        if (isPrimitiveProperty(property)) {
            Model.Prim p = Model.get().prim(primitive);
            if (p == null) {
                return null;
            }
            return property.getHandle1() == COLOR ? Model.nColor(p.color) : Integer.valueOf(p.layer);
        }
        AnimCurrentHost.AnimProp a = anim(property);
        return a == null ? null : a.value;
    }

    public static Object[] getNPropertyValues(NProject project, NPrimitive primitive, NViewport viewport,
            NProperty property) {
        if (isPrimitiveProperty(property)) {
            if (property.getHandle1() == LAYER) {
                List<Object> numbers = new ArrayList<>();
                for (Model.Layer l : Model.get().liveLayers()) {
                    numbers.add(l.number);
                }
                return numbers.toArray();
            }
            return null;
        }
        AnimCurrentHost.AnimProp a = anim(property);
        return a == null ? null : a.discreteValues();
    }

    /** Bounds of an animation property, from its "propbounds" line; none for the others. */
    @SuppressWarnings("rawtypes")
    public static Comparable[] getNPropertyBounds(NProject project, NPrimitive primitive, NViewport viewport,
            NProperty property) {
        AnimCurrentHost.AnimProp a = anim(property);
        String[] line = a == null ? null : Model.get().line("propbounds", a.signature);
        if (line == null) {
            return null;
        }
        return new Comparable[] { (Comparable) a.parse(line[1]), (Comparable) a.parse(line[2]) };
    }

    /** No property of the stand-in is a button. */
    public static String getNPropertyButtonText(NProject project, NViewport viewport, NProperty property) {
        return null;
    }

    /** Icon names of the values of a discrete property: its "propicons" line, else the blank icon for each. */
    public static String[] getNPropertyIconNames(NProject project, NPrimitive primitive, NViewport viewport,
            NProperty property) {
        AnimCurrentHost.AnimProp a = anim(property);
        if (a == null || a.discreteValues() == null) {
            return null;
        }
        String[] line = Model.get().line("propicons", a.signature);
        String[] names = new String[a.values.size()];
        Arrays.fill(names, "EMPTY");
        if (line != null && line.length > 1) {
            String[] given = line[1].split("\\s*,\\s*");
            System.arraycopy(given, 0, names, 0, Math.min(given.length, names.length));
        }
        return names;
    }

    public static String getNPropertyNameIconName(NProject project, NPrimitive primitive, NViewport viewport,
            NProperty property) {
        return null;
    }

    /** The target primitive's value of the property goes to the primitives given (see NProperty.inherit). */
    public static void inherit(NProperty property, NProject project, NPrimitive[] destinations, NViewport viewport,
            NProject sourceProject, NPrimitive source, NViewport sourceViewport) {
        Object value = getNPropertyValue(sourceProject, source, sourceViewport, property);
        if (value != null) {
            setNPropertyValue(project, destinations, viewport, property, value);
        }
    }

    public static boolean isNPropertyEditable(NProperty property) {
        return isPrimitiveProperty(property) || anim(property) != null;
    }

    public static boolean isNPropertyHeritable(NProperty property) {
        return isPrimitiveProperty(property);
    }

    public static void setNPropertyValue(NProject project, NPrimitive[] primitives, NViewport viewport,
            NProperty property, Object value) {
        if (!isPrimitiveProperty(property)) {
            AnimCurrentHost.AnimProp a = anim(property);
            if (a != null) {
                a.value = value;
            }
            return;
        }
        List<Model.Prim> prims = new ArrayList<>();
        List<Integer> before = new ArrayList<>();
        for (NPrimitive np : primitives) {
            Model.Prim p = Model.get().prim(np);
            if (p != null) {
                prims.add(p);
                before.add(property.getHandle1() == COLOR ? p.color : p.layer);
            }
        }
        int after = value instanceof NColor ? ((NColor) value).getId() : ((Number) value).intValue();
        Runnable redo = () -> prims.forEach(p -> {
            if (property.getHandle1() == COLOR) {
                p.color = after;
            } else {
                p.layer = after;
            }
        });
        redo.run();
        Model.get().modified = true;
        UndoHost.record(PRIMITIVE_PROPERTY_NAMES[property.getHandle1()], () -> {
            for (int i = 0; i < prims.size(); i++) {
                if (property.getHandle1() == COLOR) {
                    prims.get(i).color = before.get(i);
                } else {
                    prims.get(i).layer = before.get(i);
                }
            }
        }, redo);
    }
}
