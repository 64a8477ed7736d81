/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * Answers the natives of com.solsadex.junon.impl.JunonAnimCurrentImpl: it runs the animation started by
 * AnimHost (points, primitives, actions, validation) on the model of junonhost.Model, and calls back the
 * Java side as the host does (JunonAnimListenerHub, PrimitiveNotifier, NInfoDisplayer, NInputAsker,
 * JunonConstantIHMManager). The state of the running animation is kept in the static fields below.
 *
 * Model file lines read here (README): the properties of the animations,
 *   animprop <signature (NLTPropIdentifier name)> | <Linear|Angular|Double|String|NColor|Boolean|Discrete> | <value> | <values a,b,c (Discrete)> | <display name>
 * and written here: the text of the created TEXT primitives,
 *   text <primitive id> | <text>
 */
package junonhost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.solsadex.basic.number.AngularBigDecimal;
import com.solsadex.basic.number.LinearBigDecimal;
import com.solsadex.junon.JunonConstants;
import com.solsadex.junon.PointerState;
import com.solsadex.junon.animation.JunonAnimListenerHub;
import com.solsadex.junon.shared.AnimActionType;
import com.solsadex.junon.shared.AnimationPhase;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NDiscretePropertyValue;
import com.solsadex.junon.shared.NInfoDisplayer;
import com.solsadex.junon.shared.NInputAsker;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NPropIdentifierIF;
import com.solsadex.junon.shared.NProperty;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.shared.NViewportEnv;
import com.solsadex.junon.shared.PrimitiveNotifier;
import com.solsadex.junon.swing.JunonConstantIHMManager;

public final class AnimCurrentHost {

    /** Actions offered while an animation runs (pop-up menu of the viewer). */
    public static final String VALIDATE = "VALIDATE";
    public static final String UNDO_LAST_POINT = "UNDO_LAST_POINT";
    public static final String CANCEL = "CANCEL";

    /** A property of the animations, from an {@code animprop} line of the model file. */
    public static final class AnimProp {
        public final String signature;
        /** Linear, Angular, Double, String, NColor, Boolean or Discrete. */
        public final String type;
        public final String name;
        /** The labels of a Discrete property. */
        public final List<String> values = new ArrayList<>();
        /** The current value (LinearBigDecimal, AngularBigDecimal, Double, String, NColor, Boolean, NDiscretePropertyValue). */
        public Object value;

        AnimProp(String[] f) {
            signature = f[0];
            type = f.length > 1 ? f[1] : "String";
            if (f.length > 3 && !f[3].isEmpty() && !"-".equals(f[3])) {
                values.addAll(Arrays.asList(f[3].split("\\s*,\\s*")));
            }
            name = f.length > 4 && !f[4].isEmpty() ? f[4] : signature;
            value = f.length > 2 ? parse(f[2]) : null;
        }

        /** The text of the model file as a value of this property's type. */
        public Object parse(String text) {
            switch (type) {
                case "Linear":
                    return new LinearBigDecimal(Double.valueOf(text));
                case "Angular":
                    return new AngularBigDecimal(Double.valueOf(text));
                case "Double":
                    return Double.valueOf(text);
                case "NColor":
                    return Model.nColor(Integer.parseInt(text));
                case "Boolean":
                    return Boolean.valueOf(text);
                case "Discrete":
                    return discreteValue(values.indexOf(text));
                default:
                    return text;
            }
        }

        /** The values of a Discrete property, else null. */
        public Object[] discreteValues() {
            if (!"Discrete".equals(type)) {
                return null;
            }
            Object[] r = new Object[values.size()];
            for (int i = 0; i < r.length; i++) {
                r[i] = discreteValue(i);
            }
            return r;
        }

        private Object discreteValue(int position) {
            if (position < 0) {
                throw new IllegalArgumentException(signature + ": not one of " + values);
            }
            return Model.handle(NDiscretePropertyValue.class, new Class<?>[] { String.class, int.class },
                    values.get(position), position);
        }

        public Class<?> valueType() {
            switch (type) {
                case "Linear":
                    return LinearBigDecimal.class;
                case "Angular":
                    return AngularBigDecimal.class;
                case "Double":
                    return Double.class;
                case "NColor":
                    return NColor.class;
                case "Boolean":
                    return Boolean.class;
                case "Discrete":
                    return NDiscretePropertyValue.class;
                default:
                    return String.class;
            }
        }
    }

