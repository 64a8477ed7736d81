/*
 * STAND-IN for the Ada host (the Junon CAD kernel): the natives of JunonR2LayImpl (operation natures of the layers
 * and their qualifications), answered from the model's "opnature"/"qualification" lines and the "opnat" lines of the
 * operations graph (see TabCouchesHost).
 */
package junonhost;

import java.lang.reflect.Field;
import java.util.List;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NPrimitiveCode;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NR2QualificationType;

public final class R2LayHost {

    /** Id of a qualification: nature id * QUALIF_STEP + position of the qualification in its nature. */
    static final int QUALIF_STEP = 100;

    private R2LayHost() {
    }

    static int qualificationId(NR2QualificationType qualification) {
        try {
            Field id = NR2QualificationType.class.getDeclaredField("id");
            id.setAccessible(true);
            return id.getInt(qualification);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The operation nature of a layer (-1 for no layer). */
    public static int getLayOpNature(NProject _iProj, NLayer _iLay) {
        return _iLay == null ? -1 : TabCouchesHost.opNature(_iLay.getId());
    }

    public static void setLayOpNature(NProject _iProj, NLayer _iLay, int _iOpNat) {
        TabCouchesHost.setOpNature(_iLay.getId(), _iOpNat);
        Model.get().modified = true;
    }

    public static String getOpNatureName(int _iOpNat) {
        Model.OpNature n = Model.get().opNature(_iOpNat);
        return n == null ? Integer.toString(_iOpNat) : n.name;
    }

    /** An external contour is a composite curve of the layer. */
    public static boolean containsContourExt(NProject _iProj, NLayer _iLayer) {
        for (Model.Prim p : Model.get().prims) {
            if (p.layer == _iLayer.getId() && !p.deleted && NPrimitiveCode.COMPOSITE_CURVE.name().equals(p.type)) {
                return true;
            }
        }
        return false;
    }

    /** A layer holds a part when it holds an external contour. */
    public static boolean containsPart(NProject _iProj, NLayer _iLayer) {
        return containsContourExt(_iProj, _iLayer);
    }

    public static int[] getOpNatures() {
        return Model.get().opNatures.stream().mapToInt(n -> n.id).toArray();
    }

    public static NR2QualificationType[] getQualifications(int _iOpNat) {
        Model.OpNature n = Model.get().opNature(_iOpNat);
        if (n == null) {
            return new NR2QualificationType[0];
        }
        List<String> names = n.qualifications;
        NR2QualificationType[] r = new NR2QualificationType[names.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = Model.handle(NR2QualificationType.class, new Class<?>[] {int.class, String.class},
                    _iOpNat * QUALIF_STEP + i, names.get(i));
        }
        return r;
    }
}
