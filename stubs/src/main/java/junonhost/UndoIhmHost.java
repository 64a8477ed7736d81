/*
 * STAND-IN for the Ada host: the natives of JunonUndoIhmImpl: undo and redo of the changes recorded through
 * JunonUndoImpl (UndoHost); the model's layers and primitives go back to the recorded state.
 */
package junonhost;

public final class UndoIhmHost {

    private UndoIhmHost() {
    }

    public static void undo() {
        if (!UndoHost.UNDO.isEmpty()) {
            UndoHost.Record r = UndoHost.UNDO.pop();
            r.undo();
            UndoHost.REDO.push(r);
            UndoHost.stateChanged(Model.get().project());
        }
    }

    public static void redo() {
        if (!UndoHost.REDO.isEmpty()) {
            UndoHost.Record r = UndoHost.REDO.pop();
            r.redo();
            UndoHost.UNDO.push(r);
            UndoHost.stateChanged(Model.get().project());
        }
    }
}
