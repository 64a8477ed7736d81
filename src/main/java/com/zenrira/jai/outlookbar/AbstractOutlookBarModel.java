/*
 * Base outlook bar model that keeps a listener list and gives empty defaults (no tabs, no items)
 * for subclasses to override.
 */
package com.zenrira.jai.outlookbar;

import javax.swing.event.EventListenerList;

public abstract class AbstractOutlookBarModel implements OutlookBarModel
{
    /**
     * Event list.
     */
    protected EventListenerList mListenersList = new EventListenerList();

    public int getTabCount()
    {
        return 0;
    }

    public int getItemCount(int pTabIndex)
    {
        return 0;
    }

    /**
     * Builds spreadsheet-column letters. Index 0 gives A and 25 gives Z. For 26, the remainder 0
     * gives A, the index becomes 26/26-1 = 0, and a second A makes AA. A negative index gives an
     * empty string.
     */
    public String getTabName(int pTabIndex)
    {
        String tResult = "";
        for (; pTabIndex >= 0; pTabIndex = pTabIndex / 26 - 1)
            tResult = (char) ((char) (pTabIndex % 26) + 65) + tResult;
        return tResult;
    }

    public Class getTabClass(int pTabIndex)
    {
        return Object.class;
    }

    public void addOutlookBarModelListener(OutlookBarModelListener pListener)
    {
        mListenersList.add(OutlookBarModelListener.class, pListener);
    }

    public void removeOutlookBarModelListener(OutlookBarModelListener pListener)
    {
        mListenersList.remove(OutlookBarModelListener.class, pListener);
    }

    protected void fireOutlookBarChanged(OutlookBarModelEvent pEvent)
    {
        Object[] tListeners = mListenersList.getListenerList();
        // EventListenerList stores class and listener in alternating slots, so the loop steps back
        // by two from the last pair and notifies the most recently added listener first.
        for (int tIndex = tListeners.length - 2; tIndex >= 0; tIndex -= 2)
        {
            if (tListeners[tIndex] == OutlookBarModelListener.class)
                ((OutlookBarModelListener) tListeners[tIndex + 1]).outlookBarChanged(pEvent);
        }
    }

    public void fireOutlookBarDataChanged()
    {
        fireOutlookBarChanged(new OutlookBarModelEvent(this));
    }
}
