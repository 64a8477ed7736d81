/*
 * Lets the user pick one layer for a set of primitives, from a list of the project's layers taken
 * from the first primitive's project and narrowed by a text box and a filter combo box. Every
 * change to the text, the chosen filter or a filter criterion goes through
 * updateLayersAndKeepSelection. That method rebuilds the list model with updateLayers and then
 * reselects whichever previously selected layers are still listed. At start, the layers the
 * primitives are already on are preselected. One filtering context is allocated per panel, shared
 * by every filter query, and released in finalize.
 */
package com.solsadex.junon.swing.cdbrenderer;

import com.solsadex.junon.impl.JunonLayersFilteringImpl;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerFilteringContext;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LayerChooserPanel extends AbstractJunonPanel {

	private static final long serialVersionUID = 1L;
	private final NPrimitive[] nPrimitives;
	private JPanel textFilterTopPanel;
	private JTextField filterTextField;
	private JScrollPane layersScrollPane;
	private JList<NLayer> layersList;
	private JPanel bottomPanel;
	private JComboBox<String> filterComboBox;
	private JButton editFilterButton;
	private final NLayerFilteringContext filteringContext;

	public LayerChooserPanel(NPrimitive[] nPrimitives) {
		if (nPrimitives == null || nPrimitives.length == 0) {
			throw new IllegalArgumentException("The attribute editor requires at least a NPrimitive");
		}
		this.nPrimitives = nPrimitives;
		// Allocated once here and passed to every filtering call below, so all filter names,
		// criteria and layer queries of this panel refer to the same context state.
		filteringContext = JunonLayersFilteringImpl.getInstance().allocLayerFilteringContext();
		initComponents();
	}

	@Override
	protected void finalize() throws Throwable {
		JunonLayersFilteringImpl.getInstance().freeLayerFilteringContext(filteringContext);
		super.finalize();
	}

	private void initComponents() {
		this.setLayout(new BorderLayout(5, 5));

		textFilterTopPanel = new JPanel();
		textFilterTopPanel.setLayout(new FlowLayout());

		JLabel filterLabel = new JLabel(IconManagement.getIcon(IconKey.FILTER));
		textFilterTopPanel.add(filterLabel);

		// The listener fires on every edit, so the list is rebuilt on each keystroke or paste.
		filterTextField = new JFormattedTextField();
		filterTextField.setColumns(20);
		filterTextField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent de) {
				updateLayerListFromFilterText();
			}

			@Override
			public void removeUpdate(DocumentEvent de) {
				updateLayerListFromFilterText();
			}

			@Override
			public void changedUpdate(DocumentEvent de) {
				updateLayerListFromFilterText();
			}

		});
		textFilterTopPanel.add(filterTextField);

		this.add(textFilterTopPanel, BorderLayout.NORTH);

		this.layersScrollPane = new JScrollPane();
		this.layersList = new JList<NLayer>(new DefaultListModel<NLayer>());

		layersList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Labels are resolved against the first primitive's project, the same project updateLayers
		// reads layers from.
		LayerListCellRenderer layerRenderer = new LayerListCellRenderer(nPrimitives[0].getNProject());
		layersList.setCellRenderer(layerRenderer);
		// The set removes duplicates, so three primitives spread over two layers preselect two
		// rows.
		Set<NLayer> layersSet = new HashSet<NLayer>();
		for (NPrimitive primitive : this.nPrimitives) {
			layersSet.add(primitive.getLayer());
		}

		layersScrollPane.setViewportView(layersList);

		this.add(layersScrollPane, BorderLayout.CENTER);

		// This runs before filterComboBox exists, which is why updateLayers falls back to filter 0
		// when the combo box is null.
		updateLayersAndKeepSelection(filterTextField.getText(), new ArrayList<NLayer>(layersSet));

		bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout());
		filterComboBox = new JComboBox<String>();
		// The combo box index is used as the filter id everywhere else, so items must be added in
		// id order.
		for (int filterId = 0; filterId < JunonLayersFilteringImpl.getInstance().getLayersFilterCount(filteringContext); filterId++) {
			filterComboBox.addItem(JunonLayersFilteringImpl.getInstance().getLayersFilterName(filteringContext, filterId));
		}
		// The action listener is attached only after this, so filling and preselecting the combo
		// box does not trigger a rebuild.
		filterComboBox.setSelectedIndex(0);
		filterComboBox.addActionListener(ae -> {filterComboBoxActionPerformed();});
		bottomPanel.add(filterComboBox);
		editFilterButton = new JButton();
		editFilterButton.setIcon(IconManagement.getIcon(IconKey.MODIFY));
		editFilterButton.setEnabled(false);
		editFilterButton.addActionListener(ae -> {editFilterActionPerformed();});
		bottomPanel.add(editFilterButton);
		this.add(bottomPanel, BorderLayout.SOUTH);
	}

	private void updateLayerListFromFilterText() {
		updateLayersAndKeepSelection(filterTextField.getText());
	}

	/**
	 * Shows a confirm dialog holding a combo box of the current filter's criteria; only a Yes
	 * answer with a selected criterion applies it and rebuilds the list.
	 */
	private void editFilterActionPerformed() {
		int filterId = filterComboBox.getSelectedIndex();
		NProject nProject = nPrimitives[0].getNProject();
		int criteriaCount = JunonLayersFilteringImpl.getInstance().getLayersFilterCriteriaCount(filteringContext, nProject, filterId);
		JComboBox<String> jComboBox = new JComboBox<>();
		for (int criterionId = 0; criterionId < criteriaCount; criterionId++) {
			jComboBox.addItem(JunonLayersFilteringImpl.getInstance().getLayersFilterCriterionName(filteringContext, nProject, filterId, criterionId));
		}
		int ret = JOptionPane.showConfirmDialog(this, jComboBox);
		if (ret == JOptionPane.YES_OPTION) {
			int criterionId = jComboBox.getSelectedIndex();
			// The index is -1 when the filter has no criteria and the combo box is empty, so
			// nothing is applied.
			if (criterionId >= 0) {
				JunonLayersFilteringImpl.getInstance().setLayersFilterCriterion(filteringContext, nProject, filterId, criterionId);
				updateLayersAndKeepSelection(filterTextField.getText());
			}
		}
	}

	private void updateLayersAndKeepSelection(String filterText) {
		// The selection is read before updateLayers clears the model, since clearing drops it.
		updateLayersAndKeepSelection(filterText, layersList.getSelectedValuesList());
	}

	/**
	 * Layers missing from the rebuilt list are silently dropped from the selection; for example,
	 * if A, B and C were selected and only A and C remain, at rows 0 and 3, the new selection is
	 * rows 0 and 3.
	 */
	private void updateLayersAndKeepSelection(String filterText, List<NLayer> selectedLayers) {
		updateLayers(filterText);
		if (!selectedLayers.isEmpty()) {
			DefaultListModel<NLayer> model = (DefaultListModel<NLayer>) layersList.getModel();
			List<Integer> selectedIndicesList = new ArrayList<>();
			for (NLayer selectedLayer : selectedLayers) {
				int realLayerIndex;
				// indexOf compares with equals, so a layer is found again even if the rebuilt list
				// holds a different but equal instance.
				if ((realLayerIndex = model.indexOf(selectedLayer)) != -1) {
					selectedIndicesList.add(realLayerIndex);
				}
			}
			if (!selectedIndicesList.isEmpty()) {
				// A single match uses setSelectedValue with scrolling so that row is brought into
				// view; several matches are selected by index without scrolling.
				if (selectedIndicesList.size() == 1) {
					layersList.setSelectedValue(model.get(selectedIndicesList.get(0)), true);
				} else {
					int[] selectedIndices = new int[selectedIndicesList.size()];
					int index = 0;
					for (Integer selectedIndex : selectedIndicesList) {
						selectedIndices[index] = selectedIndex;
						index++;
					}
					layersList.setSelectedIndices(selectedIndices);
				}
			}
		}
	}

	/**
	 * The list is rebuilt first, then the edit button is enabled only for an editable filter that
	 * has at least one criterion.
	 */
	private void filterComboBoxActionPerformed() {
		updateLayersAndKeepSelection(filterTextField.getText());
		int filterId = filterComboBox.getSelectedIndex();
		NProject nProject = nPrimitives[0].getNProject();
		int layersFilterCriteriaCount = JunonLayersFilteringImpl.getInstance().getLayersFilterCriteriaCount(filteringContext, nProject, filterId);
		boolean filteringEnabled = JunonLayersFilteringImpl.getInstance().isLayersFilterEditable(filteringContext, filterId)
				&& layersFilterCriteriaCount > 0;
		editFilterButton.setEnabled(filteringEnabled);
	}

	/**
	 * Clears the model and refills it with the layers of the current filter, keeping only those
	 * whose number-and-name label contains the text as a case-sensitive substring; null or empty
	 * text keeps every layer.
	 */
	private void updateLayers(String filterText) {
		DefaultListModel<NLayer> model = (DefaultListModel<NLayer>) layersList.getModel();
		model.clear();
		// Null only during initComponents, before the combo box is created.
		int filterId = filterComboBox == null ? 0 : filterComboBox.getSelectedIndex();
		NProject nProject = nPrimitives[0].getNProject();
		List<NLayer> nLayers = nProject.getLayers(filteringContext, null, filterId);
		nLayers.forEach(nLayer -> {
			boolean elementAccepted;
			if (filterText == null || filterText.isEmpty()) {
				elementAccepted = true;
			} else {
				elementAccepted = nLayer.getLayerNumberAndName(nProject).contains(filterText);
			}
			if (elementAccepted) {
				model.addElement(nLayer);
			}
		});
	}

	/**
	 * Returns null when no row or several rows are selected, so callers get a layer only for an
	 * unambiguous single choice.
	 */
	public NLayer getSelectedLayer() {
		return layersList.getSelectedIndices().length == 1 ? layersList.getSelectedValue() : null;
	}

	/**
	 * Reuses the default renderer's label for colors and borders, replacing only its text with the
	 * layer's number and name from the project.
	 */
	private static class LayerListCellRenderer implements ListCellRenderer<NLayer> {

		private final DefaultListCellRenderer defaultRenderer;
		private final NProject nProject;

		private LayerListCellRenderer(NProject nProject) {
			this.defaultRenderer = new DefaultListCellRenderer();
			this.nProject = nProject;
		}

		@Override
		public Component getListCellRendererComponent(JList<? extends NLayer> list, NLayer value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel label = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			label.setText(value.getLayerNumberAndName(nProject));
			return label;
		}

	}

}
