/*
 * Shows one AbstractTableModel as a grid of ContainedTable views, each wrapped in its own
 * JScrollPane and backed by a RowColumnIntervalTableModel that covers an inclusive column range
 * and row range of the source model. setModel or releaseLock starts from a single table covering
 * the whole model. splitByColumn and splitByRow then replace a scroll pane with a JSplitPane
 * holding the shrunk original and a new table for the rest, and moveLeft/moveRight shift one
 * column across the boundary of two neighbouring tables. Neighbouring panes share scroll bar
 * models and wheel listeners so they scroll together, and tables starting at column 0 carry a
 * row-number table. Split requests and divider positions are kept in maps so reset can rebuild the
 * view and replay them through resplit.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.StringsIF;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.common.TimerContainerIF;
import com.solsadex.util.swing.StrCheckBoxMenuItem;
import com.solsadex.util.swing.table.RowHeaderMultiTableResizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Subclasses customise behaviour through the protected hooks addRowListeners, dataRefresh and
 * tableStructureChanged and through the popup factories, which this class calls at fixed points.
 */
public class TablesContainer extends AbstractJunonPanel {

    private static final LoggerIF LOGGER = Logger.getLogger(TablesContainer.class);
    /**
     * Orders tables by first column, then by first row, giving a left-to-right, top-to-bottom
     * order wherever widths are collected or applied as one flat list.
     */
    private static final Comparator<ContainedTable> CONTAINED_TABLE_COMPARATOR = (ContainedTable o1, ContainedTable o2) -> {
        if (o1.getModel().getColFrom() == o2.getModel().getColFrom()) {
            return o1.getModel().getFirstRow() - o2.getModel().getFirstRow();
        }
        return o1.getModel().getColFrom() - o2.getModel().getColFrom();
    };
    /**
     * Thickness in pixels of every split pane divider created here.
     */
    private static final int DIVIDER_SIZE = 5;
    /**
     * Width in pixels of the row-number column; it is also added into the divider position when a
     * table with a row header is split by column.
     */
    private static final int CW = 20;
    /**
     * Full source model; every ContainedTable shows an interval of it, and its column and row
     * counts bound all split, move and scroll-bar decisions.
     */
    private AbstractTableModel tableModel;
    /**
     * Every table currently on screen, in creation order; a split appends the new table after the
     * existing ones, so this order is not necessarily column order.
     */
    private final List<ContainedTable> tables = new ArrayList<>();
    /**
     * Row-number table created most recently; each call of getRowHeaderTable overwrites it.
     */
    private JTable tableHeader;
    /**
     * Created lazily by setSynchroListener; createTable registers whatever these hold at that
     * moment, null included.
     */
    private SynchroMouseWheelListener synchroMouselistener;
    private SynchroScrollPanelMouseWheelListener synchroViewportMouseListener;
    /**
     * Maps each table whose column range starts at 0 to its row-number JTable; clear sets it to
     * null and the next createTable at column 0 creates a new map.
     */
    private Map<ContainedTable, JTable> tableHeaders;
    /**
     * One resizer per table starting at column 0, created in setRowResizer.
     */
    private Map<ContainedTable, RowHeaderMultiTableResizer> rowHeaderResizers;
    /**
     * Set from the general popup; when true every scroll pane shows its bars as needed instead of
     * only the right-most or bottom ones.
     */
    private boolean showEachVerticalScrollBar = false;
    private boolean showEachHorizontalScrollBar = false;
    /**
     * Requested splits keyed by column or row index, with true meaning the cut falls before that
     * index; resplit replays them after a rebuild.
     */
    private final Map<Integer, Boolean> columnSplit = new HashMap<>();
    private final Map<Integer, Boolean> rowSplit = new HashMap<>();
    /**
     * Divider positions recorded by the split panes' property listeners, keyed like the split
     * maps; resplit passes them back so a rebuilt split reopens where the user left it.
     */
    private final Map<Integer, Integer> columnSplitDivLocation = new HashMap<>();
    private final Map<Integer, Integer> rowSplitDivLocation = new HashMap<>();
    private final TimerContainerIF timerHolder;
    /**
     * When false, canBeRowSplitted and canBeColSplitted refuse, which blocks both the public split
     * methods and resplit.
     */
    private boolean allowRowSplit = true;
    private boolean allowColumnSplit = true;

    /**
     * strings is an inherited field. No table model is set here, so setModel must run before any
     * method that reads tableModel.
     */
    public TablesContainer(StringsIF strings, TimerContainerIF timerContainer) {
        this.strings = strings;
        this.timerHolder = timerContainer;
    }

    public boolean isAllowRowSplit() {
        return allowRowSplit;
    }

    public void setAllowRowSplit(boolean allowRowSplit) {
        this.allowRowSplit = allowRowSplit;
    }

    public boolean isAllowColumnSplit() {
        return allowColumnSplit;
    }

    public void setAllowColumnSplit(boolean allowColumnSplit) {
        this.allowColumnSplit = allowColumnSplit;
    }

    public TimerContainerIF getTimerContainer() {
        return this.timerHolder;
    }

    /**
     * Only viewports whose view is a ContainedTable are zoomed; any other view is ignored.
     */
    private void changeZoomForJViewport(JViewport jViewport, MouseWheelEvent e) {
        if (jViewport == null) {
            return;
        }

        Component table = jViewport.getView();
        if (table != null && table instanceof ContainedTable) {
            changeZoomForTable((ContainedTable) table, e);
        }
    }

    /**
     * Takes the width of the table's first column and its row height as the base, grows them by
     * 20% and 10% when the wheel turns up (negative rotation) and shrinks them by 20% and 10%
     * otherwise, a zero rotation included. Example: width 100 and row height 60 with rotation -1
     * give 120 and 66; rotation 1 gives 80 and 54.
     */
    private void changeZoomForTable(ContainedTable table, MouseWheelEvent e) {
        TableColumn column = table.getColumnModel().getColumn(0);
        double coef = e.getWheelRotation() < 0 ? 1.2 : 0.8;
        double coefH = e.getWheelRotation() < 0 ? 1.1 : 0.9;

        double w = column.getWidth();
        double nw = w * coef;
        double h = table.getRowHeight();
        double nh = h * coefH;

        // Both values are clamped to at least 50 and at most 1920 wide or 1080 high, so a small
        // row jumps to 50 on the first step; the int casts below then truncate, so 60.5 becomes
        // 60.
        nw = nw < 50 ? 50 : (nw > 1920 ? 1920 : nw);
        nh = nh < 50 ? 50 : (nh > 1080 ? 1080 : nh);

        // The new height goes to every table and row header, but the width only to tables carrying
        // the same tag as this one.
        resizeCells((int) nw, (int) nh, table.getTag());
        repaint();
    }

    /**
     * Hook called by setRowResizer once a resizer is registered for a table starting at column 0;
     * subclasses can attach row listeners here.
     */
    protected void addRowListeners(ContainedTable table) {
        // No op
    }

    /**
     * The resizer is set to act globally, subscribed to the tables and row headers that exist when
     * it is built, and stored against the table so getRowHeaderResizers can reach it; the map is
     * created on first use.
     */
    public void setRowResizer(JScrollPane scrollPane, ContainedTable table) {
        RowHeaderMultiTableResizer rowHeaderResizer = new RowHeaderMultiTableResizer(scrollPane);
        rowHeaderResizer.setAlwaysGlobal(true);
        rowHeaderResizer.subscribe(tables);

        if (tableHeaders != null) {
            rowHeaderResizer.subscribe(tableHeaders.values());
        }

        if (rowHeaderResizers == null) {
            rowHeaderResizers = new HashMap<>();
        }
        rowHeaderResizers.put(table, rowHeaderResizer);

        addRowListeners(table);
    }

