/*
 * Static broadcaster that sends primitive events, namely selection changes, creation, deletion,
 * modification, copy, move and split, to every registered PrimitiveNotifierIF. Listeners are kept
 * in one shared list that is created by the first addNotifier, and until then each broadcast only
 * logs. Each broadcast method logs the event, then calls the matching listener method on each
 * listener in registration order, and logs each delivery after the call returns.
 */
package com.solsadex.junon.shared;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import java.util.ArrayList;
import java.util.List;

public class PrimitiveNotifier {
	
	private static final LoggerIF LOGGER = Logger.getLogger(PrimitiveNotifier.class);
    /**
     * This is null until the first addNotifier call. Because it is an ArrayList, the same listener
     * can be added twice and then receives each event twice.
     */
    private static List<PrimitiveNotifierIF> notifiers;
	
    
	public static void addNotifier(PrimitiveNotifierIF pnif) {
		
		if (notifiers == null) notifiers = new ArrayList<PrimitiveNotifierIF>();
		
		notifiers.add(pnif);
		
		LOGGER.info("addNotifier "+pnif);
	}

	public static void removeNotifier(PrimitiveNotifierIF pnif) {
		
		if (notifiers != null) {
			// Removes only the first matching entry, found with equals. Removing a listener that
			// is not registered changes nothing, but is still logged.
			notifiers.remove(pnif);
			LOGGER.info("removeNotifier "+pnif);
		}
	}
	
	public static void selectionChange(NProject nProject,NPrimitive[] nPrimitives) {
		
		LOGGER.info("selectionChange "+nProject);
		
		if (notifiers != null) {
            // Listeners run on the caller's thread in the order they were added. If one throws,
            // the later listeners are skipped and the exception reaches the caller. A listener
            // that adds or removes listeners during this loop makes the list iterator throw
            // ConcurrentModificationException.
            for (PrimitiveNotifierIF notifier : notifiers) {
                notifier.selectionChange(nProject, nPrimitives);
                LOGGER.info("  (selectionChange)  notify "+notifier);
            }
		}
	}
	    
	public static void primitivesCreated(NProject nProject,NPrimitive[] nPrimitives) {
		
		LOGGER.info("primitivesCreated "+nProject);

		if (notifiers != null) {
            for (PrimitiveNotifierIF notifier : notifiers) {
                notifier.primitivesCreated(nProject, nPrimitives);
                LOGGER.info("  (primitivesCreated)  notify "+notifier);
            }
		}
	}
	
	public static void primitivesDeleted(NClass nClass,NProject nProject,NPrimitive[] nPrimitives) {
		
		LOGGER.info("primitivesDeleted "+nProject);
		
		if (notifiers != null) {
            for (PrimitiveNotifierIF notifier : notifiers) {
                notifier.primitivesDeleted(nClass, nProject, nPrimitives);
                LOGGER.info("  (primitivesDeleted)  notify "+notifier);
            }
		}
	}
	
	public static void primitivesModified(NClass nClass,NProject nProject,NPrimitive[] nPrimitives) {
		
		LOGGER.info("primitivesModified "+nProject);
		
		if (notifiers != null) {
            for (PrimitiveNotifierIF notifier : notifiers) {
                notifier.primitivesModified(nClass, nProject, nPrimitives);
                LOGGER.info("  (primitivesModified)  notify "+notifier);
            }
		}
	}

	public static void primitivesCopied(NClass nSourceClass,NProject nSourceProject,NPrimitive[] nSourcePrimitives,NClass nTargetClass,NProject nTargetProject,NPrimitive[] nTargetPrimitives) {
		
		// The log line shows the source project and the target class, not the target project.
		LOGGER.info("primitivesCopied "+nSourceProject+"  -->  "+nTargetClass);

		if (notifiers != null) {
            for (PrimitiveNotifierIF notifier : notifiers) {
                notifier.primitivesCopied(nSourceClass, nSourceProject, nSourcePrimitives, nTargetClass, nTargetProject, nTargetPrimitives);
                LOGGER.info("  (primitivesCopied)  notify "+notifier);
            }
		}
	}
	
	public static void primitivesMoved(NClass nSourceClass,NProject nSourceProject,NPrimitive[] nSourcePrimitives,NClass nTargetClass,NProject nTargetProject,NPrimitive[] nTargetPrimitives) {
		
		LOGGER.info("primitivesMoved "+nSourceProject+"  -->  "+nTargetClass);

		if (notifiers != null) {
            for (PrimitiveNotifierIF notifier : notifiers) {
                notifier.primitivesMoved(nSourceClass, nSourceProject, nSourcePrimitives, nTargetClass, nTargetProject, nTargetPrimitives);
                LOGGER.info("  (primitivesMoved)  notify "+notifier);
            }
		}
	}
	    
	public static void primitiveSplitted(NClass nClass,NProject nProject,NPrimitive nSourcePrimitive,NPrimitive[] nTargetPrimitives) {
		
		// The log names the event in the plural and shows the project and the single source
		// primitive.
		LOGGER.info("primitivesSplitted "+nProject+"  -->  "+nSourcePrimitive);
		
		if (notifiers != null) {
            for (PrimitiveNotifierIF notifier : notifiers) {
                notifier.primitiveSplitted(nClass, nProject, nSourcePrimitive, nTargetPrimitives);
                LOGGER.info("  (primitivesSplitted)  notify "+notifier);
            }
		}
	}

	/**
	 * The constructor is private, so the class is used only through its static methods.
	 */
	private PrimitiveNotifier() {
		super();
	}
}