    // ------------------------------------------------------------ state of the running animation

    /** The AnimActionType name of the running animation, null when none runs. */
    static String running;
    static int classId;
    static String description;
    static float step;
    static final List<NPoint> points = new ArrayList<>();
    static final List<Integer> primIds = new ArrayList<>();
    /** The user construction plane (PCU): origin x, origin y, angle of its x axis (radians). */
    static final double[] ucs = { 0, 0, 0 };

    private static Model propsModel;
    private static final Map<String, AnimProp> PROPS = new LinkedHashMap<>();
    private static final Map<NProperty, AnimProp> PROPS_BY_HANDLE = new IdentityHashMap<>();

    private AnimCurrentHost() {
    }

    // ------------------------------------------------------------ API for the other host classes

    /** The animation property behind an NProperty handle made by getNProperty, else null (for PropHost). */
    public static AnimProp animProperty(NProperty nProperty) {
        return PROPS_BY_HANDLE.get(nProperty);
    }

    /** A point of the user construction plane (set by the PCU animations) in world coordinates. */
    public static NPoint ucsToWcs(NPoint p) {
        double c = Math.cos(ucs[2]);
        double s = Math.sin(ucs[2]);
        return new NPoint(ucs[0] + p.x * c - p.y * s, ucs[1] + p.x * s + p.y * c, p.z);
    }

    /** The name of the running animation (AnimActionType name), or null. */
    public static String runningAnimation() {
        return running;
    }

    /** Starts an animation (called by AnimHost); a running one is cancelled first. */
    static void start(String type, String pDescription, int pClassId, float pStep) {
        AnimActionType actionType = AnimActionType.valueOf(type);
        if (running != null) {
            cancelAnimation();
        }
        running = type;
        description = pDescription;
        classId = pClassId;
        step = pStep;
        points.clear();
        primIds.clear();
        if (actionType == AnimActionType.TRANSLATION) {
            for (Model.Prim p : Model.get().prims) {
                if (p.selected && !p.deleted) {
                    primIds.add(p.id);
                }
            }
        }
        JunonAnimListenerHub.fireAnimChanged(actionType, AnimationPhase.START);
        if (actionType == AnimActionType.CERCLE_RAYON_CENTRE) {
            NInputAsker.startInput();
        }
    }

    // ------------------------------------------------------------ natives of JunonAnimCurrentImpl

    public static boolean isAnimationStarted(NClass nClass) {
        return running != null && nClass.getId() == classId;
    }

    public static String[] getActionNames() {
        if (running == null) {
            return new String[0];
        }
        return isOpenEnded() ? new String[] { VALIDATE, UNDO_LAST_POINT, CANCEL }
                : new String[] { UNDO_LAST_POINT, CANCEL };
    }

    public static boolean isActionEnabled(String actionName) {
        if (running == null) {
            return false;
        }
        switch (actionName) {
            case VALIDATE:
                return isOpenEnded() && points.size() >= 2;
            case UNDO_LAST_POINT:
                return !points.isEmpty();
            case CANCEL:
                return true;
            default:
                return false;
        }
    }

    public static int executeAction(String actionName) {
        if (!isActionEnabled(actionName)) {
            return JunonConstants.STATUS_NO_CHANGE;
        }
        switch (actionName) {
            case VALIDATE:
                validateAnimation(false);
                return JunonConstants.STATUS_VALIDATED;
            case UNDO_LAST_POINT:
                points.remove(points.size() - 1);
                return JunonConstants.STATUS_CHANGED;
            default:
                return cancelAnimation();
        }
    }

    public static String getNextAwaitedInput() {
        if (running == null) {
            return "NONE";
        }
        switch (AnimActionType.valueOf(running)) {
            case COTATION_LINEAIRE_PARALLELE_SEGMENT:
            case PCU_SUR_ENTITE:
            case TRANSLATION:
                return primIds.isEmpty() ? "PRIMITIVE" : "POINT";
            default:
                return "POINT";
        }
    }

