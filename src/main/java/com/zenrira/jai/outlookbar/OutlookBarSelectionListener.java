package com.zenrira.jai.outlookbar;

import java.util.EventListener;

/**
 * Defines the interface for the listeners when the selection of the outlook bar changes.<br>
 */ 
public interface OutlookBarSelectionListener extends EventListener {
    
    /**
     * This function IS called when the selection of the outlook bar changes.<br>
     * @param pEvent The OutlookBarSelectionEvent that occured.<br>
     */    
    public void valueChanged(OutlookBarSelectionEvent pEvent);
    
}
