package com.zenrira.jai.outlookbar;

/**
 * Defines the interface for the Datamodel for the outlookbar.<br>
 */ 
public interface OutlookBarModel {
	
	/** 
	 * Returns the number of tabs.<br>
	 * @return the number of tabs.<br>
	 */ 
	int getTabCount(); 
	
	/** 
	 * Returns the name of the Tab with the index pTabIndex
	 * @param pTabIndex the index of the tab which should be returned.
	 * @return the name of the Tab.
	 */
    String getTabName(int pTabIndex);
    
    /** 
     * Returns the number of items for the tab with the index pTabIndex.<br>
     * @param pTabIndex the index of the tab which should be returned.
     * @return the number of items in the tab.
     */     
    int getItemCount(int pTabIndex);
    
    /** 
     * Return the object which is represented by the item with the item index pItemIndex in the tab with the index pTabIndex.<br>
     * @param pTabIndex the index of the tab which should be returned.
     * @param pItemIndex the index for the item which should be returned.
     * @return The object which is represented by the item.<br>
     */     
    Object getValueAt(int pTabIndex, int pItemIndex);
    
    /** 
	 * Returns the Class of the Tab with the Index pTabIndex.<br>
	 * @param pTabIndex the index of the tab which should be returned.
	 * @return the Class of the Tab.
	 */
    Class getTabClass(int pTabIndex);
   
    /** 
     * Adds the specified <code>OutlookBarModelListener</code> to receive <code>OutlookBarModelEvent</code>'s from the <code>OutlookBarModel</code>.<br>
     * @param pListener the listener to add.
     */
    void addOutlookBarModelListener(OutlookBarModelListener pListener);
    
    /** 
     * Removes the specified <code>OutlookBarModelListener</code> so that it no longer receives <code>OutlookBarModelEvent</code>'s from the <code>OutlookBarModel</code>.<br> 
     * @param pListener the <code>OutlookBarModelListener</code> to remove.
     */
    void removeOutlookBarModelListener(OutlookBarModelListener pListener);
	
    
}
