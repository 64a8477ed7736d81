/*
 * STAND-IN for the Ada host: the natives of JunonProImpl (projects and viewports), answered from the model file
 * (junonhost.Model).
 */
package junonhost;

import java.util.ArrayList;
import java.util.List;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;

public final class ProHost {

    /** Whether the host notifies project changes (ProjectNotifier) after a recorded change, see UndoHost. */
    static boolean stateChangeNotifierEnabled = true;
    /** How many times the external links were updated. */
    static int externalLinksUpdates;

    private ProHost() {
    }

    public static boolean isModified(NProject project) {
        return Model.get().modified;
    }

    /** The class of the model for its project, null for another project. */
    public static NClass getNClass(NProject project) {
        Model m = Model.get();
        return project != null && project.getId() == m.projectId ? m.nClass() : null;
    }

    public static NViewport[] getNViewports(NClass nClass) {
        Model m = Model.get();
        List<NViewport> r = new ArrayList<>();
        if (nClass != null && nClass.getId() == m.classId) {
            for (int id : m.viewports) {
                r.add(m.viewport(id));
            }
        }
        return r.toArray(new NViewport[0]);
    }

    public static NViewport addNViewport(NProject project, NClass nClass) {
        return Model.create(NViewport.class, new Class<?>[] { NClass.class, int.class }, nClass, Model.get().addViewport());
    }

    public static void dropNViewport(NViewport viewport) {
        Model m = Model.get();
        m.viewports.remove(Integer.valueOf(viewport.getId()));
        for (Model.Layer l : m.layers) {
            l.visibleIn.remove(viewport.getId());
        }
    }

    public static void updateExternalLinks(NProject project) {
        externalLinksUpdates++;
    }

    public static String getCurrentLinearUnit() {
        return Model.get().linearUnit;
    }

    public static void enableStateChangeNotifier(boolean enableNotifier) {
        stateChangeNotifierEnabled = enableNotifier;
    }
}
