/*
 * Builds the same part/path grid layout as the single-table model, then splits its columns between
 * two tables. The master table keeps the columns listed in glueColumnHandler.gluedColumns and the
 * other keeps the rest, each renumbered from 0. The full-grid maps are filled first, then dispatch
 * copies the chosen columns into filtered maps. Cell values, selection and layer lookups all use
 * those filtered maps. Selection is a plain list of filtered positions, and layers are matched by
 * integer id.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class JOperationsTableModel extends AbstractTableModel {
    private final OperationModel operationModel;
    private final VisibilityColumnHandler glueColumnHandler;
    /**
     * Chooses which side of the glued-column split this table shows.
     */
    private final boolean iAmTheMaster;
    private int longestPath = 0;
    /**
     * Column count of this table after the split.
     */
    private int longestPathAfterDisplatch = 0;
    private int maxRow;
    private final List<PositionInGrid> selected = new ArrayList<>();
    private final Map<NC10nGraphElemType, PositionInGrid> accessorElemPosition = new HashMap<>();
    private final Map<PositionInGrid, NC10nGraphElemType> accessorPositionElem = new HashMap<>();

    /**
     * These filtered maps use positions in this table's own column numbering. They are filled only
     * by addColumnTo.
     */
    private final Map<NC10nGraphElemType, PositionInGrid> accessorFilteredElemPosition = new HashMap<>();
    private final Map<PositionInGrid, NC10nGraphElemType> accessorFilteredPositionElem = new HashMap<>();

    public JOperationsTableModel(
            OperationModel operationModel,
            VisibilityColumnHandler glueColumnHandler,
            boolean iAmTheMaster) {
        this.operationModel = operationModel;
        this.glueColumnHandler = glueColumnHandler;
        this.iAmTheMaster = iAmTheMaster;
        buildGraphicalLayout();
    }

    /**
     * The full and filtered maps and the selection are all cleared, since rebuilt positions may
     * refer to other elements.
     */
    public void refresh() {
        accessorElemPosition.clear();
        accessorPositionElem.clear();
        accessorFilteredElemPosition.clear();
        accessorFilteredPositionElem.clear();
        selected.clear();

        buildGraphicalLayout();
        fireTableStructureChanged();
    }

    public OperationModel getOperationModel() {
        return operationModel;
    }

    private void buildGraphicalLayout() {
        longestPath = 0;
        Map<NLayer, NC10nGraphElemType[]> parts = operationModel.getParts();
        NLayer[] orderedParts = operationModel.getOrderedParts();
        int positionRow = 0;
        for (NLayer part : orderedParts) {
            NC10nGraphElemType[] path = parts.get(part);
            int positionCol = 0;
            boolean ligneHasTool = false;
            for (NC10nGraphElemType elem : path) {
                PositionInGrid ingrid;
                NLayerNatureType nature = JunonTabCouchesImpl.getInstance().getLayerNature(
                        operationModel.getNProject(),
                        elem.getLayer());

                if (nature != NLayerNatureType.OUTILS) {
                    ingrid = new PositionInGrid(positionRow, positionCol);
                    positionCol = positionCol + elem.getCellWidth();
                } else {
                    // tools are drawn on the row below, under the preceding element
                    ligneHasTool = true;
                    // Tools sit one row below, under the last column of the preceding element, and
                    // do not advance the column.
                    ingrid = new PositionInGrid(positionRow + 1, positionCol - 1);
                }
                accessorElemPosition.put(elem, ingrid);
                accessorPositionElem.put(ingrid, elem);
            }
            if (positionCol > longestPath) {
                longestPath = positionCol;
            }
            positionRow++;
            if (ligneHasTool) {
                positionRow++;
            }
        }
        maxRow = positionRow;
        // The split must run after the full grid is built, since addColumnTo reads
        // accessorPositionElem.
        dispatch();
    }

    // the master table keeps the glued columns, the other one keeps the rest
    public void dispatch() {
        int curCol = 0;
        for (int col = 0; col < longestPath; col++) {
            if (iAmTheMaster) {
                if (glueColumnHandler.gluedColumns.contains(col)) {
                    addColumnTo(col, curCol);
                    curCol++;
                }
            } else {
                if (!glueColumnHandler.gluedColumns.contains(col)) {
                    addColumnTo(col, curCol);
                    curCol++;
                }
            }
        }
        longestPathAfterDisplatch = curCol;
    }

    /**
     * Copies every row of the source column, empty cells included. Empty cells put a null key into
     * accessorFilteredElemPosition, which is why lookups over its keys skip null.
     */
    private void addColumnTo(int col, int destCol) {
        for (int row = 0; row < maxRow; row++) {
            NC10nGraphElemType sourceElem = accessorPositionElem.get(new PositionInGrid(row, col));
            PositionInGrid ingrid = new PositionInGrid(row, destCol);
            accessorFilteredPositionElem.put(ingrid, sourceElem);
            accessorFilteredElemPosition.put(sourceElem, ingrid);
        }
    }

    public int getRowCount() {
        return maxRow;
    }

    public int getColumnCount() {
        return longestPathAfterDisplatch;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return accessorFilteredPositionElem.get(new PositionInGrid(rowIndex, columnIndex));
    }

    @Override
    public String getColumnName(int column) {
        // Only the master's first two columns get header names. All others are blank.
        if (iAmTheMaster) {
            if (column == 0) {
                return "part";
            } else if (column == 1) {
                return "precut part";
            }
        }
        return " ";
    }

    /**
     * Adds or removes every filtered cell whose layer has this id and repaints each one.
     */
    public void selectElemOnSameLayer(int layerId, boolean isSelected) {
        for (NC10nGraphElemType elem : accessorFilteredElemPosition.keySet()) {
            if (elem != null) {
                if (elem.getLayer().getId() == layerId) {
                    PositionInGrid ingrid = accessorFilteredElemPosition.get(elem);
                    if (isSelected) {
                        if (!selected.contains(ingrid)) {
                            selected.add(ingrid);
                        }
                    } else selected.remove(ingrid);
                    fireTableCellUpdated(ingrid.getRow(), ingrid.getCol());
                }
            }
        }
    }

    /**
     * Selecting needs an element in the cell, and it also selects every cell of that layer.
     * Unselecting removes and repaints only this cell.
     */
    public void setSelected(int rowIndex, int columnIndex, boolean isSelected) {
        PositionInGrid ingrid = new PositionInGrid(rowIndex, columnIndex);
        if (isSelected) {
            if (!selected.contains(ingrid)) {
                selected.add(ingrid);
                selectElemOnSameLayer(
                        accessorFilteredPositionElem.get(ingrid).getLayer().getId(),
                        isSelected);
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        } else {
            if (selected.contains(ingrid)) {
                selected.remove(ingrid);
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        }
    }

    public boolean hasSelection() {
        return !selected.isEmpty();
    }

    public boolean isSelected(int rowIndex, int columnIndex) {
        PositionInGrid ingrid = new PositionInGrid(rowIndex, columnIndex);
        if (!selected.isEmpty()) {
            return selected.contains(ingrid);
        }
        return false;
    }

    /**
     * Repaints each selected cell before clearing the list.
     */
    public void unSelectAll() {
        if (!selected.isEmpty()) {
            for (PositionInGrid ingrid : selected) {
                fireTableCellUpdated(ingrid.getRow(), ingrid.getCol());
            }
            selected.clear();
        }
    }

    /**
     * Returns distinct layer ids in selection order, or {-1} when nothing is selected.
     */
    public int[] getSelectedlayers() {
        if (!selected.isEmpty()) {
            List<Integer> layers = new ArrayList<>();
            if (selected != null) {
                for (PositionInGrid ingrid : selected) {
                    int layerId = accessorFilteredPositionElem.get(ingrid).getLayer().getId();
                    if (!layers.contains(layerId)) {
                        layers.add(layerId);
                    }
                }

                int[] returnArray = new int[layers.size()];
                int i = 0;
                for (Integer l : layers) {
                    returnArray[i] = l;
                    i++;
                }
                return returnArray;
            }
        }
        return new int[]{-1};
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only cells that hold an element are editable. setValueAt then renames that element's
        // layer.
        return accessorFilteredPositionElem.get(new PositionInGrid(rowIndex, columnIndex)) != null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        NC10nGraphElemType elem = (NC10nGraphElemType) getValueAt(rowIndex, columnIndex);
        elem.getLayer().setName(operationModel.getNProject(), aValue.toString());
    }

    /**
     * Returns null, not an empty array, when no cell holds the layer.
     */
    public PositionInGrid[] getPositionsOfLayer(int layerId) {
        List<PositionInGrid> returnList = new ArrayList<>();
        for (NC10nGraphElemType elem : accessorFilteredElemPosition.keySet()) {
            if (elem != null) {
                if (elem.getLayer().getId() == layerId) {
                    returnList.add(accessorFilteredElemPosition.get(elem));
                }
            }
        }
        if (!returnList.isEmpty()) {
            PositionInGrid[] positions = new PositionInGrid[returnList.size()];
            returnList.toArray(positions);
            return positions;
        } else {
            return null;
        }
    }
}
