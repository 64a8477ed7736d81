package com.zenrira.jai.outlookbar;

import java.awt.Component;

/**
 * Defines the interface for the Outlookitem.<br>
 */ 
public interface OutlookBarItemRenderer {
	/** 
     * Gets the component which contains the items for the outlook bar pane.<br>
     * 
     * @param pOutlookBar - the outlookbar.<br>
     * @param pValue - the value for the cell.<br>
     * @param pIsSelected - boolean which indicates whether the cell is selected or not.<br>
     * @param pIsOver - boolean which indicates whether the cell has the mouse over or not.<br>
     * @param pHasFocus - boolean which indicates whether the cell has the focus.<br>
     * @param pTabIndex - the index for this tab.<br> 
     * @param pItemIndex - the index for this item.<br> 
     * @return the component for the item panel.<br> 
     */ 
    Component getOutlookBarItemRendererComponent(JOutlookBar pOutlookBar, Object pValue, boolean pIsSelected, boolean pIsOver, boolean pHasFocus, int pTabIndex, int pItemIndex);
}
