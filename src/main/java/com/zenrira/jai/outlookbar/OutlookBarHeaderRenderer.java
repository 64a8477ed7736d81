package com.zenrira.jai.outlookbar;

import javax.swing.JButton;

/**
 * Defines the renderer for the Outlookbar
 */ 
public interface OutlookBarHeaderRenderer  {
    /** 
     * Gets the component which contains the Header for the outlook bar pane.<br>
     * 
     * @param pOutlookBar - the outlookbar.<br>
     * @param pValue - the value for the cell.<br>
     * @param pIsSelected - boolean which indicates whether the cell is selected or not.<br>
     * @param pIsOver - boolean which indicates whether the cell has the mouse over or not.<br>
     * @param pTabIndex - the index for this tab.<br> 
     * @return the component for the header.<br> 
     */     
    JButton getOutlookBarHeaderRendererComponent(JOutlookBar pOutlookBar, Object pValue, boolean pIsSelected,
		    boolean pIsOver, int pTabIndex);

}
