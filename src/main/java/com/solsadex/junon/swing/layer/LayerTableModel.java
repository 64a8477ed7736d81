/*
 * Presents the layers of a viewport's class as rows of a Swing table, one column per
 * ColumnDefinition constant in declaration order. setNViewport and setFilterId store their input
 * and call refresh. refresh asks the viewport's class to load layers into the model's own list,
 * using the filtering context and filter id, then tells listeners the whole table changed. Every
 * read and write first checks that the viewport is still one of its class's viewports; when it is
 * not, the table shows no rows and edits are dropped. Name, colour, line type and current state go
 * through the main project, while visibility is per viewport.
 */
package com.solsadex.junon.swing.layer;

import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerFilteringContext;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LayerTableModel extends AbstractTableModel {

    /**
     * Declaration order fixes the column order, because a column index is the constant's ordinal:
     * index 3 maps to NAME and index 5 to LINE_TYPE.
     */
    public enum ColumnDefinition {
        // @formatter:off
		ID        (Integer.class, "Dic_Layer", false),
		ACTIVE    (Boolean.class, ""          , true ),
		VISIBLE   (Boolean.class, "Dic_Visible", true ),
		NAME      (String .class, "Dic_Name"  , true ),
		COLOR     (NColor .class, "Dic_Color" , true ),
		LINE_TYPE (String .class, "Dic_Line_Type" , false);
		// @formatter:on

        private final Class<?> columnClass;
        /**
         * Dictionary key, translated again on each getColumnDescr call; ACTIVE has an empty key.
         */
        private final String columnDescr;
        private final boolean columnEditable;

        public Class<?> getColumnClass() {
            return this.columnClass;
        }

        public String getColumnDescr() {
            return BasicPluginManagement.getInstance().getString(this.columnDescr);
        }

        public boolean isColumnEditable() {
            return this.columnEditable;
        }

        private ColumnDefinition(final Class<?> columnClass, final String columnDescr, final boolean columnEditable) {
            this.columnClass = columnClass;
            this.columnDescr = columnDescr;
            this.columnEditable = columnEditable;
        }
    }

    private static final long serialVersionUID = 1L;

    private NViewport nViewport;
    /**
     * Final and created once; refresh passes this same list to getLayers, so the rows only ever
     * change through that call.
     */
    private final List<NLayer> nLayers;
    /**
     * Filter id handed to getLayers; it stays -1 until setFilterId is called.
     */
    private int layerFilterId = -1;
    private final NLayerFilteringContext filteringContext;

    public LayerTableModel(final NLayerFilteringContext filteringContext) {
        this.filteringContext = filteringContext;
        this.nLayers = new ArrayList<>();
    }

    /**
     * True only when a viewport is set and equals one of the viewports its own class currently
     * lists, so a viewport removed from its class empties the table instead of showing stale
     * layers.
     */
    private boolean isValid() {

        if (this.nViewport == null) {
            // No viewport defined
            return false;
        }
        for (NViewport vp : this.nViewport.getNClass().getNViewports()) {
            if (this.nViewport.equals(vp)) {
                return true;
            }
        }
        return false;
    }

    void setFilterId(int filterId) {

        this.layerFilterId = filterId;
        refresh();
    }

    private ColumnDefinition getField(final int columnIndex) {
        try {
            return ColumnDefinition.values()[columnIndex];
        } catch (IndexOutOfBoundsException ioobe) {
            // values() throws ArrayIndexOutOfBoundsException, a subclass of the caught type, for
            // any index outside 0..5, and it is rethrown as an IllegalAccessError naming the
            // index.
            throw new IllegalAccessError("Invalid column index " + columnIndex);
        }
    }

    public void setNViewport(final NViewport nViewport) {
        this.nViewport = nViewport;
        refresh();
    }

    public void refresh() {

        // Without a valid viewport the list keeps its old contents, but getRowCount reports 0, so
        // those rows are not shown.
        if (isValid()) {
            this.nViewport.getNClass().getLayers(this.filteringContext, this.nLayers, this.layerFilterId);
        }

        // Fired even when nothing was loaded, so views also drop the rows of a viewport that is no
        // longer valid.
        fireTableDataChanged();
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return isValid() ? this.nLayers.size() : 0;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return ColumnDefinition.values().length;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        return getField(columnIndex).getColumnClass();
    }

    @Override
    public String getColumnName(final int column) {
        return getField(column).getColumnDescr();
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        ColumnDefinition field = getField(columnIndex);
        switch (field) {
            case VISIBLE:
                if (isValid()) {
                    // VISIBLE is editable only for layers that are not current in the main
                    // project, so the current layer cannot be hidden from this table.
                    NLayer nLayer = getLayer(rowIndex);
                    return !nLayer.isCurrent(this.nViewport.getNClass().getMainProject());
                } else {
                    return false;
                }
            default:
                // For the remaining columns the static flag applies: ACTIVE, NAME and COLOR are
                // editable, ID and LINE_TYPE are not.
                return field.isColumnEditable();
        }
    }

    public NLayer getLayer(int rowIndex) {
        return this.nLayers.get(rowIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        if (!isValid()) {
            return;
        }

        NLayer nLayer = getLayer(rowIndex);

        switch (getField(columnIndex)) {
            case VISIBLE:
                nLayer.setVisible(this.nViewport, (Boolean) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case ACTIVE:
                // Only a true value acts; unticking the active box is ignored, so through this
                // model a layer stops being active only when another one is made active.
                if ((Boolean) aValue) {
                    this.nViewport.setActiveLayer(nLayer);
                    // A newly active layer is also made visible in this viewport, which matches
                    // its VISIBLE cell becoming read-only.
                    nLayer.setVisible(this.nViewport, true);
                    // Every row is refreshed because the previously active row's ACTIVE and
                    // VISIBLE cells change too.
                    fireTableRowsUpdated(0, getRowCount());
                }
                break;
            case COLOR:
                // Colour and name are written against the class's main project rather than the
                // viewport, unlike visibility.
                nLayer.setNColor(this.nViewport.getNClass().getMainProject(), (NColor) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case NAME:
                nLayer.setName(this.nViewport.getNClass().getMainProject(), (String) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            default:
                // Reached for ID and LINE_TYPE, which isCellEditable reports as read-only.
                throw new IllegalAccessError("Invalid column " + getField(columnIndex));
        }
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        if (!isValid()) {
            return null;
        }

        NLayer nLayer = getLayer(rowIndex);

        switch (getField(columnIndex)) {
            case VISIBLE:
                return nLayer.isVisible(this.nViewport);
            case ACTIVE:
                // ACTIVE shows whether the layer is current in the main project, the same test
                // that locks its VISIBLE cell.
                return nLayer.isCurrent(this.nViewport.getNClass().getMainProject());
            case COLOR:
                return nLayer.getNColor(this.nViewport.getNClass().getMainProject());
            case NAME:
                return nLayer.getName(this.nViewport.getNClass().getMainProject());
            case ID:
                return nLayer.getId();
            case LINE_TYPE:
                return nLayer.getLineType(this.nViewport.getNClass().getMainProject());
            default:
                throw new IllegalAccessError("Invalid column " + getField(columnIndex));
        }
    }
}
