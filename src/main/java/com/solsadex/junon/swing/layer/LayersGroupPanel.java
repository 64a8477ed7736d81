/*
 * Shows a viewport's layers groups in a single-selection table, with Create, Modify and Delete
 * buttons below it. The constructor builds the widgets first, then attaches a
 * LayersGroupTableModel, sizes its columns and installs colour and line-type renderers and
 * editors. Each button handler checks that the viewport is still one of its class's viewports and
 * asks the user through a dialog. It then calls the class to create, redefine or delete a group
 * and reloads the model; after a create, the reload happens only when the class reports success. A
 * selection listener keeps Modify and Delete enabled only while a row is selected.
 */
package com.solsadex.junon.swing.layer;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.shared.NLayersGroup;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.swing.ncolor.NColorChooser;
import com.solsadex.junon.swing.tablecell.CadLineTypeDynamicCellEditor;
import com.solsadex.junon.swing.tablecell.CadLineTypeTableCellRenderer;
import com.solsadex.junon.swing.tablecell.NColorTableCellEditor;
import com.solsadex.junon.swing.tablecell.NColorTableCellRenderer;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class LayersGroupPanel extends JPanel {

	private static final LoggerIF LOGGER = Logger.getLogger(LayersGroupPanel.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Not final: setNViewport replaces it, and each handler reads it at the moment its button is
	 * clicked.
	 */
	private NViewport nViewport;
	private final LayersGroupTableModel layersGroupTableModel;

	// Group panel
	private JButton jButtonGroupCreate;
	private JButton jButtonGroupDelete;
	private JButton jButtonGroupModify;
	private JTable jTableGroup;

	public LayersGroupPanel(final NViewport nViewport) {

		this.nViewport = nViewport;

		// Must run before the model is attached, since it is what creates jTableGroup.
		initComponents();

		this.layersGroupTableModel = new LayersGroupTableModel(nViewport);
		jTableGroup.setModel(this.layersGroupTableModel);
		TableColumnModel columnModel = jTableGroup.getColumnModel();
		// Columns are looked up by enum ordinal, which matches the column index only while the
		// table shows them in model order.
		columnModel.getColumn(LayersGroupTableModel.ColumnDefinition.ID.ordinal()).setPreferredWidth(100);
		columnModel.getColumn(LayersGroupTableModel.ColumnDefinition.ENABLE_COLOR.ordinal()).setPreferredWidth(10);
		columnModel.getColumn(LayersGroupTableModel.ColumnDefinition.COLOR.ordinal()).setPreferredWidth(50);
		// COLOR gets a colour renderer and an editor offering full and special colours; the model
		// still allows editing only while the ENABLE_COLOR cell of that row is true.
		columnModel.getColumn(LayersGroupTableModel.ColumnDefinition.COLOR.ordinal())
				.setCellRenderer(new NColorTableCellRenderer());
		columnModel.getColumn(LayersGroupTableModel.ColumnDefinition.COLOR.ordinal())
				.setCellEditor(new NColorTableCellEditor(NColorChooser.Mode.FULL_COLORS_AND_SPECIAL_COLORS));
		columnModel.getColumn(LayersGroupTableModel.ColumnDefinition.ENABLE_LINETYPE.ordinal()).setPreferredWidth(10);
		columnModel.getColumn(LayersGroupTableModel.ColumnDefinition.LINETYPE.ordinal()).setPreferredWidth(100);
		// LINETYPE gets its own renderer and editor and, like COLOR, becomes editable only when
		// the ENABLE_LINETYPE cell to its left is true.
		columnModel.getColumn(LayersGroupTableModel.ColumnDefinition.LINETYPE.ordinal())
				.setCellRenderer(new CadLineTypeTableCellRenderer());
		columnModel.getColumn(LayersGroupTableModel.ColumnDefinition.LINETYPE.ordinal())
				.setCellEditor(new CadLineTypeDynamicCellEditor());
		// Modify and Delete act on the selected row, so their enabled state is recomputed on every
		// selection change.
		jTableGroup.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				checkSelectionState();
			}
		});

		refresh();
		// Sets the initial button state, which is disabled because nothing is selected yet.
		checkSelectionState();
	}

	public void setNViewport(final NViewport nViewport) {
		this.nViewport = nViewport;
		// The model keeps its own viewport reference, so both must be updated; the model's setter
		// also reloads the rows.
		this.layersGroupTableModel.setNViewport(nViewport);
	}

	private void refresh() {
		this.layersGroupTableModel.refresh();
	}

	private void checkSelectionState() {
		// getMinSelectionIndex returns -1 when the selection is empty.
		jButtonGroupModify.setEnabled(jTableGroup.getSelectionModel().getMinSelectionIndex() >= 0);
		jButtonGroupDelete.setEnabled(jTableGroup.getSelectionModel().getMinSelectionIndex() >= 0);
	}


	/**
	 * Same test as the model's validity check: the viewport must be set and still listed by its
	 * own class.
	 */
	private boolean passCheckViewport() {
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

	private void initComponents() {

		JPanel jPanelGroupTop = new JPanel();
		JScrollPane jScrollPaneGroup = new JScrollPane();
		jTableGroup = new JTable();
		JPanel jPanelGroupBottom = new JPanel();
		jButtonGroupCreate = new JButton();
		jButtonGroupModify = new JButton();
		jButtonGroupDelete = new JButton();

		setMinimumSize(new Dimension(260, 200));
		setPreferredSize(new Dimension(260, 400));
		setLayout(new BorderLayout());

		// The top panel stays empty and only reserves 30 pixels above the table.
		jPanelGroupTop.setPreferredSize(new Dimension(272, 30));
		add(jPanelGroupTop, BorderLayout.NORTH);

		jScrollPaneGroup.setPreferredSize(new Dimension(320, 380));

		// 0 is JTable.AUTO_RESIZE_OFF, so the columns keep the preferred widths set in the
		// constructor and the scroll pane scrolls horizontally.
		jTableGroup.setAutoResizeMode(0);
		// 0 is ListSelectionModel.SINGLE_SELECTION, which lets the handlers rely on getSelectedRow
		// alone.
		jTableGroup.setSelectionMode(0);
		jScrollPaneGroup.setViewportView(jTableGroup);

		add(jScrollPaneGroup, BorderLayout.CENTER);

		jPanelGroupBottom.setPreferredSize(new Dimension(272, 30));

		// Button captions and dialog texts are dictionary keys resolved through
		// BasicPluginManagement.
		jButtonGroupCreate.setText(BasicPluginManagement.getInstance().getString("dic_create"));
		jButtonGroupCreate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButtonGroupCreateActionPerformed(evt);
			}
		});
		jPanelGroupBottom.add(jButtonGroupCreate);

		jButtonGroupModify.setText(BasicPluginManagement.getInstance().getString("dic_modify"));
		jButtonGroupModify.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButtonGroupModifyActionPerformed(evt);
			}
		});
		jPanelGroupBottom.add(jButtonGroupModify);

		jButtonGroupDelete.setText(BasicPluginManagement.getInstance().getString("dic_delete"));
		jButtonGroupDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButtonGroupDeleteActionPerformed(evt);
			}
		});
		jPanelGroupBottom.add(jButtonGroupDelete);

		add(jPanelGroupBottom, BorderLayout.SOUTH);
	}

	private void jButtonGroupCreateActionPerformed(ActionEvent evt) {
		if (passCheckViewport()) {

			// showInputDialog returns null when the dialog is cancelled or closed, and that case
			// is told apart from an empty name.
			String response = JOptionPane.showInputDialog(
					this,
					BasicPluginManagement.getInstance().getString("dic_name"),
					BasicPluginManagement.getInstance().getString("dic_new_group"),
					JOptionPane.QUESTION_MESSAGE);
			if (response != null) {
				if (!response.isEmpty()) {
					LOGGER.debug("jButtonGroupCreateActionPerformed : response(" + response + ")");
					// The table is reloaded only when createLayersGroup reports success; a false
					// result leaves it unchanged, without a message to the user.
					if (this.nViewport.getNClass().createLayersGroup(response, this.nViewport)) {
						LOGGER.debug("jButtonGroupCreateActionPerformed : layers group(" + response + ") created");
						refresh();
					}
				} else {
					LOGGER.debug("jButtonGroupCreateActionPerformed : no response supplied");
				}
			} else {
				LOGGER.debug("jButtonGroupCreateActionPerformed : dialog dismissed");
			}
		}
	}

	private void jButtonGroupDeleteActionPerformed(ActionEvent evt) {
		if (passCheckViewport()) {
			int retCode = JOptionPane.showConfirmDialog(this,
					BasicPluginManagement.getInstance().getString("dic_hd_mb_confirm_to_delete"),
					BasicPluginManagement.getInstance().getString("dic_group"),
					JOptionPane.YES_NO_OPTION);
			if (retCode == JOptionPane.YES_OPTION) {
				// getSelectedRow is a view index used directly as the model row; the button is
				// enabled only while a row is selected.
				int selectedItemRowIndex = jTableGroup.getSelectedRow();
				NLayersGroup selectedGroup = this.layersGroupTableModel.getLayersGroup(selectedItemRowIndex);
				String groupId = selectedGroup.getId();
				LOGGER.debug("jButtonGroupDeleteActionPerformed : delete confirmation for group(" + groupId + ")");
				// Deletion goes by group id through the viewport's class, and refresh then reloads
				// the list from that class.
				this.nViewport.getNClass().deleteLayersGroup(groupId);
				refresh();
			}
		}
	}

	private void jButtonGroupModifyActionPerformed(ActionEvent evt) {
		if (passCheckViewport()) {
			int retCode = JOptionPane.showConfirmDialog(this,
					BasicPluginManagement.getInstance().getString("dic_hd_mb_confirm_to_modify"),
					BasicPluginManagement.getInstance().getString("dic_group"),
					JOptionPane.YES_NO_OPTION);
			if (retCode == JOptionPane.YES_OPTION) {
				int selectedItemRowIndex = jTableGroup.getSelectedRow();
				NLayersGroup selectedGroup = this.layersGroupTableModel.getLayersGroup(selectedItemRowIndex);
				String groupId = selectedGroup.getId();
				LOGGER.debug("jButtonGroupModifyActionPerformed : redefinition for group(" + groupId + ")");
				// The group id and the current viewport are both handed to the class's
				// redefineLayersGroup, then refresh reloads the groups.
				this.nViewport.getNClass().redefineLayersGroup(groupId, this.nViewport);
				refresh();
			}
		}
	}
}
