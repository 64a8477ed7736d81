/*
 * STAND-IN for the Ada host: the natives of JunonUndoImpl (recording undoable changes). A record keeps a copy of the
 * model's layers and primitives taken at its start; JunonUndoIhmImpl.undo/redo (UndoIhmHost) put them back.
 */
package junonhost;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.ProjectNotifier;
import com.solsadex.junon.shared.UndoRedoNotifier;

public final class UndoHost {

    /**
     * A recorded change: its description and how to undo/redo it. The records of recordStart2D/recordStop keep a copy of
     * the model's layers and primitives (the state before; after an undo, the state after).
     */
    static final class Record {
        final String description;
        boolean c10nFlag;
        private final Runnable undo;
        private final Runnable redo;
        private List<Model.Layer> layers;
        private List<Model.Prim> prims;

        Record(String description, Runnable undo, Runnable redo) {
            this.description = description;
            this.undo = undo;
            this.redo = redo;
        }

        /** A record of the model's state. */
        Record(String description) {
            this.description = description;
            this.undo = this::swapState;
            this.redo = this::swapState;
            takeState();
        }

        void undo() {
            undo.run();
            Model.get().modified = true;
        }

        void redo() {
            redo.run();
            Model.get().modified = true;
        }

        private void takeState() {
            Model m = Model.get();
            layers = new ArrayList<>();
            for (Model.Layer l : m.layers) {
                layers.add(copy(l, new Model.Layer()));
            }
            prims = new ArrayList<>();
            for (Model.Prim p : m.prims) {
                prims.add(copy(p, new Model.Prim()));
            }
        }

        /** Puts the kept state in the model (into the same objects where they still exist) and keeps the model's instead. */
        private void swapState() {
            Model m = Model.get();
            List<Model.Layer> savedLayers = layers;
            List<Model.Prim> savedPrims = prims;
            takeState();
            List<Model.Layer> newLayers = new ArrayList<>();
            for (Model.Layer saved : savedLayers) {
                Model.Layer l = m.layer(saved.number);
                newLayers.add(l == null ? saved : copy(saved, l));
            }
            List<Model.Prim> newPrims = new ArrayList<>();
            for (Model.Prim saved : savedPrims) {
                Model.Prim p = m.prim(saved.id);
                newPrims.add(p == null ? saved : copy(saved, p));
            }
            m.layers.clear();
            m.layers.addAll(newLayers);
            m.prims.clear();
            m.prims.addAll(newPrims);
        }
    }

    static final Deque<Record> UNDO = new ArrayDeque<>();
    static final Deque<Record> REDO = new ArrayDeque<>();
    static Record pending;
    static boolean notifierEnabled;

    private UndoHost() {
    }

    private static Model.Layer copy(Model.Layer l, Model.Layer c) {
        c.number = l.number;
        c.name = l.name;
        c.color = l.color;
        c.lineType = l.lineType;
        c.nature = l.nature;
        c.material = l.material;
        c.visibleIn.clear();
        c.visibleIn.addAll(l.visibleIn);
        c.deleted = l.deleted;
        return c;
    }

    private static Model.Prim copy(Model.Prim p, Model.Prim c) {
        c.id = p.id;
        c.oid = p.oid;
        c.type = p.type;
        c.layer = p.layer;
        c.color = p.color;
        c.selected = p.selected;
        c.visible = p.visible;
        c.inView = p.inView;
        c.deleted = p.deleted;
        c.geometry = p.geometry.clone();
        return c;
    }

    public static String getNextUndoDescription() {
        return UNDO.isEmpty() ? null : UNDO.peek().description;
    }

    public static String getNextRedoDescription() {
        return REDO.isEmpty() ? null : REDO.peek().description;
    }

    public static void recordStart2D(NProject project, String message) {
        pending = new Record(message);
    }

    public static void recordSpecificValueC10nFlag(NProject project) {
        if (pending != null) {
            pending.c10nFlag = true;
        }
    }

    public static void recordStop(NProject project) {
        if (pending == null) {
            return;
        }
        UNDO.push(pending);
        REDO.clear();
        pending = null;
        Model.get().modified = true;
        stateChanged(project);
    }

    /**
     * Records a change made by a stand-in host class, with the code that undoes and redoes it
     * (for the changes the Ada host makes undoable by itself, e.g. deleting the selected primitives).
     */
    public static void record(String description, Runnable undo, Runnable redo) {
        UNDO.push(new Record(description, undo, redo));
        REDO.clear();
        stateChanged(Model.get().project());
    }

    public static void enableStateChangeNotifier() {
        notifierEnabled = true;
    }

    /** After a change: the host tells the Java side (undo/redo state, project state) when its notifiers are on. */
    static void stateChanged(NProject project) {
        if (notifierEnabled) {
            UndoRedoNotifier.stateChanged();
        }
        if (ProHost.stateChangeNotifierEnabled && project != null) {
            ProjectNotifier.stateChanged(project);
        }
    }
}
