package com.solsadex.junon.swing.operation;

import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.swing.layer2d.Layer2dImageEngine;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for graph elements. Selection comes from TableSelectionModelIF rather than from
 * the JTable's own flag.
 */
public class C10GraphElemTypeRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	
	public static final int NON_IMAGE_PART_HEIGHT = 25;
	
	private final NClass nClass;
	private final Layer2dImageEngine imageEngine;
	private final TableSelectionModelIF selectionModel;
	private final OperationModel operationModel;
	
	private C10GraphElemTypeRendererComponent renderComponent;

	public C10GraphElemTypeRenderer(Layer2dImageEngine imageEngine, NClass nClass, TableSelectionModelIF selectionModel, OperationModel operationModel) {
		super();
		this.nClass = nClass;
		this.imageEngine = imageEngine;
		this.selectionModel = selectionModel;
		this.operationModel = operationModel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		NC10nGraphElemType elemType = (NC10nGraphElemType)value;
		ContainedTable cTable = (ContainedTable)table;

		// Replaces the table's isSelected flag for the default label's colors.
		boolean localIsSelected = selectionModel.isSelected(cTable, row, column);

		// Return the default table cell renderer
		JLabel comp = (JLabel)super.getTableCellRendererComponent(cTable, value, localIsSelected, hasFocus, row, column);

		// A null cell may be the right half of a width-2 element in the previous column. It then
		// shows that element's tooltip.
		if(value == null) {
			comp.setIcon(null); // Ne rend pas l'icone si la valeur cellule est nulle
			
			// Récupère la valeur de la case précédente
			// Si cette valeur est un NC10nGraphElemType de largeur 2, on reprend
			// son info-bulle pour cette case
			if(column>0) {
				Object previous = cTable.getModel().getValueAt(row, column-1);
				comp.setToolTipText(null);
				if(previous!=null) {
					NC10nGraphElemType p = ((NC10nGraphElemType)previous);
					// The tooltip is only set once a non-null cell has created renderComponent.
					if((p.getCellWidth()==2) && (renderComponent!=null)) {
						renderComponent.setTooltip(cTable, comp, p.getLayer(), p.getCellWidth());
					}
				}
			}
			// View indices are shifted by the model's firstRow and colFrom to get absolute
			// positions. Example: view row 3 with firstRow 10 gives 13.
			if(renderComponent != null) comp.setBackground(renderComponent.getClosest(cTable, operationModel, row + cTable.getModel().getFirstRow(), column + cTable.getModel().getColFrom()));
			return comp;
		}
		
		// Instancie le rendu d'un élément graphique
		if (renderComponent == null) {
			// Created on the first non-null cell and shared by all later ones until
			// clearStructures().
			renderComponent = new C10GraphElemTypeRendererComponent(imageEngine, nClass, operationModel);
		}
		// Both the table's flag and the model selection are passed on.
		renderComponent.setValue(comp, cTable, elemType, isSelected, localIsSelected, row, column);
		return renderComponent;
	}
	
	/*
	 * Libère le rendu courant : il sera re-instancié au prochain passage
	 * dans getTableCellRendererComponent, ce qui rafraichit les images.
	 */
	public void clearStructures(){
		if(renderComponent!=null) {
			renderComponent.clear();
			renderComponent = null;
		}
	}
}
