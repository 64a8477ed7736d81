/*
 * Callback contract for listeners registered with PrimitiveNotifier, with one method per kind of
 * primitive event. Each method receives the affected project and primitives, and every method
 * except selectionChange and primitivesCreated also receives the owning class.
 */
package com.solsadex.junon.shared;

public interface PrimitiveNotifierIF {

	public void selectionChange(NProject nProject,NPrimitive[] nPrimitives);
	    
	public void primitivesCreated(NProject nProject,NPrimitive[] nPrimitives);
	
	public void primitivesDeleted(NClass nClass,NProject nProject,NPrimitive[] nPrimitives);
		
	public void primitivesModified(NClass nClass,NProject nProject,NPrimitive[] nPrimitives);

	/**
	 * The source class, project and primitives and the target class, project and primitives are
	 * passed unchanged from PrimitiveNotifier.primitivesCopied.
	 */
	public void primitivesCopied(NClass nSourceClass,NProject nSourceProject,NPrimitive[] nSourcePrimitives,NClass nTargetClass,NProject nTargetProject,NPrimitive[] nTargetPrimitives);
	
	public void primitivesMoved(NClass nSourceClass,NProject nSourceProject,NPrimitive[] nSourcePrimitives,NClass nTargetClass,NProject nTargetProject,NPrimitive[] nTargetPrimitives);
	    
	/**
	 * Unlike the other callbacks, this one takes a single source primitive paired with an array of
	 * target primitives.
	 */
	public void primitiveSplitted(NClass nClass,NProject nProject,NPrimitive nSourcePrimitive,NPrimitive[] nTargetPrimitives);
}
