/*
 * Static broadcaster that tells every registered UndoRedoNotifierIF, in registration order and on
 * the caller's thread, that the undo and redo state has changed. The listener list is created by
 * the first addNotifier call, and until then stateChanged only logs its opening and closing lines.
 */
package com.solsadex.junon.shared;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import java.util.ArrayList;
import java.util.List;

public class UndoRedoNotifier {
    
	private static final LoggerIF LOGGER = Logger.getLogger(UndoRedoNotifier.class);
    /**
     * Because it is an ArrayList, duplicates are kept and notified twice, and remove drops only
     * the first match.
     */
    private static List<UndoRedoNotifierIF> notifiers;
	
    public static void addNotifier(UndoRedoNotifierIF urif) {
        
        if (notifiers == null) notifiers = new ArrayList<UndoRedoNotifierIF>();
        
        notifiers.add(urif);
        
        LOGGER.info("addNotifier "+urif);
    }

    public static void removeNotifier(UndoRedoNotifierIF urif) {
    	
        if (notifiers != null) {
        	notifiers.remove(urif);
	        LOGGER.info("removeNotifier "+urif);
        }
    }
    
    public static void stateChanged() {
        
        LOGGER.info("[stateChanged");
        
        if (notifiers != null) {
        	
            // An exception from a listener skips the remaining listeners and the closing log line.
            // Adding or removing listeners inside this loop throws
            // ConcurrentModificationException.
            for (UndoRedoNotifierIF notifier : notifiers) {
                notifier.stateChanged();
                LOGGER.info("  (stateChanged)  notify "+notifier);
            }
        }
     
        LOGGER.info("stateChanged]");
    }
    
    /**
     * The constructor is private, so only the static methods are used.
     */
    private UndoRedoNotifier() {
        super();
    }
}
