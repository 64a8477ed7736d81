/*
 * Renders each tab header as a new button whose label and tooltip are both the tab value's string.
 */
package com.zenrira.jai.outlookbar;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public final class DefaultOutlookBarHeaderRenderer implements OutlookBarHeaderRenderer
{

    public JButton getOutlookBarHeaderRendererComponent(JOutlookBar pOutlookBar, Object pValue, boolean pIsSelected, boolean pHasFocus, int pTabIndex)
    {
        JButton tButton = new JButton(pValue.toString());
        tButton.setToolTipText(pValue.toString());
        // Only DefaultOutlookBarModel is asked for an icon. Its buttons are left-aligned, and they
        // get an icon only when getIconAt returns one, which that model's tab-level version never
        // does.
        if (pOutlookBar.getModel() instanceof DefaultOutlookBarModel)
        {
            DefaultOutlookBarModel tModel = (DefaultOutlookBarModel) pOutlookBar.getModel();
            Icon tIcon = tModel.getIconAt(pTabIndex);
            tButton.setHorizontalAlignment(SwingConstants.LEADING);
            if (tIcon != null)
                tButton.setIcon(tIcon);
        }
        return tButton;
    }
}
