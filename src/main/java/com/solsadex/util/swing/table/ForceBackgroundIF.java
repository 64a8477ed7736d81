package com.solsadex.util.swing.table;

/**
 * This interface can optionally be implemented by cell renderers
 * to allow forcing background color of cells.<br>
 * 
 *
 */
public interface ForceBackgroundIF {

	/**
	 * Instructs the cell renderer whether to force its background color.
	 *
	 * @param backgroundForced
	 */
	void setBackground(boolean backgroundForced);
	
}
