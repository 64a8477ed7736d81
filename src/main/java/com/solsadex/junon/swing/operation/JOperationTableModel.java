/*
 * Lays out an operation model as a grid for a Swing table and tracks which cells are selected.
 * Each ordered part becomes a row: its non-tool elements go left to right by cell width, and tool
 * elements go on an extra row below. Two inverse maps link elements and grid positions. The
 * selection is a synchronized list of positions. A LayerListenerManager, registered with the
 * unificateur, sends out selection events, and its overridden queries read this model's selection
 * back. The model also decides whether the selected layers, contiguous in one stream, can be
 * shifted left or right, and rebuilds the layout on refresh.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerCapacityType;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.swing.common.LayerListenerManager;
import com.solsadex.junon.swing.common.LayerListenerUnificateur;
import com.solsadex.junon.swing.common.LayerSelectionListener;
import com.solsadex.junon.swing.common.LayersAreUnselectedListener;
import com.solsadex.junon.swing.layer2d.Layer2dMainFrameIF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

public class JOperationTableModel extends AbstractTableModel {
    private static final LoggerIF LOGGER = Logger.getLogger(JOperationTableModel.class);
    private OperationModel operationModel;
    /**
     * Width of the widest row in cells, counting only non-tool elements by their cell width. It is
     * used as the column count and reset on each layout build.
     */
    private int longestPath = 0;
    /**
     * Number of grid rows used, including the extra rows taken by tools.
     */
    private int maxRow;
    /**
     * Positions of the selected cells. Duplicates are kept out by contains checks before each add.
     */
    private final List<PositionInGrid> selected = Collections.synchronizedList(new ArrayList<>());
    /**
     * This map and the next are inverses, filled together by buildGraphicalLayout. getValueAt
     * reads the position-to-element map, and layer lookups scan this one.
     */
    private Map<NC10nGraphElemType, PositionInGrid> accessorElemPosition = new HashMap<>();
    private Map<PositionInGrid, NC10nGraphElemType> accessorPositionElem = new HashMap<>();

    private final LayerListenerManager layerListenerManager;
    private final JOperationTableContainer parent;

    public JOperationTableModel(
            JOperationTableContainer parent,
            OperationModel operationModel,
            Layer2dMainFrameIF mainFrame,
            LayerListenerUnificateur layerListenerUnificateur) {
        this.parent = parent;
        this.operationModel = operationModel;
        // The anonymous manager answers selection queries from this model's selected positions, so
        // listeners wired through the unificateur see the table's selection. It is registered
        // under the class name string.
        layerListenerManager = layerListenerUnificateur.addNewManager(
                new LayerListenerManager(layerListenerUnificateur, parent, mainFrame) {
                    @Override
                    public boolean isLayerSelected(NLayer nLayer) {
                        NLayer[] selectedLayers = JOperationTableModel.this.getSelectedLayers();
                        // getSelectedLayers returns null for an empty selection, which counts as
                        // not selected.
                        if (selectedLayers == null) {
                            return false;
                        }
                        for (NLayer l : selectedLayers) {
                            if (l.equals(nLayer)) return true;
                        }
                        return false;
                    }

                    @Override
                    public synchronized boolean isSelectionEmpty() {
                        return JOperationTableModel.this.selected.isEmpty();
                    }

                    @Override
                    public synchronized void clearSelection() {
                        // Each selected cell gets an update event before the list is emptied, so
                        // the table repaints it as unselected. After the clear, the positions
                        // would be lost.
                        if (!JOperationTableModel.this.selected.isEmpty()) {
                            for (PositionInGrid ingrid : JOperationTableModel.this.selected) {
                                JOperationTableModel.this.fireTableCellUpdated(ingrid.getRow(), ingrid.getCol());
                            }
                        }
                        JOperationTableModel.this.selected.clear();
                    }

                    @Override
                    public synchronized List<NLayer> getSelectedLayer() {
                        List<NLayer> result = new ArrayList<>();
                        NLayer[] selectedLayers = JOperationTableModel.this.getSelectedLayers();
                        // Returns an empty list rather than null when nothing is selected.
                        if (selectedLayers != null && selectedLayers.length > 0) {
                            result.addAll(Arrays.asList(selectedLayers));
                        }
                        return result;
                    }
                },
                getClass().toString());

        // Builds with the accessor maps filled, so getValueAt works as soon as the model exists.
        buildGraphicalLayout(false);
    }

    public void addLayerSelectionListener(LayerSelectionListener listener) {
        layerListenerManager.addLayerSelectionListener(listener);
    }

    public void addLayerUnselectionListener(LayersAreUnselectedListener listener) {
        layerListenerManager.addLayerUnselectionListerer(listener);
    }

    /**
     * Example path A (width 2), T (tool), B (width 1) on row 0. A goes to (0,0) and the column
     * moves to 2. T goes to (1,1), under A's last column. B goes to (0,2) and the column moves to
     * 3. longestPath becomes 3 and the part takes rows 0 and 1. With avoidAccessor true, only the
     * row and column counts are recomputed and the maps are left untouched.
     */
    private void buildGraphicalLayout(boolean avoidAccessor) {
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
                    // The column does not advance for a tool, so later elements continue on the
                    // main row.
                    ingrid = new PositionInGrid(positionRow + 1, positionCol - 1);
                }
                if (!avoidAccessor) {
                    accessorElemPosition.put(elem, ingrid);
                    accessorPositionElem.put(ingrid, elem);
                }
            }
            if (positionCol > longestPath) {
                longestPath = positionCol;
            }
            positionRow++;
            // A part with any tool takes two grid rows, so the next part starts one row further
            // down.
            if (ligneHasTool) {
                positionRow++;
            }
        }
        maxRow = positionRow;
    }

    public LayerListenerManager getLayerListenerManager() {
        return layerListenerManager;
    }

    public int getRowCount() {
        return maxRow;
    }

    public int getColumnCount() {
        return longestPath;
    }

    @Override
    public String getColumnName(int column) {
        return " ";
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Looks up a new PositionInGrid built from the indices. Empty cells give null.
        return accessorPositionElem.get(new PositionInGrid(rowIndex, columnIndex));
    }

    public List<NC10nGraphElemType> getInstancesOfLayer(NLayer layer) {
        List<NC10nGraphElemType> result = new ArrayList<>();
        // Scans every placed element. The null check skips any null key.
        for (NC10nGraphElemType elem : accessorElemPosition.keySet()) {
            if (elem != null && elem.getLayer().equals(layer)) {
                result.add(elem);
            }
        }
        return result;
    }

    /**
     * Adds or removes every cell of the layer in the selection and repaints each one. No listener
     * event is fired here.
     */
    public synchronized void selectElemOnSameLayer(NLayer layer, boolean isSelected) {
        for (NC10nGraphElemType elem : getInstancesOfLayer(layer)) {
            PositionInGrid ingrid = accessorElemPosition.get(elem);
            if (isSelected) {
                if (!selected.contains(ingrid)) selected.add(ingrid);
            } else selected.remove(ingrid);
            fireTableCellUpdated(ingrid.getRow(), ingrid.getCol());
        }
    }

    public PositionInGrid getGraphElemPos(NC10nGraphElemType keyElement) {
        // Returns null when the element was not placed in the grid.
        if (accessorElemPosition.containsKey(keyElement)) {
            return accessorElemPosition.get(keyElement);
        }
        return null;
    }

    public List<PositionInGrid> getLayerPos(NLayer layer) {
        List<PositionInGrid> result = new ArrayList<>();
        for (Map.Entry<NC10nGraphElemType, PositionInGrid> accessorElemPositionEntry : accessorElemPosition.entrySet()) {
            NC10nGraphElemType elem = accessorElemPositionEntry.getKey();
            if (elem != null && elem.getLayer().equals(layer)) {
                result.add(accessorElemPositionEntry.getValue());
            }
        }
        return result;
    }

    /**
     * Delegates cell by cell to the row/column setSelected, so the current-layer rule and listener
     * events apply to every cell of the layer.
     */
    public void setSelected(NLayer layer, boolean isSelected) {
        List<PositionInGrid> ingrids = getLayerPos(layer);
        if (!ingrids.isEmpty()) {
            for (PositionInGrid ingrid : ingrids) {
                setSelected(
                        ingrid.getRow(),
                        ingrid.getCol(),
                        isSelected);
            }
        }
    }

    /**
     * Adds every placed position to the selection without firing cell updates or listener events.
     */
    public void selectAll() {
        for (NC10nGraphElemType elem : accessorElemPosition.keySet()) {
            PositionInGrid ingrid = accessorElemPosition.get(elem);
            if (!selected.contains(ingrid)) {
                selected.add(ingrid);
            }
        }
    }

    /**
     * The cell must hold an element. Selecting an unselected cell fires the listener, then selects
     * and repaints every cell of that layer. Unselecting a selected cell fires the listener and
     * removes the cell. For a main- or second-stream element, it then unselects the layer's other
     * cells through setSelected(layer, false). That recursion ends because each cell is already
     * removed when it is revisited, so the contains check fails.
     */
    public synchronized void setSelected(int rowIndex, int columnIndex, boolean isSelected) {
        LOGGER.info("[setSelected] " + rowIndex + " " + columnIndex + " " + isSelected + " >> start");
        PositionInGrid ingrid = new PositionInGrid(rowIndex, columnIndex);
        NC10nGraphElemType element = accessorPositionElem.get(ingrid);
        NLayer l = element.getLayer();
        boolean localIsSelected = isSelected;
        // the current layer cannot be unselected
        if (l.isCurrent(operationModel.getNProject())
                && !isSelected) {
            // A request to unselect the current layer is turned into a select.
            localIsSelected = !localIsSelected;
        }
        if (localIsSelected) {
            if (!selected.contains(ingrid)) {
                // Listeners are told before the selection list changes.
                layerListenerManager.fireLayerIsSelected(l, localIsSelected);
                selected.add(ingrid);
                selectElemOnSameLayer(accessorPositionElem.get(ingrid).getLayer(), localIsSelected);
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        } else {
            if (selected.contains(ingrid)) {
                layerListenerManager.fireLayerIsSelected(l, localIsSelected);
                selected.remove(ingrid);
                if (element.isMainStream()
                        || element.isSecondStream()
                ) {
                    setSelected(element.getLayer(), false);
                }
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        }
        LOGGER.info("[setSelected] " + rowIndex + " " + columnIndex + " " + isSelected + " << for layer" + l);
    }

    public synchronized boolean hasSelection() {
        return (selected != null) && !(selected.isEmpty());
    }

    public synchronized boolean isSelected(int rowIndex, int columnIndex) {
        PositionInGrid ingrid = new PositionInGrid(rowIndex, columnIndex);
        if (!selected.isEmpty()) {
            return selected.contains(ingrid);
        }
        return false;
    }

    public void unSelectAll() {
        layerListenerManager.fireLayersAreUnselected();
    }

    /**
     * Returns null, not an empty array, when nothing is selected. The layers are distinct and in
     * first-selected order.
     */
    public synchronized NLayer[] getSelectedLayers() {
        return (selected.isEmpty()) ? null
                : selected.stream()
                .map(accessorPositionElem::get)
                .filter(Objects::nonNull)
                .map(NC10nGraphElemType::getLayer)
                .distinct()
                .toArray(NLayer[]::new);
    }

    /**
     * Returns the first element of the stream on the given layer, or null.
     */
    private NC10nGraphElemType findElemInStream(NC10nGraphElemType[] stream, NLayer layer) {
        for (NC10nGraphElemType c10nGraphElemType : stream) {
            if (c10nGraphElemType.getLayer().equals(layer)) {
                return c10nGraphElemType;
            }
        }
        return null;
    }

    /**
     * Only OPERATION and SUBSET layers can shift, each checked against its own right-shift
     * capacity. Any other nature gives false.
     */
    private boolean canC10nMoveRight(NC10nGraphElemType element) {
        NLayerNatureType nature = JunonTabCouchesImpl.getInstance().getLayerNature(operationModel.getNProject(),
                element.getLayer());
        switch (nature) {
            case OPERATION:
                return JunonTabCouchesImpl.getInstance().layerCaps(operationModel.getNProject(),
                        element,
                        NLayerCapacityType.OPERATION_CAN_BE_RIGHT_SHIFTED);

            case SUBSET:
                return JunonTabCouchesImpl.getInstance().layerCaps(operationModel.getNProject(),
                        element,
                        NLayerCapacityType.SUBSET_CAN_BE_RIGHT_SHIFTED);
        }
        return false;
    }

    /**
     * True only if the selected layers are contiguous in one stream and the element of each
     * selected layer allows a right shift.
     */
    public boolean canSelectionMoveRight() {
        if (areSelectedLayersInSameStream()) {
            NLayer[] layers = getSelectedLayers();
            boolean canMove = true;
            for (NLayer layer : layers) {
                NC10nGraphElemType elem = findElemInStream(operationModel.getStreamContaining(layer), layer);
                canMove = canMove && canC10nMoveRight(elem);
            }

            return canMove;
        }
        return false;
    }

    /**
     * Expresses a left move as right shifts: the element before the first selected operation or
     * subset, then selected elements. The list is capped at the number of selected operations and
     * subsets. Example: stream X, A, B with A and B selected gives a count of 2. At A, X is added
     * as A's ancestor, then A. At B the size is already 2, so the result is [X, A]. Returns null
     * if the selection is not contiguous or a layer is neither a tool, an operation nor a subset.
     */
    private NC10nGraphElemType[] getElem4LeftMove() {
        if (areSelectedLayersInSameStream()) {

            NLayer[] selectedLayers = getSelectedLayers();

            List<NC10nGraphElemType> resultList = new ArrayList<>();
            List<NLayer> selectedOperationsAndSubsets = new ArrayList<>();
            for (NLayer nLayer : selectedLayers) {
                NLayerNatureType nature = JunonTabCouchesImpl.getInstance()
                        .getLayerNature(operationModel.getNProject(), nLayer);
                switch (nature) {
                    case OUTILS:
                        break;
                    case OPERATION:
                    case SUBSET:
                        selectedOperationsAndSubsets.add(nLayer);
                        break;
                    default:
                        return null;
                }
            }
            // The stream comes from the first selected layer. The contiguity check above has
            // already placed the other selected layers in it.
            NC10nGraphElemType[] stream = operationModel.getStreamContaining(selectedLayers[0]);
            boolean addPrevious = false;
            for (NC10nGraphElemType elem : stream) {
                if (selectedOperationsAndSubsets.contains(elem.getLayer())) {
                    // the element preceding the selection is moved right instead
                    if (!addPrevious) {
                        resultList.add(operationModel.findC10NLayer(elem.getAncestor()));
                        addPrevious = true;
                    }
                    if (resultList.size() < selectedOperationsAndSubsets.size()) {
                        resultList.add(elem);
                    }
                }
            }

            NC10nGraphElemType[] result = new NC10nGraphElemType[resultList.size()];
            resultList.toArray(result);
            return result;
        }
        return null;
    }

    /**
     * Checks right-shift capacity on the elements that a left move would shift.
     */
    public boolean canSelectionMoveLeft() {
        NC10nGraphElemType[] elems = getElem4LeftMove();
        if (elems != null) {
            boolean canMove = true;
            for (NC10nGraphElemType elem : elems) {
                canMove = canMove && canC10nMoveRight(elem);
            }
            return canMove;
        }
        return false;
    }

    /**
     * Collects the operation and subset layers of the first selected layer's stream and maps each
     * selected layer to its index there. The sorted indices must contain no -1 and be consecutive.
     * Example: stream layers P, Q, R; selecting R and Q gives [1, 2], which is true. Selecting P
     * and R gives [0, 2], which is false.
     */
    private boolean areSelectedLayersInSameStream() {
        NLayer[] layers = getSelectedLayers();
        if (layers != null && layers.length >= 1) {
            NC10nGraphElemType[] streams = operationModel.getStreamContaining(layers[0]);
            List<NLayer> streamAsLayer = new ArrayList<>();
            for (NC10nGraphElemType stream : streams) {
                NLayerNatureType nature = JunonTabCouchesImpl.getInstance()
                        .getLayerNature(operationModel.getNProject(), stream.getLayer());
                if ((nature == NLayerNatureType.OPERATION)
                        || (nature == NLayerNatureType.SUBSET)) {
                    streamAsLayer.add(stream.getLayer());
                }
            }
            int[] locations = new int[layers.length];
            for (int j = 0; j < layers.length; j++) {
                locations[j] = streamAsLayer.indexOf(layers[j]);
            }
            Arrays.sort(locations);

            // selected layers must all be in the stream and contiguous
            int previous = -1;
            for (int l : locations) {
                if (l == -1) return false;
                if ((previous != -1) && (l != (previous + 1))) {
                    return false;
                }
                previous = l;
            }
            return true;
        }
        return false;
    }

    /**
     * Calls shiftOperation once per returned element, each time on the layer of elems[0], with the
     * message passed through.
     */
    public void moveLeftSelection(String message) {
        NC10nGraphElemType[] elems = getElem4LeftMove();
        if (elems != null) {
            for (NC10nGraphElemType elem : elems) {
                JunonTabCouchesImpl.getInstance()
                        .shiftOperation(operationModel.getNProject(),
                                elems[0].getLayer(),
                                message);
            }
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Renames the layer of the element in the cell, then runs JunonLayerUtil's post-rename action
     * with the parent container. The cell must hold an element.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        NC10nGraphElemType elem = (NC10nGraphElemType) getValueAt(rowIndex, columnIndex);
        elem.getLayer().setName(operationModel.getNProject(), aValue.toString());
        JunonLayerUtil.postRenameLayerAction(parent, operationModel.getNProject(), elem.getLayer());
    }

    /**
     * Returns null, not an empty array, for a null layer or a layer with no cells.
     */
    public PositionInGrid[] getPositionsOfLayer(NLayer layer) {
        List<PositionInGrid> returnList = new ArrayList<>();
        for (NC10nGraphElemType elem : accessorElemPosition.keySet()) {
            if (elem != null) {
                if (layer != null) {
                    if (elem.getLayer().equals(layer)) {
                        returnList.add(accessorElemPosition.get(elem));
                    }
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

    /**
     * Recomputes only the row and column counts, keeping the maps and selection, then tells the
     * table its structure changed.
     */
    public void refreshSize() {
        buildGraphicalLayout(true);
        fireTableStructureChanged();
    }

    /**
     * Both maps are cleared before rebuilding so that positions from the old layout do not linger.
     * The selected positions are kept as they are.
     */
    public void refresh() {
        accessorElemPosition.clear();
        accessorPositionElem.clear();
        buildGraphicalLayout(false);
        fireTableStructureChanged();
    }

}
