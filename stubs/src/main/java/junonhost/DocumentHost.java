/*
 * STAND-IN for the Ada host: the natives of JunonDocumentImpl (closing the document, red-lining mode); the state is
 * kept here by class id.
 */
package junonhost;

import java.util.HashSet;
import java.util.Set;

import com.solsadex.junon.shared.NClass;

public final class DocumentHost {

    /** Classes closed, and classes in red-lining mode, by id. */
    static final Set<Integer> CLOSED = new HashSet<>();
    static final Set<Integer> RED_LINING = new HashSet<>();

    private DocumentHost() {
    }

    public static void closeDocument(NClass nClass) {
        CLOSED.add(nClass.getId());
        RED_LINING.remove(nClass.getId());
    }

    public static void startRedLiningMode(NClass nClass) {
        RED_LINING.add(nClass.getId());
    }

    public static void stopRedLiningMode(NClass nClass) {
        RED_LINING.remove(nClass.getId());
    }

    public static boolean isRedLiningStarted(NClass nClass) {
        return RED_LINING.contains(nClass.getId());
    }
}