    public static int cancelAnimation() {
        if (running == null) {
            return JunonConstants.STATUS_NO_CHANGE;
        }
        String type = running;
        running = null;
        points.clear();
        primIds.clear();
        JunonAnimListenerHub.fireAnimChanged(AnimActionType.valueOf(type), AnimationPhase.CANCEL);
        return JunonConstants.STATUS_CANCELED;
    }

    public static int sendPointToAnimation(NPoint pointInWCS, NViewport nViewport) {
        if (running == null || !"POINT".equals(getNextAwaitedInput())) {
            return JunonConstants.STATUS_NO_CHANGE;
        }
        return addPoint(pointInWCS);
    }

    public static int updateAnimation(NViewportEnv env) {
        if (running == null) {
            return JunonConstants.STATUS_NO_CHANGE;
        }
        PointerState state = PointerState.values()[env.getPointerStateId()];
        NPoint p = AnimHost.toWorld(env.getNViewport(), env.getCursorPosition());
        AnimActionType type = AnimActionType.valueOf(running);
        switch (state) {
            case PRESSED:
                return sendPointToAnimation(p, env.getNViewport());
            case DRAGGING:
                if (type == AnimActionType.MAIN_LEVEE && !points.isEmpty()
                        && distance(points.get(points.size() - 1), p) >= Math.max(step, 1e-9)) {
                    points.add(p);
                    return JunonConstants.STATUS_CHANGED;
                }
                return JunonConstants.STATUS_NO_CHANGE;
            case MOVING:
                if ((type == AnimActionType.MESURE || type == AnimActionType.MESURE_2_POINTS_COORDS) && points.size() == 1) {
                    NInfoDisplayer.setValue((float) distance(points.get(0), p));
                }
                return JunonConstants.STATUS_NO_CHANGE;
            default:
                return JunonConstants.STATUS_NO_CHANGE;
        }
    }

    public static int sendCallbackInvitation(NViewport nViewport) {
        // no animation of the stand-in waits for a callback
        return JunonConstants.STATUS_NO_CHANGE;
    }

    public static int sendPrimToAnimation(NPrimitive nPrimitive, NViewportEnv env) {
        if (running == null || !"PRIMITIVE".equals(getNextAwaitedInput())) {
            return JunonConstants.STATUS_NO_CHANGE;
        }
        Model.Prim prim = Model.get().prim(nPrimitive);
        boolean twoPoints = prim != null && !isCircle(prim) && prim.geometry.length >= 4;
        if (prim == null || prim.deleted || (AnimActionType.valueOf(running) != AnimActionType.TRANSLATION && !twoPoints)) {
            return JunonConstants.STATUS_IN_ERROR; // the plane and the dimension rest on the first two points of a line
        }
        primIds.add(prim.id);
        return AnimActionType.valueOf(running) == AnimActionType.PCU_SUR_ENTITE
                ? JunonConstants.STATUS_READY_TO_VALIDATE : JunonConstants.STATUS_CHANGED;
    }

    /** Ends the animation with its result in the model; in restart mode the same animation starts again. */
    public static void validateAnimation(boolean restartMode) {
        if (running == null) {
            return;
        }
        AnimActionType type = AnimActionType.valueOf(running);
        apply(type);
        points.clear();
        primIds.clear();
        if (!restartMode) {
            running = null;
        }
        JunonAnimListenerHub.fireAnimChanged(type, AnimationPhase.END);
        if (restartMode) {
            JunonAnimListenerHub.fireAnimChanged(type, AnimationPhase.START);
        }
    }

    public static NProperty getNProperty(NClass nClass, NViewport nViewport, NPropIdentifierIF propId) {
        AnimProp prop = props().get(propId.getSignature());
        if (prop == null) {
            return null;
        }
        // handle1 = index of the property, handle2 = -1: a property of the animation, not of a primitive
        int index = new ArrayList<>(PROPS.keySet()).indexOf(prop.signature);
        NProperty nProperty = Model.handle(NProperty.class,
                new Class<?>[] { NClass.class, NProject.class, NPrimitive.class, NViewport.class, int.class, int.class },
                nClass, Model.get().project(), null, nViewport, index, -1);
        PROPS_BY_HANDLE.put(nProperty, prop);
        return nProperty;
    }

