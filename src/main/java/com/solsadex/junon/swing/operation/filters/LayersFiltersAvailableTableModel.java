/*
 * Single-column table model that lists the filters which are not currently selected. refresh
 * rebuilds the rows from the JunonLayersFiltersImpl singleton and notifies the table. The column
 * index is mapped to a ColumnDefinition constant, which supplies the column class, the localized
 * header and whether the column is editable. Each cell value is the whole row item, so the index
 * carried by the item is the filter id.
 */
package com.solsadex.junon.swing.operation.filters;

import com.solsadex.junon.impl.JunonLayersFiltersImpl;
import com.solsadex.junon.swing.listcell.IndexedNameListItem;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LayersFiltersAvailableTableModel extends AbstractTableModel {

    /**
     * Empty until refresh is first called; each call rebuilds it completely.
     */
    private final List<IndexedNameListItem> filters;

    /**
     * Maps the column index to the enum constant with that ordinal. An index such as 1 or -1
     * throws ArrayIndexOutOfBoundsException, which is caught here and rethrown as
     * IllegalAccessError.
     */
    private ColumnDefinition getColumnDefinition(int columnIndex) {
        try {
            return ColumnDefinition.values()[columnIndex];
        } catch (final IndexOutOfBoundsException ioobe) {
            throw new IllegalAccessError("getColumnDefinition : Invalid column index " + columnIndex);
        }
    }


    //============================================================================
    
    
    public LayersFiltersAvailableTableModel() {
        super();
        this.filters = new ArrayList<IndexedNameListItem>();
    }


    //============================================================================
    
    
    public void refresh() {
        // Clear available filters list.
        IndexedNameListItem rowItem;
        // Cleared first, so filters that became selected since the last refresh disappear.
        filters.clear();

        // Fill table.
        final int nbOfFiltersInTotal = JunonLayersFiltersImpl.getInstance().getFiltersCount();
        // With 4 filters of which ids 1 and 3 are selected, the rows hold filters 0 and 2. The row
        // number is therefore not the filter id; use getIndex on the row item.
        for (int filterId = 0; filterId < nbOfFiltersInTotal; ++filterId) {
            boolean isSelected = JunonLayersFiltersImpl.getInstance().isSelectedFilter(filterId);
            if (!isSelected) {
                String filterName = JunonLayersFiltersImpl.getInstance().getFilterName(filterId);
                rowItem = new IndexedNameListItem(filterId, filterName);

                // Add row.
                filters.add(rowItem);
            }
        }

        // Notify changes.
        fireTableDataChanged();
    }


    @Override
    public int getRowCount() {
        return this.filters.size();
    }


    @Override
    public int getColumnCount() {
        // One column, since the enum has a single constant.
        return ColumnDefinition.values().length;
    }


    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return getColumnDefinition(columnIndex).getColumnClass();
    }


    @Override
    public String getColumnName(int column) {
        // The header text is looked up from the resource key on every call.
        return getColumnDefinition(column).getColumnDescr();
    }


    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The switch has only a default branch, so every column defers to the editable flag of its
        // enum constant, which is true for INDEXED_NAME.
        switch (getColumnDefinition(columnIndex)) {
            default:
                return getColumnDefinition(columnIndex).isColumnEditable();
        }
    }


    /**
     * An invalid rowIndex throws IndexOutOfBoundsException from the list.
     */
    public IndexedNameListItem getRowItem(int rowIndex) {
        return this.filters.get(rowIndex);
    }


    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // aValue is ignored; the call only fires a cell update so the row is repainted, and the
        // row data stays unchanged.
        switch (getColumnDefinition(columnIndex)) {
            case INDEXED_NAME:
                fireTableCellUpdated(rowIndex, columnIndex);
                return;
            default:
                throw new IllegalAccessError("Invalid column (" + getColumnDefinition(columnIndex) + ")");
        }
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Returns the whole item rather than its name, so renderers and editors get both the
        // filter id and the name.
        final IndexedNameListItem rowItem = getRowItem(rowIndex);
        switch (getColumnDefinition(columnIndex)) {
            case INDEXED_NAME:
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
         * Column class, resource key for the header, and the editable flag.
         */
        INDEXED_NAME(LayersFilterMOutOfN.class, "dic_available_filters", true);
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


        /**
         * Resolved through BasicPluginManagement on each call instead of being cached.
         */
        private String getColumnDescr() {
            return BasicPluginManagement.getInstance().getString(columnDescr);
        }


        private boolean isColumnEditable() {
            return columnIsEditable;
        }
    }
}
