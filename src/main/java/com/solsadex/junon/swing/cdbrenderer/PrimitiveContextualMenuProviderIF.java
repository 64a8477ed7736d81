/*
 * Builds a popup menu for a given array of primitives.
 */
package com.solsadex.junon.swing.cdbrenderer;

import com.solsadex.junon.shared.NPrimitive;

import javax.swing.JPopupMenu;

public interface PrimitiveContextualMenuProviderIF {
	
	public JPopupMenu buildMenu(NPrimitive[] primitives);
	
}