    /** The animation properties of the current model (read again when another model is loaded). */
    private static Map<String, AnimProp> props() {
        Model m = Model.get();
        if (propsModel != m) {
            propsModel = m;
            PROPS.clear();
            PROPS_BY_HANDLE.clear();
            for (String[] f : m.lines("animprop")) {
                PROPS.put(f[0], new AnimProp(f));
            }
        }
        return PROPS;
    }

    // ------------------------------------------------------------ the animations

    private static boolean isOpenEnded() {
        AnimActionType type = AnimActionType.valueOf(running);
        return type == AnimActionType.MAIN_LEVEE || type == AnimActionType.COURBE_SUR_SURFACE;
    }

    /** Points an animation needs before it is ready to validate (0: open-ended, validated by the VALIDATE action). */
    private static int pointsNeeded(AnimActionType type) {
        switch (type) {
            case MAIN_LEVEE:
            case COURBE_SUR_SURFACE:
                return 0;
            case CARACTERES_HORIZONTAUX:
            case CERCLE_RAYON_CENTRE:
            case COTATION_LINEAIRE_PARALLELE_SEGMENT:
                return 1;
            case CERCLE_3_POINTS:
            case COTATION_LINEAIRE_PARALLELE_2_POINTS:
            case PCU_EN_3PTS:
                return 3;
            default:
                return 2;
        }
    }

    private static int addPoint(NPoint p) {
        AnimActionType type = AnimActionType.valueOf(running);
        points.add(p);
        int needed = pointsNeeded(type);
        if ((type == AnimActionType.CERCLE_3_POINTS || type == AnimActionType.PCU_EN_3PTS) && points.size() == 3
                && Math.abs(cross(points.get(0), points.get(1), points.get(2))) < 1e-9) {
            points.remove(2); // three aligned points: refused
            return JunonConstants.STATUS_IN_ERROR;
        }
        if (needed > 0 && points.size() >= needed) {
            return JunonConstants.STATUS_READY_TO_VALIDATE;
        }
        return JunonConstants.STATUS_CHANGED;
    }

    private static void apply(AnimActionType type) {
        Model m = Model.get();
        NClass nClass = Model.nClass(classId);
        NProject nProject = m.project();
        switch (type) {
            case SEGMENT:
                created(m, nProject, "SEGMENT", xy(points));
                break;
            case MAIN_LEVEE:
                created(m, nProject, "POLYLINE", xy(points));
                break;
            case COURBE_SUR_SURFACE:
                created(m, nProject, "CURVE", xy(points));
                break;
            case CERCLE_CENTRE_POINT:
                created(m, nProject, "ARC", circle(points.get(0), distance(points.get(0), points.get(1))));
                break;
            case CERCLE_RAYON_CENTRE:
                created(m, nProject, "ARC", circle(points.get(0), number(property("P_LT_CERCLE_RAYON"))));
                break;
            case CERCLE_3_POINTS: {
                NPoint c = circumCentre(points.get(0), points.get(1), points.get(2));
                created(m, nProject, "ARC", circle(c, distance(c, points.get(0))));
                break;
            }
            case COTATION_LINEAIRE_PARALLELE_2_POINTS:
                created(m, nProject, "DIMENSION", dimension(points.get(0), points.get(1), points.get(2)));
                break;
            case COTATION_LINEAIRE_PARALLELE_SEGMENT: {
                double[] g = m.prim(primIds.get(0)).geometry;
                created(m, nProject, "DIMENSION",
                        dimension(new NPoint(g[0], g[1], 0), new NPoint(g[2], g[3], 0), points.get(0)));
                break;
            }
            case CARACTERES_HORIZONTAUX: {
                Model.Prim prim = created(m, nProject, "TEXT", xy(points));
                Object text = property("P_LT_SAISIE_TEXTE");
                Object color = property("P_LT_COULEUR");
                if (color != null) {
                    prim.color = ((NColor) color).getId();
                }
                m.lines("text").add(new String[] { String.valueOf(prim.id), text == null ? "" : text.toString() });
                break;
            }
            case TRANSLATION: {
                double dx = points.get(1).x - points.get(0).x;
                double dy = points.get(1).y - points.get(0).y;
                List<NPrimitive> moved = new ArrayList<>();
                for (int id : primIds) {
                    Model.Prim prim = m.prim(id);
                    for (int i = 0; i + 1 < (isCircle(prim) ? 2 : prim.geometry.length); i += 2) {
                        prim.geometry[i] += dx;
                        prim.geometry[i + 1] += dy;
                    }
                    moved.add(m.nPrimitive(prim));
                }
                m.modified = true;
                PrimitiveNotifier.primitivesModified(nClass, nProject, moved.toArray(new NPrimitive[0]));
                break;
            }
            case PCU_EN_3PTS:
                setUcs(points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y);
                break;
            case PCU_SUR_ENTITE: {
                double[] g = m.prim(primIds.get(0)).geometry;
                setUcs(g[0], g[1], g[2], g[3]);
                break;
            }
            case MESURE: {
                float d = (float) distance(points.get(0), points.get(1));
                NInfoDisplayer.setValue(d);
                JunonConstantIHMManager.append(nClass, type.getDescription(), d);
                break;
            }
            case MESURE_2_POINTS_COORDS: {
                NPoint a = points.get(0);
                NPoint b = points.get(1);
                float d = (float) distance(a, b);
                NInfoDisplayer.setValue(d, (float) a.x, (float) a.y, (float) b.x, (float) b.y);
                JunonConstantIHMManager.append(nClass, type.getDescription(), d);
                break;
            }
            default:
                throw new IllegalStateException("not an animation of the host: " + type);
        }
    }

