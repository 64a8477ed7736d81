/*
 * Table model that lays out an OperationModel's layers as a grid. Each material category in use
 * fills one line with its layers in order, and a layer that has a precut part puts that part's
 * layer on an extra line just below it. In Column orientation the grid is transposed, so
 * categories become columns. Two maps translate between grid positions and layers, and the
 * selection is kept as a list of positions. setSelected notifies the LayerListenerManager
 * registered at construction and fires cell updates, while refresh rebuilds the maps and the table
 * structure.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.swing.common.LayerListenerManager;
import com.solsadex.junon.swing.common.LayerListenerUnificateur;
import com.solsadex.junon.swing.operation.OperationModel;
import com.solsadex.junon.swing.operation.PositionInGrid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

public class LayerCategTableModel extends AbstractTableModel {
	
	public static enum Orientation {
		Column,
		Row
	}

	private final List<PositionInGrid>      selected = Collections.synchronizedList(new ArrayList<>());
	
	private final Map<PositionInGrid, NLayer> accessorPosLayer = new HashMap<>();
	private final Map<NLayer, PositionInGrid> accessorLayerPos = new HashMap<>();
	private     Orientation align = Orientation.Column;
	private int nbColumn;
	private int nbRow;
	private JLayerCategTableContainer         parent;
	private final OperationModel operationModel;

	private final LayerListenerManager layerListenerManager;

	public Orientation getAlign() {
		return align;
	}

	/**
	 * Flips the orientation and asks the container to refresh; the grid itself is only transposed
	 * when build runs again.
	 */
	public void toggleAlign() {
		if(align==Orientation.Row)
			align=Orientation.Column;
		else
			align=Orientation.Row;

		parent.refreshAll(true);
	}

	/**
	 * Returns the layer of the first part element listed for this layer whose layer nature is
	 * PIECE_PRECOUPE; a missing or empty part array gives null.
	 */
	private NLayer getPrecut(final NLayer layer) {
		final NC10nGraphElemType   elements[] = operationModel.getParts().get(layer);

		NC10nGraphElemType element;
		NLayerNatureType nature;
		if(elements!=null && elements.length>0) {
			for(int idx=0; idx<elements.length; idx++) {
				element= elements[idx];
				nature = JunonTabCouchesImpl.getInstance().getLayerNature(operationModel.getNProject(), element.getLayer());
				if(nature==NLayerNatureType.PIECE_PRECOUPE)
					return element.getLayer();
			}
		}
		return null;
	}

	/**
	 * Resets the counts but adds to the maps without clearing them, so a rebuild must clear them
	 * first, as refresh does. In Row orientation, category A with L1 and L2 (L2 having precut P)
	 * then category B with L3 gives L1 (0,0), L2 (0,1), P (1,1), L3 (2,0), with 3 rows and 2
	 * columns. In Column orientation each position is swapped, so L3 lands at (0,2) and the table
	 * has 2 rows and 3 columns.
	 */
	private void build() {
		nbColumn = 0;
		nbRow=   0;

		PositionInGrid posInGrid, posInGridPrecut;
		boolean hasPrecut;
		NLayer   precut;
		int x;

		for(final String k: operationModel.getMatCatUsed()) {
			int	layerNum=0;
			hasPrecut = false;
			for(final NLayer layer: operationModel.getMatCatLayers(k)) {
				// Positions are first computed in Row terms, with nbRow as the category's line and
				// layerNum as the layer's index; Column orientation swaps them just after.
				posInGrid = new PositionInGrid( nbRow, layerNum);
				layerNum++;
				if(layerNum>nbColumn)
					nbColumn=layerNum;
				if(align==Orientation.Column) {
					x=posInGrid.getRow();
					posInGrid.setRow(posInGrid.getCol());
					posInGrid.setCol(x);
				}
				accessorPosLayer.put(posInGrid, layer);
				accessorLayerPos.put(layer,     posInGrid);
				// Precut ?
				precut = getPrecut(layer);
				if(precut!=null) {
					hasPrecut = true;
					// The precut sits one line below its layer in the same column; that extra line
					// is counted once per category after the loop, however many of its layers have
					// precuts.
					posInGridPrecut = new PositionInGrid(nbRow+1, layerNum-1);
					if(layerNum>nbColumn)
						nbColumn=layerNum;
					if(align==Orientation.Column) {
						x=posInGridPrecut.getRow();
						posInGridPrecut.setRow(posInGridPrecut.getCol());
						posInGridPrecut.setCol(x);
					}

					accessorPosLayer.put(posInGridPrecut,  precut);
					accessorLayerPos.put(precut,     posInGridPrecut);
				}
			}
			nbRow++;
			if(hasPrecut)
				nbRow++;
		}
		// The counts were gathered in Row terms, so Column orientation swaps them to match the
		// swapped positions.
		if(align==Orientation.Column) {
			int a = nbColumn;
			nbColumn = nbRow;
			nbRow    = a;
		}

	}

	public LayerCategTableModel(final JLayerCategTableContainer  parent, final OperationModel operationModel, final Layer2dMainFrameIF mainFrame, final LayerListenerUnificateur layerListenerUnificateur) {
		super();
		this.parent = parent;
		this.operationModel = operationModel;

		// Registers a manager, keyed by this class name, that answers selection queries from this
		// model's list; its synchronized methods lock the manager object, not the model.
		this.layerListenerManager= layerListenerUnificateur.addNewManager(new LayerListenerManager(layerListenerUnificateur, parent, mainFrame){

				@Override
				public boolean isLayerSelected(final NLayer nLayer) {
					final NLayer[] selectedLayers = getSelectedLayers();
					if(selectedLayers==null)
						return false;
					for(final NLayer l: selectedLayers)
						if(l.equals(nLayer)){
							return true;
						}
					return false;
				}

				@Override
				public synchronized boolean isSelectionEmpty(){
					return selected.isEmpty();
				}

				@Override
				public synchronized void clearSelection(){
					// Each selected cell gets its update event before the list is emptied, since
					// the positions are gone afterwards.
					if(!selected.isEmpty()) {
						selected.forEach((ingrid) -> {
							LayerCategTableModel.this.fireTableCellUpdated(ingrid.getRow(), ingrid.getCol());
						});
					}
					selected.clear();
				}

				@Override
				public synchronized List<NLayer> getSelectedLayer() {
					// Returns a new list, empty rather than null when nothing is selected.
					List<NLayer> result = new ArrayList<>();
					final NLayer[] selectedLayers = getSelectedLayers();
					if(selectedLayers!=null && selectedLayers.length>0)
						result.addAll(Arrays.asList(selectedLayers));
					return result;
				}

			}, getClass().toString());

		build();
	}


	@Override
	public int getRowCount() {
		return nbRow;
	}

	@Override
	public int getColumnCount() {
		return nbColumn;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// A cell with no layer yields null, for example the tail of a category shorter than the
		// widest one, or a slot on a precut line that has no precut.
		final PositionInGrid pos = new PositionInGrid(rowIndex, columnIndex);
		return accessorPosLayer.get(pos);
	}

	@Override
	public Class<?> getColumnClass(@SuppressWarnings("unused") final int columnIndex) {
		return NLayer.class;
	}
	@Override
	public String getColumnName(@SuppressWarnings("unused") final int column) {
		return "  ";
	}

	public void refresh() {
		accessorPosLayer.clear();
		accessorLayerPos.clear();

		build();
		this.fireTableStructureChanged();
	}

	public synchronized NLayer  []getSelectedLayers() {
		// Returns null rather than an empty array when nothing is selected; positions without a
		// layer are dropped and a layer met twice appears once.
		return selected.isEmpty()?null:selected.stream().map(accessorPosLayer::get)
				.filter(Objects::nonNull)
				.distinct().toArray(NLayer[]::new);
	}

	public synchronized boolean isSelected(final int rowIndex, final int columnIndex){
		final PositionInGrid ingrid = new PositionInGrid(rowIndex, columnIndex);
		if(!selected.isEmpty())
			return selected.contains(ingrid);
		else
			return false;
	}

	public synchronized boolean hasSelection() {
		return !selected.isEmpty();
	}

	public void selectAll(){
		for(final NLayer elem: accessorLayerPos.keySet()) {
			final PositionInGrid ingrid = accessorLayerPos.get(elem);
			if(!selected.contains(ingrid))
				setSelected(elem, true);
		}
	}

	public void selectRow(final int row, final boolean addToSelection){
		if(!addToSelection)
			selected.clear();
		// Only layers on the given line that are not yet selected go through setSelected, which
		// notifies the listener.
		for(final NLayer elem: accessorLayerPos.keySet()) {
			final PositionInGrid ingrid = accessorLayerPos.get(elem);
			if(ingrid.getRow()==row && !selected.contains(ingrid))
				setSelected(elem, true);
		}
	}

	public void selectCol(final int col, final boolean addToSelection){
		if(!addToSelection)
			selected.clear();
		for(final NLayer elem: accessorLayerPos.keySet()) {
			final PositionInGrid ingrid = accessorLayerPos.get(elem);
			if(ingrid.getCol()==col && !selected.contains(ingrid))
				setSelected(elem, true);
		}
	}

	public void setSelected(final NLayer layer, final boolean isSelected){
		final PositionInGrid ingrid = accessorLayerPos.get(layer);

		if(ingrid!=null)
			setSelected(ingrid.getRow(), ingrid.getCol(), isSelected);
	}

	/**
	 * The position must hold a layer. The project's current layer cannot be deselected: a request
	 * to deselect it becomes a request to select it. The listener is told before the list changes,
	 * and a call that would not change membership does nothing.
	 */
	public synchronized void setSelected(final int rowIndex, final int columnIndex, final boolean isSelected){
		final PositionInGrid ingrid = new PositionInGrid(rowIndex, columnIndex);
		final NLayer  l = accessorPosLayer.get(ingrid);

		boolean localIsSelected = isSelected;

		if(l.isCurrent(operationModel.getNProject()) && !isSelected)
				localIsSelected = !localIsSelected;
		if(localIsSelected){
			if(!selected.contains(ingrid)) {
				layerListenerManager.fireLayerIsSelected(l, localIsSelected);
				selected.add(ingrid);
				selectElemOnSameLayer(l, localIsSelected);
				fireTableCellUpdated(rowIndex,columnIndex);
			}
		}else{
			if(selected.contains(ingrid)) {
				layerListenerManager.fireLayerIsSelected(l, localIsSelected);
				selected.remove(ingrid);
				fireTableCellUpdated(rowIndex,columnIndex);
			}
		}
	}

	/**
	 * Adds or removes the layer's own position without notifying the listener and fires a cell
	 * update even when nothing changed; when reached from setSelected, the position is already
	 * listed, so no duplicate is added.
	 */
	public synchronized void selectElemOnSameLayer(final NLayer layer,	final boolean isSelected) {
		final PositionInGrid ingrid = accessorLayerPos.get(layer);
		if(ingrid==null )
			return;
		if(isSelected){
			if(!selected.contains(ingrid)) {
				selected.add(ingrid);
			}
		}else{
			selected.remove(ingrid);
		}

		fireTableCellUpdated(ingrid.getRow(),ingrid.getCol());

	}

	public LayerListenerManager getLayerListenerManager(){
		return layerListenerManager;
	}

	public PositionInGrid getPositionOfLayer(final NLayer layer) {
		return accessorLayerPos.get(layer);
	}

	public void unSelectAll() {
		// Changes nothing in this model directly; it only asks the manager to broadcast that
		// layers are unselected.
		layerListenerManager.fireLayersAreUnselected();
	}

}
