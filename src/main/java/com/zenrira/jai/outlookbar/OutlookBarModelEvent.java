package com.zenrira.jai.outlookbar;

import java.util.EventObject;

/**
 * Defines the event for the outlookbar model.<br>
 */ 
public class OutlookBarModelEvent extends EventObject {
    
   
    /**
     * -1 means not given. This holds when the model-only constructor is used, which describes a
     * change not tied to one tab or item.
     */
    private int mTabIndex = -1;
    private int mItemIndex= -1;
    /** 
     * Creates a new <code>OutlookBarModelEvent</code>.<br> 
     * @param pModel The instance of the <code>OutlookBarModel</code>.<br> 
     */
    public OutlookBarModelEvent(OutlookBarModel pModel) {
		super(pModel);
    }
    
    /** 
     * Creates a new <code>OutlookBarModelEvent</code>.<br> 
     * @param pModel The instance of the <code>OutlookBarModel</code>.<br> 
     * @param pTabIndex The index of the changed tab.<br> 
     * @param pItemIndex The index of the changed item.
     */
    public OutlookBarModelEvent(OutlookBarModel pModel,int pTabIndex,int pItemIndex) {
		super(pModel);
		mTabIndex=pTabIndex;
		mItemIndex=pItemIndex;
    }
    
    /**
     * Returns the Index of the changed tab.<br>
     * @return The Index of the changed tab.<br>
     */
    public int getTabIndex(){
    	return mTabIndex;
    }
    
    /**
     * Returns the Index of the changed item.<br>
     * @return The Index of the changed item.<br>
     */
    public int getItemIndex(){
    	return mItemIndex;
    }  
    
    
}
