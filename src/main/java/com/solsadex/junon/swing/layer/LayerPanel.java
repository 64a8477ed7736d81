/*
 * Swing panel with two tabs: one lists a viewport's layers in a table backed by LayerTableModel,
 * and one holds a LayersGroupPanel. The layers tab has buttons to show or hide layers, a combo to
 * pick a layer filter, an editor for that filter's criteria and an action to apply a layer group.
 * One layer filtering context is allocated from JunonLayersFilteringImpl per panel. It is shared
 * with the table model and with every filter and criterion query made through NClass, and it is
 * released in finalize. Visibility changes and every table model event end in a REFRESH property
 * change, so a listener can redraw the document.
 */
package com.solsadex.junon.swing.layer;

import com.solsadex.junon.impl.JunonLayersFilteringImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerFilteringContext;
import com.solsadex.junon.shared.NLayersFilterKind;
import com.solsadex.junon.shared.NLayersGroup;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.DualFilterableListPanel;
import com.solsadex.junon.swing.listcell.IndexedNameListItem;
import com.solsadex.junon.swing.listcell.IndexedNameListItemListCellRenderer;
import com.solsadex.junon.swing.ncolor.NColorChooser;
import com.solsadex.junon.swing.tablecell.NColorTableCellEditor;
import com.solsadex.junon.swing.tablecell.NColorTableCellRenderer;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.swing.StrMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

