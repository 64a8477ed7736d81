/*
 * Mouse handler that lets the user drag a row border in a scroll pane's row-header JTable to
 * change the row height in both the header and the main view. mouseMoved and inResizeZone swap the
 * cursor near a border and record the target row. mousePressed starts a drag from that row's
 * height, mouseDragged resizes that row within minHeight and maxHeight, and mouseReleased applies
 * the final height to all rows when the drag is global. As a container listener on the pane, it
 * looks up the header and view again when the pane's children change and moves its mouse listeners
 * to the new header.
 */
package com.solsadex.util.swing.table;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.MouseInputAdapter;

public class RowHeaderResizer extends MouseInputAdapter implements Serializable, ContainerListener
{
    /**
     * How close, in pixels, a point must be to a row's top or bottom edge to count as a resize
     * zone.
     */
    private static final int PIXELS = 3;

    private static final Cursor RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

    private static final long serialVersionUID = 1L;

    private boolean active;
    private boolean global;
    private boolean alwaysGlobal;
    /**
     * Set as a side effect of inResizeZone, so mousePressed acts on the row found by its own zone
     * check.
     */
    private int row;
    private int startY;
    private int startHeight;

    private int minHeight = 10;
    private int maxHeight = 500;

    /**
     * Current drag height, read by resizeRow and resizeRows and by subclasses through getHeight.
     */
    private int height;

    /**
     * Not null only while the resize cursor is shown; it holds the header cursor to restore.
     */
    private Cursor oldCursor;

    private JScrollPane pane;
    private JViewport viewport;
    private JTable rowHeader;
    private JTable view;

    /**
     * Starts false, so the setEnabled(true) call in the constructor does add the listeners.
     */
    private boolean enabled;

    public RowHeaderResizer(JScrollPane pane)
    {
        this.pane = pane;
        this.pane.addContainerListener(this);
        lookupComponents();
        setEnabled(true);
    }

    public boolean isAlwaysGlobal()
    {
        return alwaysGlobal;
    }

    public void setAlwaysGlobal(boolean alwaysGlobal)
    {
        this.alwaysGlobal = alwaysGlobal;
    }

    public final void setEnabled(boolean flag)
    {
        // Returning early when the state is unchanged keeps the listeners from being added twice.
        if (enabled == flag)
        {
            return;
        }

        enabled = flag;

        if (enabled)
        {
            addListeners();
        }
        else
        {
            removeListeners();
        }
    }

    public int getMinHeight()
    {
        return minHeight;
    }

    public void setMinHeight(int minHeight)
    {
        this.minHeight = minHeight;
    }

    public int getMaxHeight()
    {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
    }

    protected JTable getView()
    {
        return view;
    }

    @Override
    public void componentAdded(ContainerEvent e)
    {
        // Added and removed children are handled the same way: detach from the old header, look up
        // again, then reattach.
        componentRemoved(e);
    }

    @Override
    public void componentRemoved(ContainerEvent e)
    {
        if (enabled)
        {
            removeListeners();
        }

        lookupComponents();

        if (enabled)
        {
            addListeners();
        }
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        setOldCursor();
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        mouseMoved(e);
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        if (inResizeZone(e.getPoint()))
        {
            setResizeCursor();
        }
        else
        {
            setOldCursor();
        }
    }

    protected void resizeRows()
    {
        rowHeader.setRowHeight(height);
        view.setRowHeight(height);
    }

    protected void resizeRow(int rowIndex)
    {
        rowHeader.setRowHeight(rowIndex, height);
        view.setRowHeight(rowIndex, height);
    }

    protected int getHeight()
    {
        return height;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (inResizeZone(e.getPoint()))
        {
            setResizeCursor();
            startY = e.getY();
            // height starts at startHeight, so a release with no drag applies the unchanged
            // height.
            startHeight = rowHeader.getRowHeight(row);
            height = startHeight;
            active = true;
            // Holding Ctrl at press time, or alwaysGlobal, makes the release resize every row.
            global = alwaysGlobal || e.isControlDown();
            rowHeader.getSelectionModel().clearSelection();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // A non-global drag has already resized its single row during mouseDragged.
        if (active && global)
        {
            resizeRows();
        }

        active = false;
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (!active)
        {
            return;
        }

        int newY = e.getY();

        // Example: startHeight 20, pressed at y 58 and dragged to y 70, gives 20 + 70 - 58 = 32,
        // which is then clamped to between minHeight and maxHeight (10 and 500 by default).
        height = startHeight + newY - startY;

        if (height < minHeight)
        {
            height = minHeight;
        }
        else if (height > maxHeight)
        {
            height = maxHeight;
        }

        rowHeader.getSelectionModel().clearSelection();

        resizeRow(row);
    }

    private void setResizeCursor()
    {
        if (oldCursor == null)
        {
            oldCursor = rowHeader.getCursor();
            rowHeader.setCursor(RESIZE_CURSOR);
        }
    }

    private void setOldCursor()
    {
        if (oldCursor != null)
        {
            rowHeader.setCursor(oldCursor);
            oldCursor = null;
        }
    }

    /**
     * Example: a cell at y 40 with height 20 ends at 60. A point at y 42 is within 3 pixels of the
     * top, so row is decremented and the border above is dragged; a point at y 58 is within 3
     * pixels of the bottom. A point near the top of row 0 does not count.
     */
    private boolean inResizeZone(Point point)
    {
        if (rowHeader != null)
        {
            row = rowHeader.rowAtPoint(point);

            Rectangle rectangle = rowHeader.getCellRect(row, 0, true);
            int y = point.y;
            int y1 = rectangle.y;
            int y2 = rectangle.y + rectangle.height;
            boolean topBorder = y - y1 <= PIXELS;
            boolean bottomBorder = y2 - y <= PIXELS;

            if (topBorder)
            {
                if (row > 0)
                {
                    row--;
                }
                else
                {
                    topBorder = false;
                }
            }

            return (topBorder || bottomBorder);
        }

        return false;
    }

    private void addListeners()
    {
        if (rowHeader != null)
        {
            rowHeader.addMouseListener(this);
            rowHeader.addMouseMotionListener(this);
        }
    }

    private void removeListeners()
    {
        if (rowHeader != null)
        {
            rowHeader.removeMouseListener(this);
            rowHeader.removeMouseMotionListener(this);
        }
    }

    private void lookupComponents()
    {
        // Both casts require JTable views. Without a row header, rowHeader is null, so
        // addListeners attaches nothing.
        view = (JTable) pane.getViewport().getView();

        viewport = pane.getRowHeader();

        if (viewport == null)
        {
            rowHeader = null;
        }
        else
        {
            rowHeader = (JTable) viewport.getView();
        }
    }
}
