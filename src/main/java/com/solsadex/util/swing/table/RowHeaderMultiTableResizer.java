/*
 * Extends RowHeaderResizer so that a row-height drag also reaches other tables, which are
 * subscribed in collections. A global resize sets the height on every row of those tables and then
 * notifies the RowIsResizedListener instances with the new height. A single-row drag sets that
 * row's height in each subscribed table. The minimum row height is raised to 50.
 */
package com.solsadex.util.swing.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.EventListenerList;

public class RowHeaderMultiTableResizer extends RowHeaderResizer
{
    private static final long serialVersionUID = 1L;

    /**
     * Groups added by subscribe, which does not check for duplicates. The collections are iterated
     * at each resize, so tables added to a subscribed collection later are included.
     */
    private List<Collection<? extends JTable>> rowToResize = new ArrayList<>();

    private final EventListenerList listeners = new EventListenerList();

    public RowHeaderMultiTableResizer(JScrollPane pane)
    {
        super(pane);
        setMinHeight(50);
    }

    @Override
    protected void resizeRows()
    {
        super.resizeRows();
        
        if (!rowToResize.isEmpty())
        {
            for (Collection<? extends JTable> subRows : rowToResize)
            {
                for (JTable table : subRows)
                {
                    // The view already received the height in super.resizeRows, so it is skipped
                    // here.
                    if (!table.equals(getView()))
                    {
                        table.setRowHeight(getHeight());
                    }
                }
            }
        }
        // Fires after every global resize, even when no tables are subscribed.
        fireRowHeightChanged(getHeight());
    }

    @Override
    protected void resizeRow(int rowIndex)
    {
        super.resizeRow(rowIndex);
        
        if (!rowToResize.isEmpty())
        {
            for (Collection<? extends JTable> subRows : rowToResize)
            {
                for (JTable table : subRows)
                {
                    // The view is not excluded here, so a subscribed view is set a second time to
                    // the same height.
                    table.setRowHeight(rowIndex, this.getHeight());
                }
            }
        }
    }

    public void clearTables()
    {
        rowToResize.clear();
    }

    public void subscribe(Collection<? extends JTable> tables)
    {
        rowToResize.add(tables);
    }

    public void addRowIsResizedListener(RowIsResizedListener listener)
    {
        listeners.add(RowIsResizedListener.class, listener);
    }

    private RowIsResizedListener[] getListeners()
    {
        return listeners.getListeners(RowIsResizedListener.class);
    }
    
    public void fireRowHeightChanged(int newValue)
    {
        for (RowIsResizedListener li : getListeners())
        {
            li.rowIsResized(newValue);
        }
    }
}