public class LayerPanel extends AbstractJunonPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Class of the current viewport, reassigned together with nViewport so that visibility and
	 * filter calls target the viewport's own class.
	 */
	private NClass nClass;
	private NViewport nViewport;
	/**
	 * One popup is reused for every trigger; prepare rebuilds its items before each show.
	 */
	private final LayerPopupMenu popupMenu = new LayerPopupMenu();
	/**
	 * Property name fired by forceRepaintDocument, with old value null and new value "CHANGED".
	 */
	public static final String REFRESH = "Refresh";
	/**
	 * Built on filteringContext in the constructor, after initComponents and before setNViewport
	 * needs it.
	 */
	private final LayerTableModel layerTableModel;
	/**
	 * Handle obtained from JunonLayersFilteringImpl and passed to the table model and to every
	 * filter and criterion call in this panel.
	 */
	private final NLayerFilteringContext filteringContext;

	/**
	 * Gives filteringContext back to JunonLayersFilteringImpl only when the collector finalizes
	 * the panel, so the context lives at least as long as the panel is reachable.
	 */
	@Override
	protected void finalize() throws Throwable {
		JunonLayersFilteringImpl.getInstance().freeLayerFilteringContext(filteringContext);
		super.finalize();
	}

	/**
	 * Order matters here. initComponents reads the nViewport field to build the groups tab. The
	 * context and model must exist before setNViewport forwards the viewport to them. The filter
	 * combo is filled last because filling it fires its action listener, which uses the model.
	 */
	public LayerPanel(final NViewport nViewport) {
		this.nViewport = nViewport;
		this.nClass = nViewport.getNClass();
		initComponents();
		
		filteringContext = JunonLayersFilteringImpl.getInstance().allocLayerFilteringContext();
		layerTableModel = new LayerTableModel(filteringContext);
		setNViewport(nViewport);

		// Every model event, including the fireTableRowsUpdated calls in setForAll and
		// setForSelection, is turned into a REFRESH notification.
		layerTableModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				forceRepaintDocument();
			}
		});
		jTableLayer.setModel(layerTableModel);
		// Columns are addressed by ColumnDefinition ordinals, so the enum order must match the
		// model's column indexes.
		final TableColumnModel columnModel = jTableLayer.getColumnModel();
		// layer id
		columnModel.getColumn(LayerTableModel.ColumnDefinition.ID.ordinal()).setPreferredWidth(35);
		// active
		columnModel.getColumn(LayerTableModel.ColumnDefinition.ACTIVE.ordinal()).setPreferredWidth(30);
		// visible
		columnModel.getColumn(LayerTableModel.ColumnDefinition.VISIBLE.ordinal()).setPreferredWidth(40);
		// The visibility column gets its own renderer, VisibleRenderer.
		columnModel.getColumn(LayerTableModel.ColumnDefinition.VISIBLE.ordinal()).setCellRenderer(new VisibleRenderer());
		// name
		columnModel.getColumn(LayerTableModel.ColumnDefinition.NAME.ordinal()).setPreferredWidth(60);
		// color
		columnModel.getColumn(LayerTableModel.ColumnDefinition.COLOR.ordinal()).setPreferredWidth(40);
		// Colour cells get a colour renderer and an editor opened on a full-colour NColorChooser.
		columnModel.getColumn(LayerTableModel.ColumnDefinition.COLOR.ordinal()).setCellRenderer(new NColorTableCellRenderer());
		columnModel.getColumn(LayerTableModel.ColumnDefinition.COLOR.ordinal()).setCellEditor(new NColorTableCellEditor(NColorChooser.Mode.FULL_COLORS));
		// linetype
		columnModel.getColumn(LayerTableModel.ColumnDefinition.LINE_TYPE.ordinal()).setPreferredWidth(90);

		// Filter names are added in filter-id order, so a combo index equals its filter id. The
		// handlers and lookupGroupFilter rely on this when they pass a combo index as filterId.
		for (int filterId=0; filterId < JunonLayersFilteringImpl.getInstance().getLayersFilterCount(filteringContext); filterId++) {
			final String filterName = JunonLayersFilteringImpl.getInstance().getLayersFilterName(filteringContext, filterId);
			jComboBoxFilter.addItem(filterName);
			// Selecting the third filter (index 2) fires jComboBoxFilterActionPerformed, which
			// pushes that id into layerTableModel and sets the edit button state. With fewer than
			// three filters, the combo keeps the first item it was given as selected.
			if (filterId == 2)
				jComboBoxFilter.setSelectedItem(filterName);
		}
	}
	
	/**
	 * Swaps both the viewport and its class, then forwards the viewport to the table model and the
	 * groups tab. The cast holds because initComponents always creates jPanelLayerGroup as a
	 * LayersGroupPanel. The method is final because the constructor calls it, and an override
	 * would otherwise run before a subclass is fully built.
	 */
	public final void setNViewport(NViewport nViewport) {
		this.nViewport = nViewport;
		this.nClass = nViewport.getNClass();
		layerTableModel.setNViewport(nViewport);
		((LayersGroupPanel)jPanelLayerGroup).setNViewport(nViewport);
	}

	private void forceRepaintDocument() {
		// An old value of null keeps PropertyChangeSupport from treating the event as unchanged,
		// so each call reaches the REFRESH listeners.
		firePropertyChange(REFRESH, null, "CHANGED");
	}

	/**
	 * Sets visibility for every layer of the viewport through NClass, then marks the rows updated
	 * so the table rereads them and a REFRESH goes out.
	 */
	private void setForAll(final boolean visible) {
		nClass.setAllLayersVisible(nViewport, visible);
		layerTableModel.fireTableRowsUpdated(0, layerTableModel.getRowCount());
		forceRepaintDocument();
	}

	/**
	 * Collects the layers behind the selected rows into an array sized by the selection count, and
	 * hands them to NClass in one call. For example, with rows 1 and 4 selected, nLayers holds
	 * getLayer(1) then getLayer(4).
	 */
	private void setForSelection(final boolean visible) {
		final int nb = jTableLayer.getSelectedRowCount();
		final NLayer[] nLayers = new NLayer[nb];
		int der = 0;
		for (int rowIndex : jTableLayer.getSelectedRows()) {
			nLayers[der] = layerTableModel.getLayer(rowIndex);
			der++;
		}
		nClass.setLayersVisible(nViewport, nLayers, visible);
		layerTableModel.fireTableRowsUpdated(0, layerTableModel.getRowCount());
		forceRepaintDocument();
	}


	/**
	 * Inner class, so its menu actions can call the panel's setForSelection and setForAll
	 * directly.
	 */
	private class LayerPopupMenu extends JPopupMenu {
		private static final long serialVersionUID = 1L;

		LayerPopupMenu() {
			super();
		}

		/**
		 * Starts with removeAll so entries do not pile up across shows. The two selection entries
		 * appear only when more than one row is selected; the two all-layers entries are added on
		 * every call.
		 */
		public void prepare(final boolean haveMoreThanOneSelected) {
			removeAll();
			if (haveMoreThanOneSelected) {
				add(new StrMenuItem(getString("dic_lt_make_selected_layers_visible"), null, new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						setForSelection(true);
					}
				}));
				add(new StrMenuItem(getString("dic_lt_make_selected_layers_invisible"), null, new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						setForSelection(false);
					}
				}));
			}
			add(new StrMenuItem(getString("dic_lt_make_all_layers_visible"), null, new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					setForAll(true);
				}
			}));
			add(new StrMenuItem(getString("dic_lt_make_all_layers_invisible"), null, new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					setForAll(false);
				}
			}));
		}
	}

	/**
	 * Right-clicking an unselected row first makes that row the only selection, so the menu acts
	 * on it. Right-clicking inside an existing multi-row selection keeps that selection and offers
	 * the selection entries.
	 */
	private void showPopupMenuIfTriggered(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			final int rowAtPoint = jTableLayer.rowAtPoint(e.getPoint());
			if (!jTableLayer.isRowSelected(rowAtPoint)) {
				jTableLayer.setRowSelectionInterval(rowAtPoint, rowAtPoint);
			}
			final boolean haveMoreThanOneSelected = jTableLayer.getSelectedRows().length > 1;
			popupMenu.prepare(haveMoreThanOneSelected);
			popupMenu.show(this, e.getX(), e.getY());
		}
	}
	
	/**
	 * Walks combo indexes as filter ids and returns the first id whose type equals the
	 * by-one-group filter type, ignoring case. Returns -1 when no filter matches.
	 */
	private int lookupGroupFilter() {
		
		final String filterByGroupType = JunonLayersFilteringImpl.getInstance().getLayersFilterByOneGroupType();
		
		int filterId = -1;
		for (int index = 0; index < jComboBoxFilter.getModel().getSize(); index++) {
			String filterType = JunonLayersFilteringImpl.getInstance().getLayersFilterType(filteringContext, index);
			
			if(filterByGroupType.equalsIgnoreCase(filterType)) {
				filterId = index;
				break;
			}
		
		}

		return filterId;
		
	}
	
	/**
	 * Returns the index of the first criterion of filterId whose name equals groupId, ignoring
	 * case; a group "Walls" matches a criterion "WALLS". Returns -1 when none matches.
	 */
	private int lookupGroupCriterion(final int filterId, final String groupId) {

		int criterionId = -1;
		final int criteriaCount = nClass.getLayersFilterCriteriaCount(filteringContext, filterId); 		
		for (int index = 0; index < criteriaCount; index++) {
			final String criterionName = nClass.getLayersFilterCriterionName(filteringContext, filterId, index);
			
			if(groupId.equalsIgnoreCase(criterionName)) {
				criterionId = index;
				break;
			}
		
		}

		return criterionId;
		
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jTabbedPane = new javax.swing.JTabbedPane();
		jPanelLayer = new javax.swing.JPanel();
		javax.swing.JPanel jPanelTop = new javax.swing.JPanel();
		javax.swing.JButton jButtonRefresh = new javax.swing.JButton();
		javax.swing.JButton jButtonShowAll = new javax.swing.JButton();
		javax.swing.JButton jButtonHideAll = new javax.swing.JButton();
		javax.swing.JScrollPane jScrollPaneLayer = new javax.swing.JScrollPane();
		jTableLayer = new javax.swing.JTable();
		javax.swing.JPanel jPanelBottom = new javax.swing.JPanel();
		jButtonApplyGroup = new javax.swing.JButton();
		jComboBoxFilter = new javax.swing.JComboBox<>();
		jButtonEditFilter = new javax.swing.JButton();
		// LayersGroupPanel is built from the nViewport field, which the constructor assigns before
		// calling initComponents.
		jPanelLayerGroup = new LayersGroupPanel(nViewport);

		setMinimumSize(new java.awt.Dimension(200, 400));
		setPreferredSize(new java.awt.Dimension(260, 462));
		setLayout(new java.awt.BorderLayout());

		// Each time the layers tab becomes shown, the apply-group button is re-evaluated against
		// the current group count.
		jPanelLayer.addComponentListener(new java.awt.event.ComponentAdapter() {

			@Override
			public void componentShown(java.awt.event.ComponentEvent evt) {
				jPanelLayerComponentShown(evt);
			}
		});
		jPanelLayer.setLayout(new java.awt.BorderLayout());

		jPanelTop.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		jButtonRefresh.setIcon(IconManagement.getIcon(IconKey.REFRESH));
		jButtonRefresh.setPreferredSize(new java.awt.Dimension(20, 20));
		jButtonRefresh.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRefreshActionPerformed(evt);
			}
		});
		jPanelTop.add(jButtonRefresh);

		jButtonShowAll.setIcon(IconManagement.getIcon(IconKey.SHOW_ALL_LAYERS));
		jButtonShowAll.setPreferredSize(new java.awt.Dimension(20, 20));
		jButtonShowAll.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonShowAllActionPerformed(evt);
			}
		});
		jPanelTop.add(jButtonShowAll);

		jButtonHideAll.setIcon(IconManagement.getIcon(IconKey.HIDE_ALL_LAYERS));
		jButtonHideAll.setPreferredSize(new java.awt.Dimension(20, 20));
		jButtonHideAll.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonHideAllActionPerformed(evt);
			}
		});
		jPanelTop.add(jButtonHideAll);

		jPanelLayer.add(jPanelTop, java.awt.BorderLayout.PAGE_START);

		jScrollPaneLayer.setPreferredSize(new java.awt.Dimension(320, 400));

		jTableLayer.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		// Both press and release go to the popup check, because Swing platforms raise
		// isPopupTrigger on different mouse events.
		jTableLayer.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jTableLayerMousePressed(evt);
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				jTableLayerMouseReleased(evt);
			}
		});
		jScrollPaneLayer.setViewportView(jTableLayer);

		jPanelLayer.add(jScrollPaneLayer, java.awt.BorderLayout.CENTER);

		jPanelBottom.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.TRAILING));

		jButtonApplyGroup.setIcon(IconManagement.getIcon(IconKey.GROUP_OF_LAYERS));
		jButtonApplyGroup.setToolTipText(strings.getString("dic_apply_group_of_layers")); // NOI18N
		// Starts disabled; jPanelLayerComponentShown enables it when the class has at least one
		// layer group.
		jButtonApplyGroup.setEnabled(false);
		jButtonApplyGroup.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonApplyGroupActionPerformed(evt);
			}
		});
		jPanelBottom.add(jButtonApplyGroup);

		jComboBoxFilter.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxFilterActionPerformed(evt);
			}
		});
		jPanelBottom.add(jComboBoxFilter);

		jButtonEditFilter.setIcon(IconManagement.getIcon(IconKey.MODIFY));
		// Starts disabled; only jComboBoxFilterActionPerformed enables it.
		jButtonEditFilter.setEnabled(false);
		jButtonEditFilter.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonEditFilterActionPerformed(evt);
			}
		});
		jPanelBottom.add(jButtonEditFilter);

		jPanelLayer.add(jPanelBottom, java.awt.BorderLayout.PAGE_END);

		// Tab titles come from the panel's string resources.
		jTabbedPane.addTab(strings.getString("dic_layers"), jPanelLayer);
		jTabbedPane.addTab(strings.getString("dic_groups"), jPanelLayerGroup);

		add(jTabbedPane, java.awt.BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents

	private void jTableLayerMouseReleased(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTableLayerMouseReleased
		showPopupMenuIfTriggered(evt);
	}// GEN-LAST:event_jTableLayerMouseReleased

	private void jButtonShowAllActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonShowAllActionPerformed
		setForAll(true);
	}// GEN-LAST:event_jButtonShowAllActionPerformed

	private void jButtonHideAllActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonHideAllActionPerformed
		setForAll(false);
	}// GEN-LAST:event_jButtonHideAllActionPerformed

	/**
	 * Runs on every combo selection, including the programmatic ones in the constructor and in
	 * jButtonApplyGroupActionPerformed. The model is switched to the selected filter first. The
	 * edit button then stays enabled only for an editable filter with at least one criterion. An
	 * M-out-of-N filter has its criteria prepared before they are counted.
	 */
	private void jComboBoxFilterActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBoxFilterActionPerformed

		final int filterId = jComboBoxFilter.getSelectedIndex();
		layerTableModel.setFilterId(filterId);
		boolean enableEdition = true;
		if (!JunonLayersFilteringImpl.getInstance().isLayersFilterEditable(filteringContext, filterId))
			enableEdition =false;
		else {
			final NLayersFilterKind filterKind = JunonLayersFilteringImpl.getInstance().getLayersFilterKind(filteringContext, filterId);
			if (NLayersFilterKind.M_OUTOF_N == filterKind) {
				nClass.prepareForEditionFilterCriteria(filteringContext, filterId);
			}
			int nbOfCtriteria = nClass.getLayersFilterCriteriaCount(filteringContext, filterId);
			if (nbOfCtriteria < 1)
				enableEdition = false;
		}
		jButtonEditFilter.setEnabled(enableEdition);
	}// GEN-LAST:event_jComboBoxFilterActionPerformed

	/**
	 * Re-reads the layers under the current filter without changing visibility.
	 */
	private void jButtonRefreshActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonRefreshActionPerformed
		layerTableModel.refresh();
	}// GEN-LAST:event_jButtonRefreshActionPerformed

	/**
	 * Opens an editor that matches the filter kind; kinds other than ONE_OUTOF_N and M_OUTOF_N do
	 * nothing. In both dialogs, Cancel leaves the criteria unchanged, and OK refreshes the table
	 * after storing the choice.
	 */
	private void jButtonEditFilterActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonEditFilterActionPerformed
		final int filterId = jComboBoxFilter.getSelectedIndex();
		final NLayersFilterKind filterKind = JunonLayersFilteringImpl.getInstance().getLayersFilterKind(filteringContext, filterId);
		if (NLayersFilterKind.ONE_OUTOF_N == filterKind) {
			final int criteriaCount = nClass.getLayersFilterCriteriaCount(filteringContext, filterId);
			final JComboBox<String> jComboBox = new JComboBox<>();
			for (int criterionId = 0; criterionId < criteriaCount; criterionId++) {
				final String criterionName = nClass.getLayersFilterCriterionName(filteringContext, filterId, criterionId);
				jComboBox.addItem(criterionName);
				// If several criteria report selected, the last one checked becomes the
				// preselected item.
				if (nClass.isLayersFilterCriterionSelected(filteringContext, filterId, criterionId, criterionName)) {
					jComboBox.setSelectedIndex(criterionId);
				}
			}
			int retCode = JOptionPane.showConfirmDialog(this, jComboBox, UIManager.getString("OptionPane.titleText"), JOptionPane.OK_CANCEL_OPTION);
			if (retCode == JOptionPane.OK_OPTION) {
				final int criterionId = jComboBox.getSelectedIndex();
				// An index of -1 means nothing is chosen, for example when the filter has no
				// criteria, so no criterion is set.
				if (criterionId >= 0) {
					nClass.setLayersFilterCriterion(filteringContext, filterId, criterionId);
					layerTableModel.refresh();
				}
			}
		}
		else if (NLayersFilterKind.M_OUTOF_N == filterKind) {
			// Criteria are prepared again here, as in the combo handler, before their count and
			// names are read.
			nClass.prepareForEditionFilterCriteria(filteringContext, filterId);
			
			@SuppressWarnings("rawtypes")
			final DualFilterableListPanel<IndexedNameListItem> dualListPanel = new DualFilterableListPanel<>();
			@SuppressWarnings("rawtypes")
			final IndexedNameListItemListCellRenderer listPanelCellRenderer = new IndexedNameListItemListCellRenderer();
			dualListPanel.setDestinationCellRenderer(listPanelCellRenderer);
			dualListPanel.setSourceCellRenderer(listPanelCellRenderer);
			
			final int criteriaCount = nClass.getLayersFilterCriteriaCount(filteringContext, filterId);
			final List<IndexedNameListItem> listOfSourceCriteria 		= new ArrayList<>();
			final List<IndexedNameListItem> listOfDestinationCriteria 	= new ArrayList<>();
			for (int criterionId = 0; criterionId < criteriaCount; criterionId++) {
				final String criterionName = nClass.getLayersFilterCriterionName(filteringContext, filterId, criterionId);
				// Each item carries its criterion id, so the ids can be read back correctly
				// whatever order the user leaves in the lists.
				final IndexedNameListItem indexedNameItem = new IndexedNameListItem(criterionId, criterionName);
				if (nClass.isLayersFilterCriterionSelected(filteringContext, filterId, criterionId, criterionName)) {
					listOfDestinationCriteria.add(indexedNameItem);
				}
				else {
					listOfSourceCriteria.add(indexedNameItem);
				}
			}
			dualListPanel.setSourceElements(listOfSourceCriteria);
			dualListPanel.setDestinationElements(listOfDestinationCriteria);
			
			final int retCode = JOptionPane.showConfirmDialog(this, dualListPanel, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (retCode == JOptionPane.OK_OPTION) {
				final int nbOfSelectedCriteria = dualListPanel.destinationElementsSize();
				// Ids are copied in the destination list's iteration order. An empty destination
				// sends an empty array, which clears the selection of criteria.
				final int [] arrayOfSelectedCriteriaIds = new int[nbOfSelectedCriteria];
				final Iterator<IndexedNameListItem> destinationIterator = dualListPanel.destinationIterator();
				for (int i=0; i<nbOfSelectedCriteria; i++) {
					final IndexedNameListItem indexedNameListItem = destinationIterator.next();
					arrayOfSelectedCriteriaIds[i] = indexedNameListItem.getIndex();
				}
				nClass.setLayersFilterCriteria(filteringContext, filterId, arrayOfSelectedCriteriaIds);
				layerTableModel.refresh();
			}
		}

	}// GEN-LAST:event_jButtonEditFilterActionPerformed

	private void jTableLayerMousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTableLayerMousePressed
		showPopupMenuIfTriggered(evt);
	}// GEN-LAST:event_jTableLayerMousePressed

	/**
	 * Offers the class's group ids in a combo and applies the chosen group to the viewport. It
	 * then switches the combo to the by-group filter and sets that filter's criterion to the one
	 * named like the group.
	 */
	private void jButtonApplyGroupActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonApplyGroupActionPerformed
		final JComboBox<String> jComboBox = new JComboBox<>();
		final List<NLayersGroup> layersGroups = nClass.getLayersGroups();
		for (NLayersGroup layerGroup : layersGroups) {
			final String groupId = layerGroup.getId(); 
			jComboBox.addItem(groupId);
		}
		int retCode = JOptionPane.showConfirmDialog(this, jComboBox, UIManager.getString("OptionPane.titleText"), JOptionPane.OK_CANCEL_OPTION);
		if (retCode == JOptionPane.OK_OPTION) {
			Object selectedGroup = jComboBox.getSelectedItem();
			// The instanceof check also rejects null, which is what an empty combo returns when
			// the class has no groups.
			if (selectedGroup instanceof String) {
				final String groupId = (String) selectedGroup;
				
				nClass.applyLayersGroup(groupId, nViewport);
				
				final int groupFilterId = lookupGroupFilter();
				// Setting the index fires jComboBoxFilterActionPerformed, so the model already
				// uses the group filter when the criterion is set and refresh runs.
				jComboBoxFilter.setSelectedIndex(groupFilterId);
				final int groupCriterionId = lookupGroupCriterion(groupFilterId,groupId);
				nClass.setLayersFilterCriterion(filteringContext, groupFilterId, groupCriterionId);
				layerTableModel.refresh();
			}
		}
	}// GEN-LAST:event_jButtonApplyGroupActionPerformed

	private void jPanelLayerComponentShown(java.awt.event.ComponentEvent evt) {// GEN-FIRST:event_jPanelLayerComponentShown
		// The count is read only when the layers tab is shown, so groups added while the tab stays
		// visible take effect on its next showing.
		int nbOfGroups = nClass.getLayersGroupsNumber();
		jButtonApplyGroup.setEnabled(nbOfGroups > 0);
	}// GEN-LAST:event_jPanelLayerComponentShown

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButtonApplyGroup;
	private javax.swing.JButton jButtonEditFilter;
	/**
	 * Item index doubles as the filter id passed to JunonLayersFilteringImpl, NClass and the table
	 * model.
	 */
	private javax.swing.JComboBox<String> jComboBoxFilter;
	private javax.swing.JPanel jPanelLayer;
	private javax.swing.JPanel jPanelLayerGroup;
	private javax.swing.JTabbedPane jTabbedPane;
	/**
	 * Row indexes from this table are passed straight to layerTableModel.getLayer.
	 */
	private javax.swing.JTable jTableLayer;
	// End of variables declaration//GEN-END:variables

}