    private static Object property(String signature) {
        AnimProp p = props().get(signature);
        return p == null ? null : p.value;
    }

    private static double number(Object value) {
        if (value == null) {
            throw new IllegalStateException("no value for the animation property");
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    /** Adds a primitive on the current layer, by layer colour, and tells the Java side. */
    private static Model.Prim created(Model m, NProject nProject, String code, double[] geometry) {
        Model.Prim prim = new Model.Prim();
        prim.id = m.nextPrimId();
        prim.oid = -1;
        prim.type = code;
        prim.layer = m.currentLayer;
        prim.color = NColor.BY_LAYER_N_COLOR_ID;
        prim.geometry = geometry;
        m.prims.add(prim);
        m.modified = true;
        PrimitiveNotifier.primitivesCreated(nProject, new NPrimitive[] { m.nPrimitive(prim) });
        return prim;
    }

    private static void setUcs(double x0, double y0, double x1, double y1) {
        ucs[0] = x0;
        ucs[1] = y0;
        ucs[2] = Math.atan2(y1 - y0, x1 - x0);
    }

    private static double[] xy(List<NPoint> pts) {
        double[] g = new double[pts.size() * 2];
        for (int i = 0; i < pts.size(); i++) {
            g[2 * i] = pts.get(i).x;
            g[2 * i + 1] = pts.get(i).y;
        }
        return g;
    }

    private static boolean isCircle(Model.Prim p) {
        return "ARC".equals(p.type) || "ELLIPSE".equals(p.type);
    }

    /** A circle, as RenderHost draws it: centre x, centre y, radius. */
    private static double[] circle(NPoint c, double r) {
        return new double[] { c.x, c.y, r };
    }

    /** A parallel dimension of a-b placed through p: a, a', b', b. */
    private static double[] dimension(NPoint a, NPoint b, NPoint p) {
        double len = distance(a, b);
        double nx = -(b.y - a.y) / len;
        double ny = (b.x - a.x) / len;
        double off = (p.x - a.x) * nx + (p.y - a.y) * ny;
        return new double[] { a.x, a.y, a.x + nx * off, a.y + ny * off, b.x + nx * off, b.y + ny * off, b.x, b.y };
    }

    private static NPoint circumCentre(NPoint a, NPoint b, NPoint c) {
        double d = 2 * cross(a, b, c);
        double a2 = a.x * a.x + a.y * a.y;
        double b2 = b.x * b.x + b.y * b.y;
        double c2 = c.x * c.x + c.y * c.y;
        double ux = (a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d;
        double uy = (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d;
        return new NPoint(ux, uy, 0);
    }

    /** Twice the signed area of the triangle a b c (in the plane). */
    private static double cross(NPoint a, NPoint b, NPoint c) {
        return a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y);
    }

    private static double distance(NPoint a, NPoint b) {
        return Math.sqrt((b.x - a.x) * (b.x - a.x) + (b.y - a.y) * (b.y - a.y) + (b.z - a.z) * (b.z - a.z));
    }
}