    /**
     * Factory hooks that return a new popup for each trigger, so subclasses can supply their own
     * menus.
     */
    protected ColHeaderPopup getColHeaderPopupMenu() {
        return new ColHeaderPopup(this);
    }

    protected RowHeaderPopup getRowHeaderPopupMenu() {
        return new RowHeaderPopup(this);
    }

    /**
     * Shorthand setters: these four match setAllowColumnSplit and setAllowRowSplit called with
     * true or false.
     */
    public void allowColumnSplit() {
        allowColumnSplit = true;
    }

    public void denyColumnSplit() {
        allowColumnSplit = false;
    }

    public void allowRowSplit() {
        allowRowSplit = true;
    }

    public void denyRowSplit() {
        allowRowSplit = false;
    }

    /**
     * Builds an unplaced table tagged "DEFAULT" whose interval model covers the given inclusive
     * bounds; it is not added to tables, which only createTable does.
     */
    protected ContainedTable getNewTable(int colFrom, int colTo, int rowFrom, int rowTo) {
        ContainedTable table = new ContainedTable(this, "DEFAULT");
        final RowColumnIntervalTableModel newTableModel = new RowColumnIntervalTableModel(tableModel, colFrom, colTo, rowFrom, rowTo);
        table.setModel(newTableModel);

        // Only tables in the top row band keep a column header, so lower bands show their rows
        // without repeating the headers.
        if (rowFrom > 0) {
            table.setTableHeader(null);
        } else {
            // The drag-and-drop listener is built with this container and the table; the instance
            // is not kept here.
            new DragAndDropMouveListener(this, table);
            table.getTableHeader().addMouseListener(new MouseAdapter() {
                // Popup triggers are checked on both press and release because platforms differ on
                // which of the two carries the trigger.
                private void showPopupIfTriggered(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        ColHeaderPopup popup = TablesContainer.this.getColHeaderPopupMenu();
                        popup.prepare(e);
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    showPopupIfTriggered(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    showPopupIfTriggered(e);
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // A double click on the header spreads the visible width evenly over this
                    // table's columns.
                    if (e.getClickCount() == 2) {
                        fitColsToSize(table);
                    }
                }
            });
        }
        return table;
    }

    /**
     * Requires the table to sit directly in a JViewport. The visible width is divided by the
     * column count and applied to every table with the same tag, keeping the current row height;
     * 600 visible pixels over 4 columns give 150 each. A table with no columns makes the integer
     * division throw ArithmeticException.
     */
    public void fitColsToSize(ContainedTable table) {

        JViewport jvp = (JViewport) table.getParent();
        int width = jvp.getViewRect().width;
        int newWidth = width / table.getColumnCount();

        resizeCells(newWidth, getRowHeight(), table.getTag());
    }

    /**
     * tableModel is stored first because getNewTable and releaseLock read it. releaseLock clears
     * the panel, so the plain table added here is replaced by one wrapped in a scroll pane; auto
     * resize is then turned off and every column gets a current width of 50.
     */
    public final void setModel(AbstractTableModel tableModel) {
        this.tableModel = tableModel;
        ContainedTable table = getNewTable(0, tableModel.getColumnCount() - 1, 0, tableModel.getRowCount() - 1);
        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
        releaseLock(false, false);
        setTableAutoResize(false);
        setColumnWidth(50);
    }

    /**
     * Builds a new TreeSet in comparator order; the live list is left as it is.
     */
    private SortedSet<ContainedTable> getSortedTables() {
        return tables.stream().collect(Collectors.toCollection(() -> new TreeSet<>(CONTAINED_TABLE_COMPARATOR)));
    }

    /**
     * Concatenates the preferred widths of every table in comparator order; with row splits each
     * column range appears once per band, so the array can be longer than the model's column
     * count. With no tables it falls back to a single width of 50.
     */
    protected int[] getAllColumnWidth() {
        final int[] columns = tables.stream()
                .sorted(CONTAINED_TABLE_COMPARATOR)
                .map(this::getColumnsWidth)
                .flatMapToInt(IntStream::of)
                .toArray();
        return columns.length == 0 ? new int[]{50} : columns;
    }

    /**
     * Rebuilds the view from scratch while keeping its look; row height and widths are read first
     * because the teardown below discards the tables they come from.
     */
    public void reset() {
        final int rowH = getRowHeight();
        final int[] columnsW = getAllColumnWidth();

        removeAll();
        tables.clear();
        // rowHeaderResizers and tableHeaders must be non-null here; both exist once a table
        // starting at column 0 has been made through createTable.
        rowHeaderResizers.clear();
        tableHeaders.clear();

        // Subclass hook run after the old tables are gone and before new ones read the model.
        dataRefresh();

        ContainedTable table = getNewTable(0, tableModel.getColumnCount() - 1, 0, tableModel.getRowCount() - 1);
        add(table, BorderLayout.CENTER);

        // releaseLock replaces the plain table added above with a single scroll-paned table over
        // the whole model; the saved sizes are then reapplied, the recorded splits replayed and
        // each viewport sized to its table before the source model's listeners hear that its
        // structure changed.
        releaseLock(false, false);
        setTableAutoResize(false);
        setRowHeight(rowH);
        setPreferredColumnWidth(columnsW);
        resplit();
        autoFitTables();
        tableModel.fireTableStructureChanged();
    }

    /**
     * Debug helper that logs, per table, its tag, column range and each column's preferred and
     * current width, framed by start and end lines carrying the label.
     */
    private void logColumnWidth(String label) {
        LOGGER.info("logColumnWidth [Start] " + label);
        for (ContainedTable table : getTables()) {
            LOGGER.info(" ================== Table " + table.getTag() + " " + table.getModel().getColFrom() + " " + table.getModel().getColTo());
            final int columnCount = table.getColumnCount();
            for (int c = 0; c < columnCount; c++) {
                LOGGER.info(" =========== column " + c + " pwidth " + table.getColumnModel().getColumn(c).getPreferredWidth() + " width " + table.getColumnModel().getColumn(c).getWidth());
            }
        }
        LOGGER.info("logColumnWidth [end] " + label);
    }

    /**
     * Subclass hook called by reset between teardown and rebuild; does nothing here.
     */
    protected void dataRefresh() {
        // No op
    }

    /**
     * Column splits are replayed before row splits, each only if the cut is still possible on the
     * current tables, with the saved divider position or -1 to let the split compute its own; no
     * structure refresh is fired per split.
     */
    protected void resplit() {
        if (!columnSplit.isEmpty()) {
            getColumnSplit().keySet().forEach(col -> {
                final Integer i = columnSplitDivLocation.get(col);
                if (canBeColSplitted(col, getColumnSplit().get(col))) {
                    // splitByColumn puts the same key back into columnSplit, which only replaces a
                    // value, so iterating the map meanwhile is not disturbed.
                    splitByColumn(col, getColumnSplit().get(col), i == null ? -1 : i, false);
                }
            });
        }
        if (!rowSplit.isEmpty()) {
            getRowSplit().keySet().forEach(row -> {
                final Integer i = rowSplitDivLocation.get(row);
                if (canBeRowSplitted(row, getRowSplit().get(row))) {
                    splitByRow(row, getRowSplit().get(row), i == null ? -1 : i, false);
                }
            });
        }
    }

    /**
     * Read-only views of maps that keep changing as dividers move.
     */
    protected Map<Integer, Integer> getColumnSplitDivLocation() {
        return Collections.unmodifiableMap(columnSplitDivLocation);
    }

    protected Map<Integer, Integer> getRowSplitDivLocation() {
        return Collections.unmodifiableMap(rowSplitDivLocation);
    }

    /**
     * True only when the column is the first of the first table holding it, is not the model's
     * column 0, and that table keeps another column, so moving it into the left neighbour never
     * empties a table. Example: with tables 0..2 and 3..5, column 3 can move left, column 4
     * cannot.
     */
    protected boolean canBeMovedLeft(int columnIndex) {
        final ContainedTable table = getFirstTableContainingCol(columnIndex);
        return table != null && table.getModel() != null && table.getModel().getColFrom() == columnIndex
                && columnIndex != 0
                && table.getModel().getColumnCount() > 1;
    }

    /**
     * Mirror of canBeMovedLeft: the column must be the last of its table, not the model's last
     * column, and the table must keep another column.
     */
    protected boolean canBeMovedRight(int columnIndex) {
        final ContainedTable table = getFirstTableContainingCol(columnIndex);
        return table != null && table.getModel() != null && table.getModel().getColTo() == columnIndex
                && columnIndex != tableModel.getColumnCount() - 1
                && table.getModel().getColumnCount() > 1;
    }

    /**
     * Builds the row-number table beside firstRefTable, sized to its row range and row height,
     * registers it in tableHeaders and makes it the current tableHeader.
     */
    private JTable getRowHeaderTable(ContainedTable firstRefTable, JScrollPane scrollPane) {
        tableHeader = new JTable();
        tableHeader.setModel(new RowTableModel(firstRefTable.getModel().getFirstRow(), firstRefTable.getModel().getLastRow()));
        // Setting the row header view creates the scroll pane's row-header viewport, which is the
        // parent narrowed below to CW pixels.
        scrollPane.setRowHeaderView(tableHeader);
        tableHeader.getColumnModel().getColumn(0).setWidth(CW);
        tableHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The row-number table's own header fills the upper-left corner above it.
        scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, tableHeader.getTableHeader());
        Dimension lastSize = tableHeader.getParent().getSize();
        lastSize.width = CW;
        tableHeader.getParent().setPreferredSize(lastSize);
        tableHeader.setRowHeight(firstRefTable.getRowHeight());
        // Popup triggers on the corner open the scroll-bar options menu, shown on this container
        // at the event's coordinates.
        tableHeader.getTableHeader().addMouseListener(new MouseAdapter() {
            private void showPopupIfTriggered(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    GeneralPopupMenu menu = new GeneralPopupMenu(TablesContainer.this);
                    menu.show(TablesContainer.this, e.getX(), e.getY());
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                showPopupIfTriggered(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopupIfTriggered(e);
            }
        });
        // Popup triggers on the row numbers open the row-header menu at the clicked point.
        tableHeader.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                showPopupIfTriggered(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopupIfTriggered(e);
            }

            private void showPopupIfTriggered(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    RowHeaderPopup popup = TablesContainer.this.getRowHeaderPopupMenu();
                    popup.prepare(e);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        if (tableHeaders == null) {
            tableHeaders = new HashMap<>();
        }
        tableHeaders.put(firstRefTable, tableHeader);
        // Gives every row number the look-and-feel's header cell border so the column reads as a
        // header rather than data.
        tableHeader.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                final Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                final JLabel l = (JLabel) c;

                l.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                return l;
            }
        });
        return tableHeader;
    }

    /**
     * Flips the vertical flag and applies the new policy to every table whose columns end before
     * the model's last column; tables reaching the last column keep AS_NEEDED in both modes. A
     * table's scroll pane is two parents up, through its viewport.
     */
    private void toggleVerticalScrollBarPolicy() {
        showEachVerticalScrollBar = !showEachVerticalScrollBar;
        if (tables != null && !tables.isEmpty()) {
            tables.stream()
                    .filter(table -> table.getModel().getColTo() != tableModel.getColumnCount() - 1).forEachOrdered(table -> {
                final JScrollPane elders = (JScrollPane) table.getParent().getParent();
                int newValue = getVerticalScrollBarPolicy(table);
                if (elders.getVerticalScrollBarPolicy() != newValue) {
                    elders.setVerticalScrollBarPolicy(newValue);
                }
            });
        }
    }

    /**
     * Same as the vertical toggle, for horizontal bars on tables that end above the model's last
     * row.
     */
    private void toggleHorizontalScrollBarPolicy() {
        showEachHorizontalScrollBar = !showEachHorizontalScrollBar;
        if (tables != null && !tables.isEmpty()) {
            tables.stream()
                    .filter(table -> table.getModel().getLastRow() != tableModel.getRowCount() - 1).forEachOrdered(table -> {
                final JScrollPane elders = (JScrollPane) table.getParent().getParent();
                int newValue = getHorizontalScrollBarPolicy(table);
                if (elders.getHorizontalScrollBarPolicy() != newValue) {
                    elders.setHorizontalScrollBarPolicy(newValue);
                }
            });
        }
    }

    /**
     * Unless every bar is requested, only tables reaching the model's last column show a vertical
     * bar; the others share its scroll model and show none. Example: with 6 columns split into
     * 0..2 and 3..5, the first gets NEVER and the second AS_NEEDED.
     */
    protected int getVerticalScrollBarPolicy(ContainedTable table) {
        if (showEachVerticalScrollBar) {
            return JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
        }

        int verticalPolicy = tableModel.getColumnCount() - 1 == table.getModel().getColTo()
                ? JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
                : JScrollPane.VERTICAL_SCROLLBAR_NEVER;
        return verticalPolicy;
    }

    /**
     * Same rule for horizontal bars, keyed on the table reaching the model's last row.
     */
    protected int getHorizontalScrollBarPolicy(ContainedTable table) {
        if (showEachHorizontalScrollBar) {
            return JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        }

        int verticalPolicy = tableModel.getRowCount() - 1 == table.getModel().getLastRow()
                ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
                : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
        return verticalPolicy;
    }

    /**
     * Creates a table for the given bounds, wraps it in a scroll pane with the policies above,
     * registers it in tables and returns the scroll pane for the caller to place. On the first
     * build the wheel listeners are still null, which AWT ignores, and setSynchroListener attaches
     * them afterwards.
     */
    private Component createTable(int colFrom, int colTo, int rowFrom, int rowTo) {
        final ContainedTable table = getNewTable(colFrom, colTo, rowFrom, rowTo);
        JScrollPane scrollPane = new JScrollPane(getVerticalScrollBarPolicy(table), getHorizontalScrollBarPolicy(table));
        scrollPane.setViewportView(table);
        scrollPane.addMouseWheelListener(synchroViewportMouseListener);
        table.addMouseWheelListener(synchroMouselistener);
        table.addKeyListener(new NoEnterKeyAdapter());
        tables.add(table);
        // Only tables starting at column 0 get a row-number table and a row resizer.
        if (colFrom == 0) {
            getRowHeaderTable(table, scrollPane);
            setRowResizer(scrollPane, table);
        }
        return scrollPane;
    }

    /**
     * Leaves tableHeaders null so the next createTable at column 0 starts a new map;
     * rowHeaderResizers is kept.
     */
    private void clear() {
        removeAll();
        if (tableHeaders != null) {
            tableHeaders.clear();
        }
        tableHeaders = null;
        tables.clear();
    }

    /**
     * Also drops the row resizers that clear keeps; rowHeaderResizers must already exist.
     */
    public void clearStructures() {
        clear();
        rowHeaderResizers.clear();
    }

    /**
     * Reads preferred widths from the tables holding row 0, in list order, into an array sized to
     * the model's column count; a non-positive width becomes miniValue and positions no table
     * fills stay 0. Those tables must not total more columns than the model has.
     */
    protected int[] getColumnsWidth(int miniValue) {
        final List<ContainedTable> tablesOfARow = getTableContainingRow(0);
        final int[] columnsWidth = new int[tableModel.getColumnCount()];
        int i = 0;
        for (ContainedTable t : tablesOfARow) {
            Enumeration<TableColumn> enumeration = t.getColumnModel().getColumns();
            while (enumeration.hasMoreElements()) {
                final TableColumn c = enumeration.nextElement();
                if (c.getPreferredWidth() > 0) {
                    columnsWidth[i] = c.getPreferredWidth();
                } else {
                    columnsWidth[i] = miniValue;
                }
                i++;
            }
        }
        return columnsWidth;
    }

    /**
     * Collapses every split into one table over the whole model. Row height and widths are read
     * before clear because afterwards no table is left to read them from; a height of 0, as when
     * no table existed, is not applied. The recorded split maps are kept so resplit can rebuild
     * them.
     */
    public void releaseLock(boolean regenColumn, boolean withRefresh) {
        final int currentRowH = getRowHeight();
        final int[] originColumnsWidth = getColumnsWidth(50);

        clear();
        Component rootScrollPane = createTable(0, tableModel.getColumnCount() - 1, 0, tableModel.getRowCount() - 1);
        add(rootScrollPane);
        if (currentRowH > 0) {
            setRowHeight(currentRowH);
        }

        // Attaches the wheel listeners and makes each scroll pane share the first one's vertical
        // scroll model.
        setSynchroListener();

        // Widths are reapplied only on request, from the array read before the teardown.
        if (regenColumn) {
            JScrollPane scrolls = (JScrollPane) rootScrollPane;
            ContainedTable rootTable = (ContainedTable) scrolls.getViewport().getView();
            if (originColumnsWidth.length > 0) {
                applyColumnWidth(rootTable, originColumnsWidth, 0);
            }
        }
        if (withRefresh) {
            tableStructureChanged();
        }
    }

    /**
     * Forgets every recorded split before collapsing, so a later resplit has nothing to replay;
     * recorded divider positions are kept.
     */
    public void releaseLockAndClear() {
        rowSplit.clear();
        columnSplit.clear();
        releaseLock(true, true);
    }

    /**
     * Looks only at the first table holding the column. A cut before needs the column not to be
     * that table's first, a cut after needs it not to be its last, so neither side is left empty.
     * Example: for a table over 0..5, before 0 and after 5 are refused, before 3 is allowed. A
     * column no table holds gives false.
     */
    public boolean canBeColSplitted(int columnIndex, boolean isBefore) {

        if (!allowColumnSplit) {
            return false;
        }

        List<ContainedTable> myTables = getTableContainingCol(columnIndex);

        if (!myTables.isEmpty()) {
            ContainedTable table = myTables.get(0);
            if (isBefore) {
                return table.getModel().getColFrom() != columnIndex;
            } else {
                return table.getModel().getColTo() != columnIndex;
            }
        }
        return false;
    }

    /**
     * Same rule for rows, checked on the first table holding the row.
     */
    public boolean canBeRowSplitted(int rowIndex, boolean isBefore) {
        if (!allowRowSplit) {
            return false;
        }

        List<ContainedTable> myTables = getTableContainingRow(rowIndex);
        if (!myTables.isEmpty()) {
            ContainedTable table = myTables.get(0);
            if (isBefore) {
                return table.getModel().getFirstRow() != rowIndex;
            } else {
                return table.getModel().getLastRow() != rowIndex;
            }
        }
        return false;
    }

    /**
     * Null when no table holds the column.
     */
    private ContainedTable getFirstTableContainingCol(int columnIndex) {
        List<ContainedTable> ta = getTableContainingCol(columnIndex);
        if (!ta.isEmpty()) {
            return ta.get(0);
        }
        return null;
    }

    /**
     * One table per row band covering the column, in the order of tables.
     */
    public List<ContainedTable> getTableContainingCol(int columnIndex) {
        final List<ContainedTable> tablesTo = new ArrayList<>();
        tables.forEach(table -> {
            final RowColumnIntervalTableModel model = table.getModel();
            if (model.isColInside(columnIndex)) {
                tablesTo.add(table);
            }
        });
        return tablesTo;
    }

    public List<ContainedTable> getTableContainingRow(int rowIndex) {
        final List<ContainedTable> tablesTo = new ArrayList<>();
        tables.forEach(table -> {
            final RowColumnIntervalTableModel model = table.getModel();
            if (model.isRowInside(rowIndex)) {
                tablesTo.add(table);
            }
        });
        return tablesTo;
    }

    /**
     * Value from the first table whose ranges hold the cell, with the model-wide indexes passed
     * unchanged; null when none does.
     */
    public Object getValueAt(int row, int Column) {
        for (ContainedTable table : tables) {
            final RowColumnIntervalTableModel model = table.getModel();
            if (model.isRowInside(row) && model.isColInside(Column)) {
                return model.getValueAt(row, Column);
            }
        }
        return null;
    }

    /**
     * Checked entry point; the protected overload below cuts without checking and is also used by
     * resplit.
     */
    public void splitByRow(int rowIndex, boolean isBefore, boolean withRefresh) {
        if (canBeRowSplitted(rowIndex, isBefore)) {
            splitByRow(rowIndex, isBefore, -1, withRefresh);
        }
    }

    /**
     * The split is recorded first, so resplit replays it even if nothing is on screen. Each table
     * holding the row, one per column band, is cut in two and gets its own vertical JSplitPane.
     */
    protected void splitByRow(int rowIndex, boolean isBefore, int localDividerLocation, boolean withRefresh) {
        rowSplit.put(rowIndex, isBefore);
        if (tables != null && !tables.isEmpty()) {
            List<ContainedTable> originTables = getTableContainingRow(rowIndex);
            List<JSplitPane> splitPaneToSynchro = new ArrayList<>();
            List<JScrollPane> nouveauScrollPanes = new ArrayList<>();
            int height = -1;
            for (ContainedTable originTable : originTables) {
                // The visible height of the first table placed directly in a JViewport caps how
                // far the divider opens; -1 means no such height was found.
                if (height == -1 && originTable != null && originTable.getParent() != null && originTable.getParent().getClass() == JViewport.class) {
                    JViewport vp = (JViewport) originTable.getParent();
                    height = vp.getViewRect().height;
                }

                if (originTable != null) {
                    final int[] columnsWidth = getColumnsWidth(originTable);
                    RowColumnIntervalTableModel modelTo = originTable.getModel();
                    // The cut row: before row 40 the origin keeps rows up to 39, after row 40 it
                    // keeps up to 40, and the new table takes the rest up to the old last row.
                    final int rowLimit = isBefore ? rowIndex - 1 : rowIndex;
                    final int last = modelTo.getLastRow();
                    modelTo.setLastRow(rowLimit);

                    // Si elle concerne la 1ere colonne, je reaffecte le tableHeader
                    if (modelTo.getColFrom() == 0) {
                        // The origin's row-number table is shortened to the same last row and
                        // realigned to its row height.
                        JTable ltableHeader = getTableHeaders().get(originTable);

                        RowTableModel tableHeaderModel = (RowTableModel) ltableHeader.getModel();
                        tableHeaderModel.setMaxRow(rowLimit);
                        ltableHeader.setRowHeight(originTable.getRowHeight());
                    }

                    final JViewport originVp = ((JViewport) originTable.getParent());
                    final JScrollPane originScrollPane = (JScrollPane) (originVp).getParent();
                    final Container superParent = originScrollPane.getParent();

                    // The parent split pane's divider is read before the origin is removed and set
                    // back after the new split pane is added, since replacing its child can move
                    // it.
                    int dividerLocation = -1;

                    if (superParent.getClass().equals(JSplitPane.class)) {
                        dividerLocation = ((JSplitPane) superParent).getDividerLocation();
                    }
                    // The origin now ends above the model's last row, so its horizontal policy is
                    // recomputed; normally it loses its own bar to the lower table.
                    originScrollPane.setHorizontalScrollBarPolicy(getHorizontalScrollBarPolicy(originTable));

                    superParent.remove(originScrollPane);
                    // The lower table gets the origin's columns; when they start at column 0 it
                    // also gets its own row-number table, whose row height is matched below.
                    final JScrollPane scrollPaneRemplissage = (JScrollPane) createTable(originTable.getModel().getColFrom(), originTable.getModel().getColTo(), rowLimit + 1, last);
                    final ContainedTable remplissageTable = (ContainedTable) scrollPaneRemplissage.getViewport().getView();

                    remplissageTable.setRowHeight(originTable.getRowHeight());
                    JTable th = tableHeaders.get(remplissageTable);
                    if (th != null) {
                        th.setRowHeight(originTable.getRowHeight());
                    }
                    // The lower table shares the origin's horizontal scroll model so both bands
                    // scroll sideways together.
                    scrollPaneRemplissage.getHorizontalScrollBar().setModel(originScrollPane.getHorizontalScrollBar().getModel());
                    // Widths captured before the cut go to both parts so their columns line up.
                    applyColumnWidth(originTable, columnsWidth, 0);
                    applyColumnWidth(remplissageTable, columnsWidth, 0);

                    JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, originScrollPane, scrollPaneRemplissage);
                    // Every divider move records its position for this row index, so resplit can
                    // restore it.
                    splitPanel.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, pce -> rowSplitDivLocation.put(rowIndex, (Integer) pce.getNewValue()));

                    // The last-divider property records only the first real position, and only
                    // when none is stored yet.
                    splitPanel.addPropertyChangeListener(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY, pce -> {
                        if (!pce.getNewValue().equals(-1) && !rowSplitDivLocation.containsKey(rowIndex)) {
                            rowSplitDivLocation.put(rowIndex, (Integer) pce.getNewValue());
                        }
                    });

                    nouveauScrollPanes.add(scrollPaneRemplissage);
                    splitPaneToSynchro.add(splitPanel);
                    // The divider shows all of the origin's rows (row count times row height)
                    // unless that exceeds the visible height, in which case it opens halfway.
                    // Example: height 400 with 15 rows of 20 gives 300; 40 rows of 20 give 800,
                    // over 400, so 200. With no known height the cap 1073741823 is half the int
                    // maximum, so doubling it cannot overflow.
                    final int dividerLocationFullDisplay = (originTable.getRowCount() * originTable.getRowHeight());

                    int maxDividerLocation = (height == -1 ? 1073741823 : height / 2);
                    splitPanel.setDividerLocation(dividerLocationFullDisplay > (maxDividerLocation * 2) ? maxDividerLocation : dividerLocationFullDisplay);
                    splitPanel.setDividerSize(DIVIDER_SIZE);
                    // For a JSplitPane parent this fills the slot the origin left empty.
                    superParent.add(splitPanel);
                    if (superParent.getClass().equals(JSplitPane.class)) {
                        ((JSplitPane) superParent).setDividerLocation(dividerLocation);
                    }
                    // A position replayed by resplit overrides the computed one.
                    if (localDividerLocation != -1) {
                        splitPanel.setDividerLocation(localDividerLocation);
                    }
                }
            }
            // Split panes made in one call go to one SplitPaneSynchronizer, and the new lower
            // panes share the first one's vertical scroll model.
            synchro(splitPaneToSynchro);
            reSynch(nouveauScrollPanes, JSplitPane.VERTICAL_SPLIT);
            if (withRefresh) {
                tableStructureChanged();
            }
        }
    }

    /**
     * Every pane after the first takes the first pane's scroll model, vertical for VERTICAL_SPLIT
     * and horizontal otherwise; fewer than two panes change nothing.
     */
    private void reSynch(List<JScrollPane> scrolls, int split) {
        JScrollPane previous = null;

        for (JScrollPane pane : scrolls) {
            if (previous == null) {
                previous = pane;
                continue;
            }

            if (split == JSplitPane.VERTICAL_SPLIT) {
                pane.getVerticalScrollBar().setModel(previous.getVerticalScrollBar().getModel());
            } else {
                pane.getHorizontalScrollBar().setModel(previous.getHorizontalScrollBar().getModel());
            }
        }
    }

    /**
     * Needs at least two split panes, since a lone pane has nothing to keep in step with.
     */
    private void synchro(List<JSplitPane> splitPaneToSynchro) {
        if (splitPaneToSynchro.size() > 1) {
            SplitPaneSynchronizer spSynchro = new SplitPaneSynchronizer();
            splitPaneToSynchro.forEach(sp -> spSynchro.addSplitPane(sp));
        }
    }

    /**
     * Preferred widths in the table's column model order, one per column.
     */
    private int[] getColumnsWidth(ContainedTable table) {
        final int[] columnsWidth = new int[table.getColumnCount()];
        final Enumeration<TableColumn> itt = table.getColumnModel().getColumns();
        int ind = 0;
        while (itt.hasMoreElements()) {
            final TableColumn tc = itt.nextElement();
            columnsWidth[ind] = tc.getPreferredWidth();
            ind++;
        }
        return columnsWidth;
    }

    /**
     * Applies widths from offset firstColumn of the array; once the array runs out, the warning is
     * logged and its last entry is reused. Example: widths 80, 60, 90 with offset 1 on a
     * three-column table give 60, 90 and 90. An empty array makes the fallback index -1 and
     * throws.
     */
    private void applyColumnWidth(ContainedTable targetTable, int[] originTableWidth, int firstColumn) {
        final Enumeration<TableColumn> itt = targetTable.getColumnModel().getColumns();
        int ind = 0;
        while (itt.hasMoreElements()) {
            final TableColumn tc = itt.nextElement();
            if (originTableWidth.length > firstColumn + ind) {
                tc.setPreferredWidth(originTableWidth[firstColumn + ind]);
            } else {
                LOGGER.warn("Trying to set a column width with a wrong number of sizes :" + originTableWidth.length);
                tc.setPreferredWidth(originTableWidth[originTableWidth.length - 1]);
            }
            ind++;
        }
    }

    /**
     * Checked entry point; the overload below cuts without checking and is also used by resplit.
     */
    public void splitByColumn(int columnIndex, boolean isBefore, boolean withRefresh) {
        if (canBeColSplitted(columnIndex, isBefore)) {
            splitByColumn(columnIndex, isBefore, -1, withRefresh);
        }
    }

    /**
     * Recorded first, as in splitByRow; each row band holding the column is cut and gets its own
     * horizontal JSplitPane.
     */
    public void splitByColumn(int columnIndex, boolean isBefore, int localDividerLocation, boolean withRefresh) {
        columnSplit.put(columnIndex, isBefore);
        if (tables != null && !tables.isEmpty()) {
            List<ContainedTable> originTables = getTableContainingCol(columnIndex);
            List<JScrollPane> nouveauxScrollPane = new ArrayList<>();
            List<JSplitPane> splitPaneToSynchro = new ArrayList<>();
            for (ContainedTable originTable : originTables) {
                // columnW is the preferred width of the last column that stays in the origin: the
                // one left of the index for a cut before, the index itself for a cut after.
                final int localColumnIndex = columnIndex - originTable.getModel().getColFrom();
                int columnW = originTable.getColumnModel().getColumn(isBefore ? localColumnIndex - 1 : localColumnIndex).getPreferredWidth();
                int[] columnsWidth = getColumnsWidth(originTable);
                RowColumnIntervalTableModel modelTo = originTable.getModel();
                // Example: an origin over 0..5 cut before 3 keeps 0..2 and the new table takes
                // 3..5; cut after 3 it keeps 0..3 and the new one gets 4..5.
                final int columnLimit = isBefore ? columnIndex - 1 : columnIndex;
                final int last = modelTo.getColTo();
                modelTo.setColTo(columnLimit);
                JViewport originVp = ((JViewport) originTable.getParent());
                JScrollPane originScrollPane = (JScrollPane) (originVp).getParent();
                final Container superParent = originScrollPane.getParent();

                int dividerLocation = -1;

                if (superParent.getClass().equals(JSplitPane.class)) {
                    dividerLocation = ((JSplitPane) superParent).getDividerLocation();
                }

                // The origin no longer reaches the model's last column, so its vertical policy is
                // recomputed; normally it loses its own bar.
                originScrollPane.setVerticalScrollBarPolicy(getVerticalScrollBarPolicy(originTable));
                superParent.remove(originScrollPane);
                // The new table starts at column 1 or later, so it never gets a row-number table.
                final JScrollPane scrollPaneRemplissage = (JScrollPane) createTable(columnLimit + 1, last, originTable.getModel().getFirstRow(), originTable.getModel().getLastRow());
                final ContainedTable remplissageTable = (ContainedTable) scrollPaneRemplissage.getViewport().getView();
                applyColumnWidth(originTable, columnsWidth, 0);
                // Widths were captured over the old range, so the new table reads them from its
                // offset into it: for 0..5 cut before 3 the offset is 3, giving the widths of
                // columns 3, 4 and 5.
                applyColumnWidth(remplissageTable, columnsWidth, remplissageTable.getModel().getColFrom() - modelTo.getColFrom());
                remplissageTable.setRowHeight(originTable.getRowHeight());
                // Shares the origin's vertical scroll model so both sides scroll up and down
                // together.
                scrollPaneRemplissage.getVerticalScrollBar().setModel(originScrollPane.getVerticalScrollBar().getModel());

                final JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, originScrollPane, scrollPaneRemplissage);
                splitPaneToSynchro.add(splitPanel);
                nouveauxScrollPane.add(scrollPaneRemplissage);
                // The divider opens after the origin's columns at width columnW, plus CW and the
                // column count when a row header sits on the left. Example: 3 columns of 80 with a
                // row header give 3 * 80 + 20 + 3 = 263.
                int decalTableHeader = 0;
                if (tableHeader != null && originTable.getModel().getColFrom() == 0) {
                    decalTableHeader = CW + originTable.getColumnCount();
                }
                splitPanel.setDividerLocation(originTable.getColumnCount() * columnW + decalTableHeader);
                splitPanel.setDividerSize(DIVIDER_SIZE);
                // Unlike the row split, a move is stored only once an entry exists; the first
                // entry comes from the last-divider listener below, which keeps the first real
                // position.
                splitPanel.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, (PropertyChangeEvent pce) -> {
                    if (columnSplitDivLocation.containsKey(columnIndex)) {
                        columnSplitDivLocation.put(columnIndex, (Integer) pce.getNewValue());
                    }
                });

                splitPanel.addPropertyChangeListener(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent pce) {
                        if (!pce.getNewValue().equals(-1) && !columnSplitDivLocation.containsKey(columnIndex)) {
                            columnSplitDivLocation.put(columnIndex, (Integer) pce.getNewValue());
                        }
                    }
                });

                // Parent divider restoring and replayed positions work as in splitByRow.
                superParent.add(splitPanel);
                if (superParent.getClass().equals(JSplitPane.class)) {
                    ((JSplitPane) superParent).setDividerLocation(dividerLocation);
                }
                if (localDividerLocation != -1) {
                    splitPanel.setDividerLocation(localDividerLocation);
                }
            }
            // The new right-hand panes share the first one's horizontal scroll model.
            synchro(splitPaneToSynchro);
            reSynch(nouveauxScrollPane, JSplitPane.HORIZONTAL_SPLIT);
            if (withRefresh) {
                tableStructureChanged();
            }
        }
    }

    /**
     * Subclass hook fired after splits and collapses requested with refresh; does nothing here.
     */
    protected void tableStructureChanged() {
        // No Op
    }

    /**
     * Pairs each table holding the column with the table at the same position among those holding
     * the column to its left, so both lists must hold the row bands in matching order. The column
     * is expected at its table's left edge, as canBeMovedLeft checks.
     */
    public void moveLeft(int columnIndex) {
        final List<ContainedTable> originTables = getTableContainingCol(columnIndex);
        final List<ContainedTable> destTables = getTableContainingCol(columnIndex - 1);
        originTables.forEach(originTable -> {
            ContainedTable desTable = destTables.get(originTables.indexOf(originTable));
            moveH(columnIndex, originTable, desTable);
        });
    }

    /**
     * Mirror of moveLeft, pairing with the tables holding the next column.
     */
    public void moveRight(int columnIndex) {
        final List<ContainedTable> originTables = getTableContainingCol(columnIndex);
        final List<ContainedTable> destTables = getTableContainingCol(columnIndex + 1);
        originTables.forEach(originTable -> {
            ContainedTable desTable = destTables.get(originTables.indexOf(originTable));
            moveH(columnIndex, originTable, desTable);
        });
    }

    /**
     * Joins the two tables' widths left to right into one array starting at base, the smaller
     * first column, moves the boundary so the column changes table, then reapplies widths by
     * offset from base. Example: tables 0..2 and 3..5 with moveLeft(3): tableA is 3..5, so the
     * else branch makes it 4..5 and tableB 0..3, and tableA reads widths from offset 4.
     */
    private void moveH(int columnIndex, ContainedTable tableA, ContainedTable tableB) {
        final boolean aFirst = tableA.getModel().getColFrom() < tableB.getModel().getColFrom();
        final int base = Math.min(tableA.getModel().getColFrom(), tableB.getModel().getColFrom());
        int[] columnsWidthA = getColumnsWidth(aFirst ? tableA : tableB);
        int[] columnsWidthB = getColumnsWidth(aFirst ? tableB : tableA);
        int[] fusionedColumnsWith = new int[columnsWidthA.length + columnsWidthB.length];
        int i = 0;
        for (int a : columnsWidthA) {
            fusionedColumnsWith[i] = a;
            i++;
        }

        for (int b : columnsWidthB) {
            fusionedColumnsWith[i] = b;
            i++;
        }

        // When tableA is on the left the column leaves it for tableB; otherwise tableA gives up
        // its first column and tableB grows to take it.
        if (tableA.getModel().getColFrom() < tableB.getModel().getColFrom()) {
            tableA.getModel().setColTo(columnIndex - 1);
            tableB.getModel().setColFrom(columnIndex);
        } else {
            tableA.getModel().setColFrom(columnIndex + 1);
            tableB.getModel().setColTo(columnIndex);
        }
        applyColumnWidth(tableA, fusionedColumnsWith, tableA.getModel().getColFrom() - base);
        applyColumnWidth(tableB, fusionedColumnsWith, tableB.getModel().getColFrom() - base);
    }

    /**
     * Turns auto resize off on every current table, so each column keeps its own width and
     * overflow scrolls horizontally.
     */
    public void setTableAutoResize(boolean autoResize) {
        if (tables != null && !tables.isEmpty()) {
            tables.forEach(table -> table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF));
        }
    }

    /**
     * Sets the current, not the preferred, width of every column of every table.
     */
    public void setColumnWidth(int width) {
        if (tables != null && !tables.isEmpty()) {
            tables.stream().map(table -> table.getColumnModel().getColumns()).forEachOrdered(cols -> {
                while (cols.hasMoreElements()) {
                    TableColumn c = cols.nextElement();
                    c.setWidth(width);
                }
            });
        }
    }

    /**
     * Walks tables in comparator order taking one width per column; the array needs an entry for
     * every column of every table, repeated row bands included.
     */
    public void setColumnWidth(int[] widths) {
        int currentCol = 0;
        Enumeration<TableColumn> cols;
        for (ContainedTable table : getSortedTables()) {
            cols = table.getColumnModel().getColumns();
            while (cols.hasMoreElements()) {
                TableColumn c = cols.nextElement();
                c.setWidth(widths[currentCol]);
                currentCol++;
            }
        }
    }

    public void setPreferredColumnWidth(int width) {
        if (tables != null && !tables.isEmpty()) {
            tables.stream().map(table -> table.getColumnModel().getColumns()).forEachOrdered(cols -> {
                while (cols.hasMoreElements()) {
                    TableColumn c = cols.nextElement();
                    c.setPreferredWidth(width);
                }
            });
        }
    }

    /**
     * Only tables whose tag equals the given one change; resizeCells and fitColsToSize rely on
     * this.
     */
    public void setPreferredColumnWidth(int width, String tag) {
        if (tables != null && !tables.isEmpty()) {
            tables.stream().filter(table -> table.getTag().equals(tag)).map(table -> table.getColumnModel().getColumns()).forEachOrdered(cols -> {
                int i = 0;
                while (cols.hasMoreElements()) {
                    TableColumn c = cols.nextElement();
                    c.setPreferredWidth(width);
                    i++;
                }
            });
        }
    }

    public void setColumnBoundWidth(int minWidth, int maxWidth) {
        if (tables != null && !tables.isEmpty()) {
            tables.stream().map(table -> table.getColumnModel().getColumns()).forEachOrdered(cols -> {
                while (cols.hasMoreElements()) {
                    TableColumn c = cols.nextElement();
                    c.setMinWidth(minWidth);
                    c.setMaxWidth(maxWidth);
                }
            });
        }
    }

    /**
     * Walks tables in comparator order as getAllColumnWidth does, so an array it produced lines up
     * column for column. A short array repeats its last width: 70 and 90 over four columns give
     * 70, 90, 90, 90; an empty array gives 0.
     */
    public void setPreferredColumnWidth(int[] widths) {
        int currentCol = 0;
        int lastColumnWidth = 0;
        for (ContainedTable table : getSortedTables()) {
            Enumeration<TableColumn> cols = table.getColumnModel().getColumns();
            while (cols.hasMoreElements()) {
                TableColumn c = cols.nextElement();
                if (widths.length > currentCol) {
                    lastColumnWidth = widths[currentCol];
                }
                c.setPreferredWidth(lastColumnWidth);
                currentCol++;
            }
        }
    }

    /**
     * Row headers are touched only where their height differs, and only when at least one table
     * exists.
     */
    public void setRowHeight(int height) {
        if (tables != null && !tables.isEmpty()) {
            tables.forEach(table -> table.setRowHeight(height));
            if (tableHeaders != null && !tableHeaders.isEmpty()) {
                tableHeaders.values().stream().filter(ltableHeader -> ltableHeader.getRowHeight() != height).forEachOrdered(ltableHeader -> ltableHeader.setRowHeight(height));
            }
        }
    }

    /**
     * Only tables present at call time get the renderer; tables made by later splits or rebuilds
     * do not.
     */
    public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer) {
        if (tables != null && !tables.isEmpty()) {
            tables.forEach(table -> table.setDefaultRenderer(columnClass, renderer));
        }
    }

    /**
     * Registers the listener on every table instead of this panel; removing it first keeps a
     * repeated call from adding it twice.
     */
    @Override
    public void addKeyListener(KeyListener listen) {
        if (tables != null && !tables.isEmpty()) {
            tables.forEach(table -> {
                table.removeKeyListener(listen);
                table.addKeyListener(listen);
            });
        }
    }

    /**
     * Like setDefaultRenderer, reaches only the current tables.
     */
    public void setDefaultEditor(Class<?> columnClass, TableCellEditor editor) {
        if (tables != null && !tables.isEmpty()) {
            tables.forEach(table -> table.setDefaultEditor(columnClass, editor));
        }
    }

    /**
     * Creates the two wheel listeners once, then for each table re-registers the table listener
     * without duplicates, adds the viewport listener and makes every scroll pane use the first
     * scroll pane's vertical model; tables not yet in a viewport are skipped.
     */
    private void setSynchroListener() {
        if (synchroMouselistener == null) {
            synchroMouselistener = new SynchroMouseWheelListener();
        }
        if (synchroViewportMouseListener == null) {
            synchroViewportMouseListener = new SynchroScrollPanelMouseWheelListener();
        }
        BoundedRangeModel rangeModel = null;
        if (tables != null && !tables.isEmpty()) {
            for (JTable table : tables) {
                table.removeMouseWheelListener(synchroMouselistener);
                table.addMouseWheelListener(synchroMouselistener);
                JViewport vport = (JViewport) table.getParent();
                if (vport != null) {
                    vport.addMouseWheelListener(synchroViewportMouseListener);
                    JScrollPane scrollPane = (JScrollPane) vport.getParent();
                    if (rangeModel == null) {
                        rangeModel = scrollPane.getVerticalScrollBar().getModel();
                    } else {
                        scrollPane.getVerticalScrollBar().setModel(rangeModel);
                    }
                }
            }
        }
    }

    /**
     * Lets a caller find which table a selection event came from; null when no table exists.
     */
    public Map<ListSelectionModel, ContainedTable> getSelectionModels() {
        if (tables != null && !tables.isEmpty()) {
            final Map<ListSelectionModel, ContainedTable> returnList = new HashMap<>();
            tables.forEach(table -> returnList.put(table.getSelectionModel(), table));
            return returnList;
        }
        return null;
    }

    /**
     * equals decides which table is spared; null spares none.
     */
    public void clearSelection(JTable exception) {
        if (tables != null && !tables.isEmpty()) {
            tables.stream().filter(table -> (!table.equals(exception))).forEachOrdered(JTable::clearSelection);
        }
    }

    public void clearSelection() {
        if (tables != null && !tables.isEmpty()) {
            tables.forEach(JTable::clearSelection);
        }
    }

    /**
     * Local rows become model rows by adding each table's first row, and the TreeSet merges and
     * sorts them. Example: a table starting at row 40 with local rows 0 and 2 selected gives 40
     * and 42. Null when no table exists.
     */
    public int[] getSelectedRows() {
        final Set<Integer> rows = new TreeSet<>();
        if (tables != null && !tables.isEmpty()) {
            tables.forEach(table -> {
                final int[] rs = table.getSelectedRows();
                final RowColumnIntervalTableModel lTableModel = table.getModel();
                if (rs.length > 0) {
                    for (int r : rs) {
                        rows.add(r + lTableModel.getFirstRow());
                    }
                }
            });

            int[] returnArray = new int[rows.size()];

            for (int i = 0; i < rows.size(); i++) {
                returnArray[i] = (Integer) rows.toArray()[i];
            }
            return returnArray;
        }
        return null;
    }

    /**
     * Same as getSelectedRows for columns, offset by each table's first column.
     */
    public int[] getSelectedColumns() {
        final Set<Integer> columns = new TreeSet<>();
        if (tables != null && !tables.isEmpty()) {
            tables.forEach(table -> {
                final int[] selectedColumns = table.getSelectedColumns();
                final RowColumnIntervalTableModel lTableModel = table.getModel();
                if (selectedColumns != null && selectedColumns.length > 0) {
                    for (int c : selectedColumns) {
                        columns.add(c + lTableModel.getColFrom());
                    }
                }
            });

            int[] returnArray = new int[columns.size()];

            for (int i = 0; i < columns.size(); i++) {
                returnArray[i] = (Integer) columns.toArray()[i];
            }

            return returnArray;
        }
        return null;
    }

    /**
     * The first table stands for all; 0 when none exists, which releaseLock takes as no height to
     * restore.
     */
    public int getRowHeight() {
        if (tables != null && !tables.isEmpty()) {
            return tables.get(0).getRowHeight();
        }
        return 0;
    }

    /**
     * Height goes to every table and row header, width only to tables with the given tag.
     */
    public void resizeCells(int width, int height, String tag) {
        setRowHeight(height);
        setPreferredColumnWidth(width, tag);
    }

    /**
     * Forwards to each current table; with none, nothing happens.
     */
    public void setMouseListener(MouseListener mouseListener) {
        if (!tables.isEmpty()) {
            tables.forEach(table -> table.setMouseListener(mouseListener));
        }
    }

    /**
     * Sets each viewport's preferred width to its table's preferred width, keeping the preferred
     * height, so split panes lay out around the content; every table must already have a parent.
     */
    public void autoFitTables() {
        if (!tables.isEmpty()) {
            tables.forEach((table) -> {
                final Dimension lastPreferredSize = table.getParent().getPreferredSize();
                lastPreferredSize.width = table.getPreferredSize().width;
                table.getParent().setPreferredSize(lastPreferredSize);
            });
        }
    }

    /**
     * Read-only view of the live list.
     */
    protected List<ContainedTable> getTables() {
        return Collections.unmodifiableList(tables);
    }

    /**
     * Only the most recently created row-number table.
     */
    protected JTable getTableHeader() {
        return tableHeader;
    }

    protected void setTableHeader(JTable tableHeader) {
        this.tableHeader = tableHeader;
    }

    /**
     * Null after clear until a table at column 0 is created again.
     */
    protected Map<ContainedTable, JTable> getTableHeaders() {
        return tableHeaders == null ? null : Collections.unmodifiableMap(tableHeaders);
    }

    protected Map<Integer, Boolean> getColumnSplit() {
        return Collections.unmodifiableMap(columnSplit);
    }

    public void clearColumnSplit() {
        columnSplit.clear();
    }

    protected Map<Integer, Boolean> getRowSplit() {
        return Collections.unmodifiableMap(rowSplit);
    }

    public void clearRowSplit() {
        rowSplit.clear();
    }

    protected Map<ContainedTable, RowHeaderMultiTableResizer> getRowHeaderResizers() {
        return Collections.unmodifiableMap(rowHeaderResizers);
    }

    /**
     * Each interval model notifies its own listeners; the source model does not fire here.
     */
    protected void fireTableStructureChanged() {
        getTables().forEach(table -> table.getModel().fireTableStructureChanged());
    }

    /**
     * First table whose ranges hold the cell, or null.
     */
    protected ContainedTable getTableAt(int row, int Col) {
        for (ContainedTable table : getTables()) {
            if (table.getModel().isColInside(Col) && table.getModel().isRowInside(row)) {
                return table;
            }
        }
        return null;
    }

    /**
     * Registered on scroll panes by createTable and on viewports by setSynchroListener. Shift with
     * the wheel zooms the table in the viewport; otherwise a viewport source scrolls one row
     * height per wheel click, so rotation 2 with rows of 20 moves 40 pixels down. Other sources
     * without Shift are ignored here.
     */
    private class SynchroScrollPanelMouseWheelListener implements MouseWheelListener {

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (e.isShiftDown()) {
                if (e.getComponent() instanceof JScrollPane) {
                    final JScrollPane papa = (JScrollPane) e.getComponent();
                    final JViewport jViewport = papa.getViewport();
                    changeZoomForJViewport(jViewport, e);
                } else if (e.getComponent() instanceof JViewport) {
                    changeZoomForJViewport((JViewport) e.getComponent(), e);
                }
            } else {
                if (e.getSource() instanceof JViewport) {

                    JViewport vport = (JViewport) e.getSource();
                    JTable table = (JTable) vport.getView();

                    Point vp = vport.getViewPosition();
                    // Shared vertical scroll models carry the move to the linked panes.
                    vp.translate(0, e.getWheelRotation() * table.getRowHeight());
                    Rectangle visibility = new Rectangle(vp, vport.getSize());

                    table.scrollRectToVisible(visibility);
                }
            }
        }
    }

    /**
     * Registered on each table. A component with a wheel listener receives wheel events itself
     * rather than its enclosing scroll pane, so this listener does the scrolling: Shift zooms,
     * otherwise the view moves one row height per wheel click. The table must sit in a JViewport.
     */
    private class SynchroMouseWheelListener implements MouseWheelListener {

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (e.isShiftDown()) {
                ContainedTable table = (ContainedTable) e.getSource();
                changeZoomForTable(table, e);
            } else {
                JTable table = (JTable) e.getSource();
                JViewport vport = (JViewport) table.getParent();

                Point vp = vport.getViewPosition();
                vp.translate(0, e.getWheelRotation() * table.getRowHeight());
                Rectangle visibility = new Rectangle(vp, vport.getSize());

                table.scrollRectToVisible(visibility);
            }
        }
    }

    /**
     * Options menu with two check items that toggle the outer container's scroll-bar flags; each
     * item starts from the flag's current value.
     */
    private class GeneralPopupMenu extends JPopupMenu {

        private final TablesContainer table;

        GeneralPopupMenu(TablesContainer table) {
            this.table = table;
            init();
        }

        private void init() {

            add(new StrCheckBoxMenuItem(getString("dic_xm_dynamic_table_display_horizontal_scrollbars"), null, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    toggleVerticalScrollBarPolicy();
                }
            }, table.showEachVerticalScrollBar));

            add(new StrCheckBoxMenuItem(getString("dic_xm_dynamic_table_display_vertical_scrollbars"), null, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    toggleHorizontalScrollBarPolicy();
                }
            }, table.showEachHorizontalScrollBar));
        }
    }
}
