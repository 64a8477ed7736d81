/*
 * Table model of the selected filters, with one LayersFilterMOutOfN row per entry. refresh() fills
 * it from the JunonLayersFiltersImpl singleton, in the order of the singleton's selected indices.
 * The three columns come from ColumnDefinition by ordinal: an enabled check box, and two columns
 * that both carry the row object itself for their renderers and editors. Only the enabled flag is
 * stored by setValueAt; for the other columns it just fires a cell update.
 */
package com.solsadex.junon.swing.operation.filters;

import com.solsadex.junon.impl.JunonLayersFiltersImpl;
import com.solsadex.junon.swing.listcell.IndexedNameListItem;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table des filtres retenus (édités) du filtre combiné, dans leur ordre d'application.
 */
public class LayersFiltersTableModel extends AbstractTableModel {

    private final List<LayersFilterMOutOfN> filters;

    /**
     * Maps a column index to the enum constant with that ordinal. An index out of range becomes an
     * IllegalAccessError carrying the index.
     */
    private ColumnDefinition getColumnDefinition(int columnIndex) {
        try {
            return ColumnDefinition.values()[columnIndex];
        } catch (final IndexOutOfBoundsException ioobe) {
            throw new IllegalAccessError("getColumnDefinition : Invalid column index " + columnIndex);
        }
    }


    //============================================================================


    public LayersFiltersTableModel() {
        super();
        this.filters = new ArrayList<LayersFilterMOutOfN>();
    }


    //============================================================================


    public void refresh() {
        // Clear selected filters list.
        final int currentNbOfRows = filters.size();
        // The old row count is read before clearing, so the events below can tell listeners how
        // the row count changed.
        filters.clear();

        // Fill table.
        final int nbOfFilters = JunonLayersFiltersImpl.getInstance().getSelectedFiltersCount();
        // Each selected index is resolved through the singleton to a filter id, then to its name
        // and enabled state.
        for (int index = 0; index < nbOfFilters; ++index) {
            int filterId = JunonLayersFiltersImpl.getInstance().getSelectedFilterId(index);
            String filterName = JunonLayersFiltersImpl.getInstance().getFilterName(filterId);
            boolean enabled = JunonLayersFiltersImpl.getInstance().isFilterEnabled(filterId);

            // Add row.
            filters.add(new LayersFilterMOutOfN(filterId, filterName, enabled));
        }

        // Notify changes.
        if (nbOfFilters > currentNbOfRows) {
            // For example, 2 rows before and 5 now fire inserted 2..4, then updated 0..4. With 5
            // before and 2 now, they fire deleted 2..4, then updated 0..1. With 0 filters now,
            // only the deletion is fired, if there is one.
            fireTableRowsInserted(currentNbOfRows, nbOfFilters - 1);
        } else if (nbOfFilters < currentNbOfRows) {
            fireTableRowsDeleted(nbOfFilters, currentNbOfRows - 1);
        }
        if (nbOfFilters > 0) {
            fireTableRowsUpdated(0, nbOfFilters - 1);
        }
    }


    @Override
    public int getRowCount() {
        return this.filters.size();
    }


    @Override
    public int getColumnCount() {
        return ColumnDefinition.values().length;
    }


    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return getColumnDefinition(columnIndex).getColumnClass();
    }


    @Override
    public String getColumnName(int column) {
        return getColumnDefinition(column).getColumnDescr();
    }


    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return getColumnDefinition(columnIndex).isColumnEditable();
    }


    /**
     * Returns the list element itself, typed as an IndexedNameListItem. An index outside
     * 0..getRowCount()-1 throws from the list.
     */
    public IndexedNameListItem getRowItem(int rowIndex) {
        return this.filters.get(rowIndex);
    }


    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        switch (getColumnDefinition(columnIndex)) {
            case ENABLE_FILTER:
                // Any value other than Boolean.TRUE, null included, disables the filter.
                this.filters.get(rowIndex).setEnabled(Boolean.TRUE.equals(aValue));
                fireTableCellUpdated(rowIndex, columnIndex);
                return;
            case INDEXED_NAME:
            // Nothing is stored for these columns; the event only makes the table redraw the cell.
            case DISPLAY_BUTTON:
                fireTableCellUpdated(rowIndex, columnIndex);
                return;
            default:
                throw new IllegalAccessError("Invalid column (" + getColumnDefinition(columnIndex) + ")");
        }
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final LayersFilterMOutOfN rowItem = this.filters.get(rowIndex);
        switch (getColumnDefinition(columnIndex)) {
            case ENABLE_FILTER:
                // Boxed to Boolean, which matches the column class of ENABLE_FILTER.
                return rowItem.isEnabled();
            case INDEXED_NAME:
            case DISPLAY_BUTTON:
                // Both columns return the same row object, so each column's renderer decides what
                // to draw from it.
                return rowItem;
            default:
                throw new IllegalAccessError("Invalid column (" + getColumnDefinition(columnIndex) + ")");
        }
    }
	// =========================================================================
	// INNER CLASSES
	// =========================================================================


    public static enum ColumnDefinition {

        /**
         * Declaration order is the column order and the index used by getColumnDefinition. All
         * three constants are editable, so isCellEditable is true for every cell.
         */
        ENABLE_FILTER(Boolean.class, "dic_lt_active", true),
        INDEXED_NAME(LayersFilterMOutOfN.class, "dic_selected_filters", true),
        DISPLAY_BUTTON(LayersFilterMOutOfN.class, "dic_lt_criteres", true);
        private final Class<?> columnClass;
        private final String columnDescr;
        private final boolean columnIsEditable;


        private ColumnDefinition(Class<?> columnClass, String columnDescr, boolean columnIsEditable) {
            this.columnClass = columnClass;
            this.columnDescr = columnDescr;
            this.columnIsEditable = columnIsEditable;
        }


        private Class<?> getColumnClass() {
            return columnClass;
        }


        private String getColumnDescr() {
            // The key is looked up on each call, so the header text comes from the current
            // BasicPluginManagement strings.
            return BasicPluginManagement.getInstance().getString(columnDescr);
        }


        private boolean isColumnEditable() {
            return columnIsEditable;
        }
    }
}
