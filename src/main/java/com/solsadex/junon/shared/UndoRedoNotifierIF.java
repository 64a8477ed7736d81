/*
 * Listener that UndoRedoNotifier calls, with no arguments, each time its stateChanged is
 * broadcast.
 */
package com.solsadex.junon.shared;

public interface UndoRedoNotifierIF {
    
    public void stateChanged();
}
