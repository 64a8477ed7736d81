package com.zenrira.jai.outlookbar;

import java.util.EventListener;

/**
 * Defines the interface for the listener on the Model.<br>
 */ 
public interface OutlookBarModelListener extends EventListener {
	/**
	 * This function IS called when the OutlookBarModel changes.<br>
	 * @param pEvent The OutlookBarModelEvent that occured.<br>
	 */
    public void outlookBarChanged(OutlookBarModelEvent pEvent);
    
}
