/*
 * Backs the layers group table: each row is a group from the viewport's class and each column a
 * ColumnDefinition constant in declaration order. setNViewport starts from an empty list, and
 * refresh replaces it with the class's groups whenever the viewport is still one of its class's
 * viewports. Colour and line type each have an enable flag in the column just before them.
 * Toggling a flag refreshes the whole row, and the flag decides whether its neighbour is editable.
 * While the viewport is invalid the table reports no rows, returns null values and ignores edits.
 */
package com.solsadex.junon.swing.layer;

import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NLayersGroup;
import com.solsadex.junon.shared.NLineStyleIdentifier;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LayersGroupTableModel
		extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Order matters twice: the ordinal is the column index, and isCellEditable reads each ENABLE_
	 * column at one less than the column it controls (ENABLE_COLOR at 1 for COLOR at 2,
	 * ENABLE_LINETYPE at 3 for LINETYPE at 4).
	 */
	public enum ColumnDefinition {
		// @formatter:off
		ID               (String.class  , "Dic_Group", false),
		ENABLE_COLOR     (Boolean.class , ""         , true ),
		COLOR            (NColor.class  , "Dic_Color", false),
		ENABLE_LINETYPE  (Boolean.class , ""         , true ),
		LINETYPE         (NLineStyleIdentifier.class    , "Dic_Line_Type", false);
		// @formatter:on

		private final Class<?> columnClass;
		private final String columnDescr;
		private final boolean columnEditable;

		private Class<?> getColumnClass() {
			return this.columnClass;
		}

		private String getColumnDescr() {
			return BasicPluginManagement.getInstance().getString(this.columnDescr);
		}

		private boolean isColumnEditable() {
			return this.columnEditable;
		}

		ColumnDefinition(final Class<?> columnClass, final String columnDescr, final boolean columnEditable) {
			this.columnClass = columnClass;
			this.columnDescr = columnDescr;
			this.columnEditable = columnEditable;
		}
	}

	private NViewport nViewport;
	/**
	 * Set to an empty list by setNViewport and reassigned to whatever getLayersGroups returns on
	 * each refresh with a valid viewport.
	 */
	private List<NLayersGroup> layersGroups;

	public LayersGroupTableModel(final NViewport nViewport) {
		super();
		// setNViewport is final, so this call from the constructor cannot reach an override; it
		// also initialises layersGroups before the first refresh.
		setNViewport(nViewport);
	}

	private boolean isValid() {

		if (this.nViewport != null) {
			for (NViewport vp : this.nViewport.getNClass().getNViewports()) {
				if (this.nViewport.equals(vp)) {
					return true;
				}
			}
		}
		return false;
	}

	public final void setNViewport(final NViewport nViewport) {
		this.nViewport = nViewport;
		// The old viewport's groups are dropped before refresh, so an invalid new viewport leaves
		// the model with an empty list.
		this.layersGroups = new ArrayList<>();
		refresh();
	}

	private ColumnDefinition getColumnDefinition(final int columnIndex) {
		try {
			return ColumnDefinition.values()[columnIndex];
		} catch (IndexOutOfBoundsException ioobe) {
			// values() throws ArrayIndexOutOfBoundsException, a subclass of the caught type, for
			// any index outside 0..4.
			throw new IllegalAccessError("getColumnDefinition : Invalid column index " + columnIndex);
		}
	}

	public void refresh() {
		if (isValid()) {
			this.layersGroups = this.nViewport.getNClass().getLayersGroups();
		}

		// Fired unconditionally, so views also clear once the viewport has become invalid.
		fireTableDataChanged();
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return isValid() ? this.layersGroups.size() : 0;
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
		return getColumnDefinition(columnIndex).getColumnClass();
	}

	@Override
	public String getColumnName(final int column) {
		return getColumnDefinition(column).getColumnDescr();
	}


	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		ColumnDefinition field = getColumnDefinition(columnIndex);
		switch (field) {
			case COLOR:
			case LINETYPE:
				// Editability follows the flag in the column to the left: with ENABLE_COLOR true,
				// COLOR at index 2 becomes editable. If that value is not a Boolean, for example
				// null while the viewport is invalid, the static false flag applies.
				Object enable = getValueAt(rowIndex, columnIndex - 1);
				if (enable instanceof Boolean) {
					return (Boolean) enable;
				} else {
					return field.isColumnEditable();
				}
			default:
				return field.isColumnEditable();
		}
	}

	public NLayersGroup getLayersGroup(int rowIndex) {
		return this.layersGroups.get(rowIndex);
	}

	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {

		if (!isValid()) {
			return;
		}

		switch (getColumnDefinition(columnIndex)) {

			case COLOR:
				// A value of any other type is ignored without notice, here and in the other
				// cases.
				if (aValue instanceof NColor) {
					NColor nColor = (NColor) aValue;
					NLayersGroup layersGroup = getLayersGroup(rowIndex);
					layersGroup.setColor(nColor);
					fireTableCellUpdated(rowIndex, columnIndex);
				}
				break;
			case LINETYPE:
				if (aValue instanceof NLineStyleIdentifier) {
					NLineStyleIdentifier lineStyle = (NLineStyleIdentifier) aValue;
					NLayersGroup layersGroup = getLayersGroup(rowIndex);
					layersGroup.setLineStyle(lineStyle);
					fireTableCellUpdated(rowIndex, columnIndex);
				}
				break;
			// ID is read-only, so nothing is stored; only a repaint of the cell is requested.
			case ID:
				fireTableCellUpdated(rowIndex, columnIndex);
				break;
			case ENABLE_COLOR:
				if (aValue instanceof Boolean) {
					Boolean enableColor = (Boolean) aValue;
					NLayersGroup layersGroup = getLayersGroup(rowIndex);
					layersGroup.setEnableColor(enableColor);
					// The whole row is updated because the COLOR cell's editability depends on
					// this flag.
					fireTableRowsUpdated(rowIndex, rowIndex);
				}
				break;
			case ENABLE_LINETYPE:
				if (aValue instanceof Boolean) {
					Boolean enableLineType = (Boolean) aValue;
					NLayersGroup layersGroup = getLayersGroup(rowIndex);
					layersGroup.setEnableLineType(enableLineType);
					fireTableRowsUpdated(rowIndex, rowIndex);
				}
				break;
			default:
				throw new IllegalAccessError("Invalid column (" + getColumnDefinition(columnIndex) + ")");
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

		NLayersGroup layersGroup = getLayersGroup(rowIndex);

		switch (getColumnDefinition(columnIndex)) {
			case COLOR:
				return layersGroup.getNColor();
			case LINETYPE:
				return layersGroup.getLineStyle();
			case ID:
				return layersGroup.getId();
			case ENABLE_COLOR:
				return layersGroup.getEnableColor();
			case ENABLE_LINETYPE:
				return layersGroup.getEnableLineType();
			default:
				throw new IllegalAccessError("Invalid column (" + getColumnDefinition(columnIndex) + ")");
		}
	}
}
