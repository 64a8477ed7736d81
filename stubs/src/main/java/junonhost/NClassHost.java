/*
 * STAND-IN for the Ada host: the natives of JunonNClassImpl, answered from the model file (junonhost.Model).
 */
package junonhost;

import java.awt.Color;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NProject;

public final class NClassHost {

    private NClassHost() {
    }

    /** The main project of the model's class; null for a class the host does not know (or closed). */
    public static NProject getMainProject(NClass nClass) {
        Model m = Model.get();
        return nClass.getId() == m.classId && !DocumentHost.CLOSED.contains(nClass.getId()) ? m.project() : null;
    }

    public static Color getTileColor(NClass nClass) {
        return Model.get().tileColor;
    }
}
