/*
 * Renders each item as a new label whose border and opacity show its state. Selected takes
 * precedence over hover, and hover over the plain state. Icons come only from a
 * DefaultOutlookBarModel.
 */
package com.zenrira.jai.outlookbar;

import com.solsadex.util.swing.RendererConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class DefaultOutlookBarItemRenderer implements OutlookBarItemRenderer
{
    /**
     * LineBorder with a changeable colour and fixed 2-pixel insets, the same as NORMAL_BORDER, so
     * moving between the plain and hover states keeps the label's size.
     */
    private static class OverBorder extends LineBorder
    {
        public OverBorder()
        {
            super(RendererConstants.getForegroundColor());
        }
        /**
         * Writes LineBorder's protected lineColor field directly, because LineBorder offers no
         * setter for it.
         */
        public void setLineColor(Color pColor)
        {
            super.lineColor = pColor;
        }
        public Insets getBorderInsets(Component c)
        {
            return new Insets(2, 2, 2, 2);
        }
        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.bottom = 2;
            insets.right = 2;
            insets.top = 2;
            insets.left = 2;
            return insets;
        }
    }
    private final static Border SELECTED_BORDER = BorderFactory.createRaisedBevelBorder();
    private final static Border NORMAL_BORDER = new EmptyBorder(2,2,2,2);
    /**
     * A single instance is shared by every label, so its colour is set again just before each use.
     */
    private final static OverBorder OVER_BORDER = new OverBorder();

    public Component getOutlookBarItemRendererComponent(JOutlookBar pOutlookBar, Object pValue, boolean pIsSelected, boolean pIsOver, boolean pHasFocus, int pTabIndex, int pItemIndex)
    {
        JLabel tLabel = new JLabel(pValue.toString());
        tLabel.setToolTipText(pValue.toString());
        if (pIsSelected)
        {
            tLabel.setOpaque(true);
            tLabel.setBorder(SELECTED_BORDER);
        }
        else if (pIsOver)
        {
            tLabel.setOpaque(true);
            OVER_BORDER.setLineColor(RendererConstants.getForegroundColor());
            tLabel.setBorder(OVER_BORDER);
        }
        else
        {
            tLabel.setOpaque(false);
            tLabel.setBorder(NORMAL_BORDER);
        }
        // The tab and item indexes select the icon, and getIconAt gives null for an item index
        // beyond the stored icons.
        if (pOutlookBar.getModel() instanceof DefaultOutlookBarModel)
        {
            DefaultOutlookBarModel tModel = (DefaultOutlookBarModel) pOutlookBar.getModel();
            Icon tIcon = tModel.getIconAt(pTabIndex, pItemIndex);
            if (tIcon != null)
                tLabel.setIcon(tIcon);
        }
        return tLabel;
    }
}
