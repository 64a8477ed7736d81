/*
 * Keeps the tab values and, for each tab, a list of items with a parallel list of icons, and
 * notifies listeners after every addition. mItems and mItemsIcons are indexed by tab and hold null
 * for tabs that have no items yet. They grow separately from mTabs, so items can be added under a
 * tab index before that tab exists.
 */
package com.zenrira.jai.outlookbar;

import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Outlook Bar data container model.
 *
 */
public class DefaultOutlookBarModel extends AbstractOutlookBarModel
{
    /**
     * Outlook Bar tabs.
     */
    private ArrayList<Object> mTabs = new ArrayList<>();
    /**
     * Items for each tab.
     */
    private ArrayList mItems = new ArrayList();
    /**
     * The items icons.
     */
    private ArrayList mItemsIcons = new ArrayList();

    /**
     * Default Constructor. Basic initialization.
     */
    public DefaultOutlookBarModel()
    {
        super();
    }

    public int getTabCount()
    {
        return mTabs.size();
    }

    /**
     * Returns 0 both for a tab index beyond the item lists and for a padded null slot.
     */
    public int getItemCount(int pTabIndex)
    {
        if (pTabIndex >= mItems.size())
            return 0;
        ArrayList tItems = (ArrayList) mItems.get(pTabIndex);
        if (tItems == null)
            return 0;
        return tItems.size();
    }

    public String getTabName(int pTabIndex)
    {
        return mTabs.get(pTabIndex).toString();
    }

    public void addTab(Object pTabName)
    {
        mTabs.add(pTabName);
        fireOutlookBarDataChanged();
    }

    public void addItem(int pTabIndex, String pValue)
    {
        addItem(pTabIndex, pValue, (Icon) null);
    }

    /**
     * The path is resolved with Class.getResource relative to this class; a null path, or a
     * resource that cannot be found, adds the item without an icon.
     */
    public void addItem(int pTabIndex, String pValue, String pIconPath)
    {
        URL tIconResource = null;
        if (pIconPath != null)
            tIconResource = this.getClass().getResource(pIconPath);
        if (tIconResource == null)
            addItem(pTabIndex, pValue, (Icon) null);
        else
            addItem(pTabIndex, pValue, new ImageIcon(tIconResource));
    }

    /**
     * For an index beyond the current lists, null slots fill the gap first. With two slots stored
     * and index 4, slots 2 and 3 become null and the new lists go in at 4. An existing null slot
     * is replaced by new lists.
     */
    public void addItem(int pTabIndex, Object pValue, Icon pIcon)
    {
        ArrayList tItems = null;
        ArrayList tItemsIcons = null;
        if (pTabIndex >= mItems.size())
        {
            while (mItems.size() < pTabIndex)
            {
                mItems.add(null);
                mItemsIcons.add(null);
            }
            tItems = new ArrayList();
            mItems.add(pTabIndex, tItems);
            tItemsIcons = new ArrayList();
            mItemsIcons.add(pTabIndex, tItemsIcons);
        }
        else
        {
            tItems = (ArrayList) mItems.get(pTabIndex);
            tItemsIcons = (ArrayList) mItemsIcons.get(pTabIndex);
            if (tItems == null)
            {
                tItems = new ArrayList();
                mItems.set(pTabIndex, tItems);
                tItemsIcons = new ArrayList();
                mItemsIcons.set(pTabIndex, tItemsIcons);
            }
        }
        tItems.add(pValue);
        // Keep icons aligned with items, a missing icon is stored as null
        tItemsIcons.add(pIcon);
        fireOutlookBarDataChanged();
    }

    public Object getValueAt(int pTabIndex, int pItemIndex)
    {
        ArrayList tItems = (ArrayList) mItems.get(pTabIndex);
        if (tItems == null)
            return null;
        return tItems.get(pItemIndex);
    }

    public Icon getIconAt(int pTabIndex, int pItemIndex)
    {
        ArrayList tItemsIcons = (ArrayList) mItemsIcons.get(pTabIndex);
        if (tItemsIcons == null)
            return null;
        if (pItemIndex >= tItemsIcons.size())
            return null;
        return (Icon) tItemsIcons.get(pItemIndex);
    }

    /**
     * Tabs have no icon in this model, so the header renderer never sets one.
     */
    public Icon getIconAt(int pTabIndex)
    {
        return null;
    }
}
