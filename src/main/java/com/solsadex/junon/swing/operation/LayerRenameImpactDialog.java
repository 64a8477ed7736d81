/*
 * Shows a modal dialog with a three-column table (layer, arrow icon, editable new name) where the
 * user picks which layers to rename and can edit each proposed name. The caller builds it, calls
 * prepare with the layers, then shows it. prepare fills the table model with each layer and a
 * default name from JunonTabCouchesImpl, and showing the dialog selects every row. OK stays
 * disabled until at least one row is selected. After the modal call returns, the caller reads
 * getReturnStatus, getSelectedLayers and getNewLayerName, which read the table selection and the
 * model.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.WindowUtil;
import com.solsadex.util.swing.table.AutoFitUtil;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class LayerRenameImpactDialog extends AbstractJunonDialog {
	public static enum ReturnValue {
		OK_VALUE, CANCEL_VALUE
	}

	/**
	 * Starts as CANCEL_VALUE. Closing through the window frame only disposes and never calls
	 * doClose, so that path reports cancel.
	 */
	private ReturnValue returnStatus = ReturnValue.CANCEL_VALUE;
	private final LayerSelectionTableModel layerTableModel = new LayerSelectionTableModel();
	private NProject project;

	public LayerRenameImpactDialog(AbstractJunonPanel parent, NProject project) {
		super(parent);
		super.setModal(true);
		this.project = project;
		initComponents();
		// OK starts disabled. The selection listener added below enables it once rows are
		// selected.
		jButtonOk.setEnabled(false);

		jTableLayers.setModel(layerTableModel);
		jTableLayers.setRowHeight(30);
		jTableLayers.getTableHeader().setReorderingAllowed(false);
		// The label returned by the superclass is reused for every cell, so the icon is set or
		// cleared on each call. Otherwise a layer with no nature would keep the previous row's
		// icon.
		jTableLayers.setDefaultRenderer(NLayer.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				NLayer layer = (NLayer) value;
				JLabel label = (JLabel) c;
				NLayerNatureType nature = JunonTabCouchesImpl.getInstance().getLayerNature(project, layer);
				label.setText(layer.getId() + " " + layer.getName(project));
				if (nature != null) {
					label.setIcon(IconManagement.getIcon(nature.getIconKey()));
				} else {
					label.setIcon(null);
				}
				return c;
			}
		});

		// The separator column shows only the arrow icon; the text is cleared so the enum
		// constant's name is not drawn.
		jTableLayers.setDefaultRenderer(IconKey.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				JLabel label = (JLabel) c;
				IconKey cValue = (IconKey) value;
				label.setIcon(IconManagement.getIcon(cValue));
				label.setText(null);
				return c;
			}
		});
		// Every selection change recomputes whether OK is enabled.
		jTableLayers.getSelectionModel().addListSelectionListener(e -> internalSelectionAction());
		KeyStroke enterStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Enter runs the OK handler only when OK is enabled, so it cannot close with OK while
		// nothing is selected.
		registerStroke(enterStroke, e -> {
			if (jButtonOk.isEnabled()) {
				jButtonOkActionPerformed(null);
			}
		});
	}

	/**
	 * Binds the same handler on both the root pane and the table, so it is registered when focus
	 * is in the table as well as elsewhere in the dialog.
	 */
	private void registerStroke(KeyStroke stroke, ActionListener event) {
		WindowUtil.registerKeyStroke(getRootPane(), stroke, event);
		WindowUtil.registerKeyStroke(jTableLayers, stroke, event);
	}

	private void internalSelectionAction() {
		List<NLayer> selectedLayers = getSelectedLayers();
		// getSelectedLayers returns null rather than an empty list when nothing is selected, so
		// both cases are checked.
		jButtonOk.setEnabled(selectedLayers != null && !selectedLayers.isEmpty());
	}

	/**
	 * Builds the layer list in selected-row order, using view row indices directly as model
	 * indices; no sorter is set on this table. Returns null when no row is selected.
	 */
	public List<NLayer> getSelectedLayers() {
		int[] selectedRows = jTableLayers.getSelectedRows();

		if (selectedRows != null && selectedRows.length > 0) {
			List<NLayer> result = new ArrayList<>();
			for (int indice : jTableLayers.getSelectedRows()) {
				result.add(layerTableModel.getLayerFromIndex(indice));
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Call this before showing the dialog so selectAll has rows to select. Column widths are
	 * refitted to the new content.
	 */
	public void prepare(NLayer[] layers) {
		layerTableModel.prepare(layers);
		AutoFitUtil.autoFitColumnWidths(jTableLayers);
	}

	@Override
	public void setVisible(boolean b) {
		// Selecting happens before super.setVisible because a modal dialog blocks inside that call
		// until it is hidden.
		if (b) {
			selectAll();
		}
		super.setVisible(b);
	}

	private void selectAll() {
		jTableLayers.getSelectionModel().clearSelection();
		// With 3 rows this selects the interval 0..2. With no rows the interval is 0..-1, which
		// DefaultListSelectionModel ignores, so OK stays disabled.
		jTableLayers.getSelectionModel().addSelectionInterval(0, jTableLayers.getRowCount() - 1);
	}

	public ReturnValue getReturnStatus() {
		return returnStatus;
	}

	/**
	 * The status is stored before hiding, because hiding ends the caller's blocking
	 * setVisible(true) and the caller then reads the status.
	 */
	private void doClose(ReturnValue retStatus) {
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	/**
	 * Returns the proposed name, including any user edit, for a layer that was passed to prepare.
	 */
	public String getNewLayerName(NLayer layer) {
		return layerTableModel.getNewLayerName(layer);
	}

	private static enum LayerSelectionColumn {
		/**
		 * Declaration order is the column order. dicValue is the strings key for the header and is
		 * null for the untitled separator column.
		 */
		PART_FROM(NLayer.class, "Dic_Layer"), SEPARATOR(IconKey.class, null), PART_TO(String.class, "Dic_Lt_New_Values");

		private final String dicValue;
		private final Class classType;

		private LayerSelectionColumn(Class classType, String dicValue) {
			this.dicValue = dicValue;
			this.classType = classType;
		}
	}

	/**
	 * Keeps two index-aligned lists, one of layers and one of their proposed names. Row i of the
	 * table is layerList[i] with layerNameList[i], so prepare always rebuilds both together.
	 */
	private class LayerSelectionTableModel extends AbstractTableModel {
		private final List<NLayer> layerList = new ArrayList<>();
		private final List<String> layerNameList = new ArrayList<>();

		private LayerSelectionColumn getColumnFromIndex(int columnIndex) {
			// An index past the last column maps to null.
			if (columnIndex <= LayerSelectionColumn.values().length - 1) {
				return LayerSelectionColumn.values()[columnIndex];
			} else {
				return null;
			}
		}

		void prepare(NLayer[] layers) {
			layerList.clear();
			layerNameList.clear();
			if (layers != null && layers.length > 0) {
				layerList.addAll(Arrays.asList(layers));
				for (NLayer layer : layers) {
					// Each row starts with the default name computed for that layer in the
					// project.
					String newName = JunonTabCouchesImpl.getInstance().getLayerDefaultName(project, layer);
					layerNameList.add(newName);
				}
			}
			// Notifies the table so it drops old rows and re-queries row count and values.
			fireTableDataChanged();
		}

		public String getNewLayerName(NLayer layer) {
			if (!layerList.isEmpty()) {
				// The layer is found with equals, so it must be one of the layers given to
				// prepare.
				int indexOfLayer = layerList.indexOf(layer);
				return layerNameList.get(indexOfLayer);
			}
			return null;
		}

		public NLayer getLayerFromIndex(int index) {
			// Only the upper bound is checked; indexes beyond the list give null.
			if (index <= layerList.size() - 1) {
				return layerList.get(index);
			} else {
				return null;
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			NLayer layer = layerList.get(rowIndex);
			String layerName = layerNameList.get(rowIndex);
			LayerSelectionColumn column = getColumnFromIndex(columnIndex);
			switch (column) {
			case PART_FROM:
				return layer;
			case SEPARATOR:
				return IconKey.ARROW_RIGHT_SIDE;
			case PART_TO:
				return layerName;
			default:
				throw new Error("Unexpected column : " + column);
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			LayerSelectionColumn column = getColumnFromIndex(columnIndex);
			if (column == LayerSelectionColumn.PART_TO) {
				// Only the new-name column is writable, and the edited value is stored as its
				// string form.
				layerNameList.set(rowIndex, "" + aValue);
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			LayerSelectionColumn column = getColumnFromIndex(columnIndex);
			if (column != null) {
				return column.classType;
			} else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			LayerSelectionColumn column = getColumnFromIndex(columnIndex);
			if (column != null && column.dicValue != null) {
				// Header text comes from the strings bundle. The separator column returns null, so
				// it has no header text.
				return strings.getString(column.dicValue);
			} else {
				return null;
			}
		}

		@Override
		public int getColumnCount() {
			return LayerSelectionColumn.values().length;
		}

		@Override
		public int getRowCount() {
			return layerList.size();
		}

		@Override
		public boolean isCellEditable(int row, int columnIndex) {
			LayerSelectionColumn column = getColumnFromIndex(columnIndex);
			return column == LayerSelectionColumn.PART_TO;
		}
	}

	@SuppressWarnings("unchecked")
	private void initComponents() {
		JPanel jPanelMain = new javax.swing.JPanel();
		JPanel jPanelSelectionBts = new javax.swing.JPanel();
		JButton jButtonToggleSelection = new javax.swing.JButton();
		JButton jButtonUnselectAll = new javax.swing.JButton();
		javax.swing.Box.Filler filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0),
				new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));
		JScrollPane jScrollPaneLayers = new javax.swing.JScrollPane();
		jTableLayers = new javax.swing.JTable();
		JPanel jPanelButtons = new javax.swing.JPanel();
		JPanel jPanel1 = new javax.swing.JPanel();
		JLabel jLabelConfirmMessage = new javax.swing.JLabel();
		JPanel jPanel2 = new javax.swing.JPanel();
		jButtonOk = new javax.swing.JButton();
		JButton jButtonCancel = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(strings.getString("dic_r2_rename_linked_layers"));
		jPanelMain.setLayout(new java.awt.BorderLayout());

		jPanelSelectionBts.setLayout(new java.awt.GridBagLayout());

		jButtonToggleSelection.setIcon(IconManagement.getIcon(IconKey.INVERT_SELECTION));
		jButtonToggleSelection.setToolTipText(strings.getString("dic_lt_select_toggle"));
		jButtonToggleSelection.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonToggleSelection.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonToggleSelectionActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelSelectionBts.add(jButtonToggleSelection, gridBagConstraints);

		jButtonUnselectAll.setIcon(IconManagement.getIcon(IconKey.UNSELECT_ALL));
		jButtonUnselectAll.setToolTipText(strings.getString("dic_lt_no_selection"));
		jButtonUnselectAll.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonUnselectAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonUnselectAllActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelSelectionBts.add(jButtonUnselectAll, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 100.0;
		jPanelSelectionBts.add(filler1, gridBagConstraints);

		jPanelMain.add(jPanelSelectionBts, java.awt.BorderLayout.NORTH);

		jTableLayers.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		jScrollPaneLayers.setViewportView(jTableLayers);

		jPanelMain.add(jScrollPaneLayers, java.awt.BorderLayout.CENTER);

		getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);

		jPanelButtons.setLayout(new java.awt.BorderLayout());

		jLabelConfirmMessage.setText(strings.getString("dic_r2_rename_linked_layers_confirm"));
		jPanel1.add(jLabelConfirmMessage);

		jPanelButtons.add(jPanel1, java.awt.BorderLayout.NORTH);

		// OK is also the root pane's default button.
		jButtonOk.setText(strings.getString("dial_ok"));
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});
		jPanel2.add(jButtonOk);
		getRootPane().setDefaultButton(jButtonOk);

		jButtonCancel.setText(strings.getString("dial_cancel"));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});
		jPanel2.add(jButtonCancel);

		jPanelButtons.add(jPanel2, java.awt.BorderLayout.SOUTH);

		getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

		pack();
	}

	private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
		// A name still being typed is committed to layerNameList before closing. Without this step
		// the caller would read the previous value for that row.
		if (jTableLayers.isEditing()) {
			jTableLayers.getCellEditor().stopCellEditing();
		}
		doClose(ReturnValue.OK_VALUE);
	}

	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		doClose(ReturnValue.CANCEL_VALUE);
	}

	/**
	 * Inverts the selection by recording the selected rows, clearing, then adding each row that
	 * was not selected. For example, with 4 rows and row 1 selected, rows 0, 2 and 3 end up
	 * selected. The selection listener then updates OK.
	 */
	private void jButtonToggleSelectionActionPerformed(java.awt.event.ActionEvent evt) {
		List<Integer> selectedRows = new ArrayList<>();
		int[] sr = jTableLayers.getSelectedRows();
		for (int r : sr) {
			selectedRows.add(r);
		}
		jTableLayers.getSelectionModel().clearSelection();
		for (int row = 0; row < jTableLayers.getRowCount(); row++) {
			if (!selectedRows.contains(row)) {
				jTableLayers.getSelectionModel().addSelectionInterval(row, row);
			}
		}
	}

	private void jButtonUnselectAllActionPerformed(java.awt.event.ActionEvent evt) {
		jTableLayers.getSelectionModel().clearSelection();
		// Also disables OK directly, since clearing an already empty selection fires no selection
		// event.
		jButtonOk.setEnabled(false);
	}

	/**
	 * Both fields are assigned in initComponents, which the constructor calls before using them.
	 */
	private javax.swing.JButton jButtonOk;
	private javax.swing.JTable jTableLayers;
}
