package com.zenrira.jai.outlookbar;

import java.util.EventObject;

/**
 * Defines the event sent when the selection of the outlook bar changes.<br>
 */ 
public class OutlookBarSelectionEvent extends EventObject {
 
    /**
     * The tab index is the open tab at firing time. The item index is -1 after a header click,
     * which clears the item selection.
     */
    private int mTabIndex;
    private int mItemIndex;
    
    /** 
	 * Creates a new <code>OutlookBarSelectionEvent</code>.<br>
     * @param pSource - The object which sends this event.<br>
     * @param pTabIndex - The index of the current tab.<br>
     * @param pItemIndex - The index of the item in this tab.<br>
     */    
    public OutlookBarSelectionEvent(Object pSource,int pTabIndex,int pItemIndex) {
		super(pSource);
		mTabIndex=pTabIndex;
		mItemIndex=pItemIndex;
    }
    /**
     * Returns the Index of the currently selected tab.<br>
     * @return The Index of the currently selected tab.<br>
     */
    public int getTabIndex(){
    	return mTabIndex;
    }
    /**
     * Returns the Index of the currently selected item.<br>
     * @return The Index of the currently selected item.<br>
     */
    public int getItemIndex(){
    	return mItemIndex;
    }  
}
