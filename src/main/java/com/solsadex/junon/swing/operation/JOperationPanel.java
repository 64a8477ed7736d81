/*
 * Shows the operation layers of one NClass as two views in a vertical split pane: a construction
 * view (Layer2dForOPPanel) on top and an operation table (JOperationTableContainer) below. Both
 * views share one OperationModel, one OperationUserConfiguration and one LayerListenerUnificateur.
 * The constructor builds the widgets, then the views, wires the listeners, and restores the saved
 * sort order and fold state; only then does it allow refreshes. Sorting, filtering, searching and
 * shifting layers change the model or project and then call refreshAll, which refreshes both
 * views. A static registry and a one-second timer keep every open panel and its construct-lines
 * toggle up to date.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.impl.JunonLayImpl;
import com.solsadex.junon.impl.JunonLayersFiltersImpl;
import com.solsadex.junon.impl.JunonTabCouchesFilteringImpl;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NCombinedFilterState;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.shared.R2PredefinedNPreferences;
import com.solsadex.junon.swing.common.Layer2DOptionsPopupMenu;
import com.solsadex.junon.swing.common.LayerActiveChangedListener;
import com.solsadex.junon.swing.common.LayerCommonParentPanel;
import com.solsadex.junon.swing.common.LayerListenerUnificateur;
import com.solsadex.junon.swing.common.LayerSearcherEngine;
import com.solsadex.junon.swing.common.LayerSearcherIF;
import com.solsadex.junon.swing.common.LayerSelectionChangedListener;
import com.solsadex.junon.swing.common.LayerSelectionListener;
import com.solsadex.junon.swing.layer2d.Layer2dMainFrameIF;
import com.solsadex.junon.swing.layer2d.ToolBarAbbleIF;
import com.solsadex.junon.swing.operation.filters.LayersComposedFilterEditorDialog;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.ColorIcon;
import com.solsadex.util.swing.EmptyIcon;
import com.solsadex.util.swing.table.IconAssembling;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class JOperationPanel extends LayerCommonParentPanel implements CommonC10NPopupMenu.RefreshableParentIF, LayerSearcherIF {
	private static final LoggerIF LOGGER = Logger.getLogger(JOperationPanel.class);
	/**
	 * Registry of live panels keyed by NClass. setDocument puts each new panel in, replacing any
	 * earlier panel for the same class, and refreshAllInstances walks it to schedule a refresh on
	 * each one.
	 */
	private static final Map<NClass, JOperationPanel> INSTANCES = new HashMap<NClass, JOperationPanel>();
	private static final long serialVersionUID = 1L;

	/**
	 * NClass concerné
	 */
	private NClass nClass;

	/**
	 * Afficher ou non la zone de construction des couches en dessous
	 */
	private boolean areConstructionVisible = true;
	/**
	 * La fenetre principale (Frame, Panel, Dialog) est necessaire pour
	 * raffraichir les couches visualisées suivant les activations/désactivations
	 */
	private final Layer2dMainFrameIF mainFrame;
	/**
	 * Top half of the split pane. changeViewport closes it and replaces it with a new instance, so
	 * references to it must not be cached outside this panel.
	 */
	private Layer2dForOPPanel jPanelCouchesConstructions;
	/**
	 * Shared by both views. initCouchesConstruction creates it and hands it to the construction
	 * view, and initCouchesPieces passes the same instance to the table container, so it must
	 * exist before the table is built.
	 */
	private OperationModel operationModel;
	private JOperationTableContainer operationTableContainer;
	/**
	 * Persists the split divider position, the fold state and the sort order. The same instance is
	 * given to both views, so their settings are read and written in one place.
	 */
	private final OperationUserConfiguration operationUserConfiguration = new OperationUserConfiguration();
	/**
	 * Set by refreshAllOnNextDraw and refreshAllInstances. paint reads it and clears it, so any
	 * number of requests before a paint give a single refresh.
	 */
	private boolean refreshOnNextPaint = false;
	/**
	 * Whether the deferred refresh also prepares vignettes. refreshAllInstances does not touch it,
	 * so the previous value applies to those refreshes.
	 */
	private boolean refreshStructure = false;
	/**
	 * Hub that forwards selection and active-layer changes between the views. It is built from the
	 * main frame's timer container and must exist before setDocument, because both views receive
	 * it.
	 */
	private final LayerListenerUnificateur layerListenerUnificateur;
	private final DefaultComboBoxModel<OperationFilter> operationFilterComboBoxModel = new DefaultComboBoxModel<OperationFilter>();
	/**
	 * Stays false until postInit. changeFilterOrder checks it, so the sort-order selection made in
	 * the constructor only resorts the model, and the first real refresh is left to postInit.
	 */
	private boolean initIsOver = false;
	
	
	@Override
	public TablesContainer getTableContainer() {
		// Returns the lower table view, which LayerSearcherIF callers use to reach the operation
		// tables.
		return operationTableContainer;
	}
	
	@Override
	public LayerSearcherIF.ContainerType getType() {
		return LayerSearcherIF.ContainerType.Operation;
	}

	@Override
	public void deplier() {
		// Same as the fold button: it flips the current state, so it hides the construction view
		// when that view is shown and shows it when hidden.
		deplierAction();
	}
	/**
	 * Liste des différents filtres pour la visualisation du modèle des opérations
	 */
	private enum OperationFilter {
		ALL_OPERATION("dic_all_feminine"),
		LAST_ONLY("dic_r2_operation_last_only"), 
		OPERATION_NATURE("Dic_Rx_by_Nature_Operation...");

		private final String translate;

		private OperationFilter(final String translate) {
			this.translate = translate;
		}

		@Override
		public String toString() {
			// The label is looked up in the plugin's string table on every call, so the combo
			// shows translated text rather than the enum name.
			return BasicPluginManagement.getInstance().getString(translate);
		}
	}

	/**
	 * Action à effectuer à partir de la toolbar globale et applicatble sur les vues 3D et 2D
	 */
	private final ToolBarAbbleIF toolBarAction = new ToolBarAbbleIF() {

		@Override
		public void toggleProportionnal() {
			// Boolean.valueOf on the value's text reads "true" (any case) as true and anything
			// else as false, so the stored value always becomes its opposite as a Boolean.
			final NPreference proportionnalPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_PROPORTIONAL_DISPLAY);
			proportionnalPref.setValue(!Boolean.valueOf(proportionnalPref.getValue().toString()));
			// refreshAll(false) redraws both views with the new display mode without preparing
			// vignettes.
			refreshAll(false);
		}

		@Override
		public void toggleConstructLines() {
		}

		@Override
		public void toggleCentresAndRelations() {
			final NPreference centresAndRelationsPref = NPreference
					.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_DISPLAY_GRADING_INFO);
			centresAndRelationsPref.setValue(!Boolean.valueOf(centresAndRelationsPref.getValue().toString()));
			refreshAll(false);
			// After the refresh, the construction view's listener manager recomputes primitive
			// visibility from the flipped preference.
			jPanelCouchesConstructions.getLayerListenerManager().updatePrimitiveVisibility();
		}

		@Override
		public void toggleByLayer() {
		}

		@Override
		public void toggleByCategory() {
		}

		@Override
		public void toggleNatColor() {
		}

		@Override
		public void toggleBackground() {
		}
	};

	// GUI
	private JButton jButtonCancelFilters;
	private JButton jButtonDeplier;
	private JButton jButtonLeft;
	private JButton jButtonOptions;
	private JButton jButtonRight;
	private JCheckBox jCheckBoxFocusAndSelect;
	private JComboBox jComboBoxOperationFilter;
	private JComboBox<OperationSortOrder> jComboBoxSortOrder;
	private JLabel jLabelSelectedLayer;
	private JPanel jPanelOperationsContainer;
	private JPanel jPanelTop;
	private JPopupMenu jPopupMenuMultipleFilters;
	private JSplitPane jSplitPaneMain;
	private JTextField jTextFieldLayerId;
	private JToggleButton jToggleButtonConstructLines;
	private DefaultComboBoxModel<OperationSortOrder> filterCBBModel;

	/**
	 * Constructeur
	 * @param nClass : NClass
	 * @param mainFrame : Layer2dMainFrameIF
	 * @param isPassive : boolean
	 */
	public JOperationPanel(final NClass nClass, final Layer2dMainFrameIF mainFrame, final boolean isPassive) {
		super();
		this.nClass = nClass;
		this.mainFrame = mainFrame;
		// Created before setDocument because both views receive this hub when they are built.
		layerListenerUnificateur = new LayerListenerUnificateur(mainFrame.getTimerContainer());
		// Stored as the opposite of the saved fold state because deplierAction below flips it
		// once. Example: saved visible = true, so the field is set to false, then deplierAction
		// turns it back to true and restores the saved divider position.
		areConstructionVisible = !operationUserConfiguration.isOperationOperationsVisible();
		// setDocument calls initComponents and builds the views, so it must run before initIhm,
		// which configures those widgets and reads operationModel.
		setDocument(nClass, isPassive);
		initIhm();
		// Pour mémoriser la position du diviseur des vues
		jSplitPaneMain.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent pce) {
				final int dividerLocation = jSplitPaneMain.getDividerLocation();
				if (areConstructionVisible) {
					operationUserConfiguration.setOperationPlitDivisionLocation(dividerLocation);
				}
			}
		});
		// JComboBox.setSelectedItem always fires the combo's action listener. That listener
		// resorts the model and saves the order, but does not refresh yet because initIsOver is
		// still false.
		jComboBoxSortOrder.setSelectedItem(operationUserConfiguration.getOperationSortOrder());
		// Applies the restored fold state: button icon, divider position, and whether the split
		// pane is enabled.
		deplierAction();
		postInit();
	}

	private void postInit() {
		// Set before the refresh so that later sort changes refresh immediately.
		initIsOver = true;
		// First refresh of both views, without vignette preparation.
		refreshAll(false);
	}

	public void toggleConstructLines() {
		// Recomputes primitive visibility from the stored preference without flipping it. The
		// toggle button uses toggleConstructLineAction(true) instead, which flips the preference
		// first.
		toggleConstructLineAction(false);
	}
	
	public void onFilteringStateChanged() {
		LOGGER.info("[onFilteringStateChanged] >> start");
		final NProject project = operationModel.getNProject();
		// Filter states come from the project of the shared model, so operationModel must already
		// exist; initIhm calls this method only after setDocument.
		final List<NCombinedFilterState> listOfFilterStates = JunonTabCouchesFilteringImpl.getInstance().getFilteringStates(project);
		
		// Example: with three combined filter states of which one is enabled, the count is 1 and
		// the cancel-filters button is enabled; with none enabled it is disabled.
		int nbOfEnabledFilters = 0;
		for (final NCombinedFilterState combinedFilterState : listOfFilterStates) {
			if (combinedFilterState.isEnabled()) {
				nbOfEnabledFilters++;
			}
		}
		// The table is reset to its original division on every filtering change, whatever the
		// count is.
		operationTableContainer.goBackToOriginalDivision();

		jButtonCancelFilters.setEnabled(nbOfEnabledFilters > 0);
		LOGGER.info("[onFilteringStateChanged] << end");
	}

	private void initIhm() {
		// Filled with every OperationSortOrder value, in declaration order.
		filterCBBModel = new DefaultComboBoxModel<OperationSortOrder>();
		filterCBBModel.removeAllElements();
		for (final OperationSortOrder sortOrder : OperationSortOrder.values()) {
			filterCBBModel.addElement(sortOrder);
		}
		jComboBoxSortOrder.setModel(filterCBBModel);
		jComboBoxSortOrder.setPreferredSize(new Dimension(50, 25));
		jComboBoxSortOrder.setRenderer(new SortOrderComboRenderer());
		jComboBoxSortOrder.setEditable(false);
		jComboBoxSortOrder.setSelectedItem(128);
		// Order matters here: the table division is reset first, then the model is resorted (and
		// refreshed once init is over), and only then is the chosen order saved for later
		// sessions.
		jComboBoxSortOrder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				operationTableContainer.goBackToOriginalDivision();
				changeFilterOrder();
				operationUserConfiguration.setOperationSortOrder(getCurrentSortOrder());
			}
		});
		// Filled with every OperationFilter entry. The combo's action listener is already attached
		// from initComponents, and it runs filterChangedAction when the user picks an entry.
		operationFilterComboBoxModel.removeAllElements();
		for (final OperationFilter filter : OperationFilter.values()) {
			operationFilterComboBoxModel.addElement(filter);
		}
		jComboBoxOperationFilter.setModel(operationFilterComboBoxModel);

		// Sets the initial enabled state of the cancel-filters button from the project's current
		// filters.
		onFilteringStateChanged();
		// Selection changes reported by either view are shown in the selected-layer label,
		// resolved against the model's project.
		layerListenerUnificateur.addLayerSelectionChangedListener(new LayerSelectionChangedListener() {
			@Override
			public void layerSelectionChanged(final List<NLayer> nLayers) {
				getSelectedLayerDisplayer().setSelection(nLayers, operationModel.getNProject());
			}
		});

		// When the active layer changes, the label redraws its display of the active layer.
		layerListenerUnificateur.addLayerActiveChangedListener(new LayerActiveChangedListener() {
			@Override
			public void LayerActiveChanged(final NLayer nLayer) {
				getSelectedLayerDisplayer().activeLayerChanged();
			}
		});
		// pour gérer le masquage de la vue des opérations avec le diviseur
		jSplitPaneMain.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent e) {
				if (!areConstructionVisible) {
					jSplitPaneMain.setDividerLocation(jSplitPaneMain.getInsets().top);
				}
			}
		});
		// java.util.Timer runs this task on its own thread, not the Swing event thread. It first
		// runs after one second and then every second, until close or clearStructures cancels the
		// timer.
		TimerTask ts = new TimerTask() {
			@Override
			public void run() {
				updateEnv();
			}
		};
		timer.scheduleAtFixedRate(ts, 1000, 1000);
	}
	/**
	 * Initialized with the other fields before the constructor body runs, so it already exists
	 * when initIhm schedules its task. The thread of new Timer() is not a daemon, so cancel is
	 * needed for it to end.
	 */
	private final Timer timer = new Timer();

	private SelectedLayerDisplayer getSelectedLayerDisplayer() {
		// The cast holds because initComponents creates this label as a SelectedLayerDisplayer.
		return (SelectedLayerDisplayer) jLabelSelectedLayer;
	}

	/**
	 * Renderer pour le tri des couches dans la visualisation
	 *
	 */
	private class SortOrderComboRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			final Component superComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (superComponent instanceof JLabel) {
				final JLabel superLabel = (JLabel) superComponent;
				final OperationSortOrder sortOrder = (OperationSortOrder) value;
				switch (sortOrder) {
					case ASSEMBLY:
						superLabel.setIcon(IconManagement.getIcon(IconKey.LAYER_SORT_BY_ASSEMBLY));
					break;
					case CATEGORY:
						superLabel.setIcon(IconManagement.getIcon(IconKey.LAYER_SORT_BY_CATEGORY));
					break;
					case LAYER:
						superLabel.setIcon(IconManagement.getIcon(IconKey.LAYER_SORT_BY_LAYER));
					break;
					default:
						throw new Error("Unexpected value " + sortOrder);
				}
				// Clearing the text keeps the combo icon-only, matching the 50-pixel preferred
				// width set in initIhm.
				superLabel.setText(null);
				superLabel.setToolTipText(sortOrder.name());
				return superLabel;
			} else {
				return superComponent;
			}
		}
	}

	/**
	 * Afficher/masquer la vue des couches d'opération
	 */
	private void deplierAction() {
		// The new state is saved at once, so the next panel opens in the same fold state.
		areConstructionVisible = !areConstructionVisible;
		operationUserConfiguration.setOperationOperationsVisible(areConstructionVisible);
		Icon icon;
		if (!areConstructionVisible) {
			icon = IconManagement.getIcon(IconKey.OPERATION_CONSTRUCTION_HIDDEN);
		} else {
			icon = IconManagement.getIcon(IconKey.OPERATION_CONSTRUCTION_VISIBLE);
		}
		jButtonDeplier.setIcon(icon);
		if (!areConstructionVisible) {
			// Hiding moves the divider to the split pane's top inset, which leaves the top pane
			// with no visible height.
			jSplitPaneMain.setDividerLocation(jSplitPaneMain.getInsets().top);
		} else {
			jSplitPaneMain.setDividerLocation(operationUserConfiguration.getOperationSplitDivisionLocation());
		}
		// The split pane is disabled while hidden, so the divider cannot be dragged open. The fold
		// button is the only way back.
		jSplitPaneMain.setEnabled(areConstructionVisible);
	}

	/**
	 * Initialiser le panel avec un nouveau document
	 * @param nClass : NClass
	 * @param isPassive : boolean
	 */
	private void setDocument(final NClass nClass, final boolean isPassive) {
		// Any panel already registered for this class is dropped from the registry in favour of
		// this one.
		if (nClass != null && INSTANCES.containsKey(nClass)) {
			INSTANCES.remove(nClass);
		}
		// A null class is stored as well, under HashMap's null key.
		INSTANCES.put(nClass, this);
		initComponents();

		final NPreference constructLinesPref = NPreference
				.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_SHOW_CONSTRUCTIVE_LINES);
		// The cast to Boolean unboxes the preference value, so this preference must hold a
		// Boolean.
		jToggleButtonConstructLines.setSelected((Boolean) constructLinesPref
				.getValue());

		// Views and the model are built only when a class is given.
		if (nClass != null) {
			initCouchesConstruction(isPassive);
			initCouchesPieces();
		}
		// Restores the saved divider position. The constructor's deplierAction later keeps this
		// position or collapses the pane, depending on the fold state.
		jSplitPaneMain.setDividerLocation(operationUserConfiguration.getOperationSplitDivisionLocation());
	}
	@Override
	public ToolBarAbbleIF getToolBarAction() {
		return toolBarAction;
	}

	// bloquer le rendu des vues
	public void blockRender() {
		// Forwards the block to both views.
		jPanelCouchesConstructions.blockRender();
		operationTableContainer.blockRender();
	}

	public void close() {
		// Stops the one-second sync task before the construction view is closed.
		timer.cancel();
		jPanelCouchesConstructions.close();
	}

	/**
	 * Changer la vue affichée
	 * @param nViewport
	 */
	public void changeViewport(final NViewport nViewport, final boolean isPassive) {
		// The old construction view is closed before the containers are emptied and rebuilt for
		// the new class.
		if (jPanelCouchesConstructions != null) {
			jPanelCouchesConstructions.close();
		}
		jPanelTop.removeAll();
		jPanelOperationsContainer.removeAll();
		// With a null viewport both containers stay empty and no refresh happens.
		if (nViewport != null) {
			nClass = nViewport.getNClass();
			initCouchesConstruction(isPassive);
			initCouchesPieces();
			refreshAll(true);
		}
		// The divider is placed at the construction view's row height, whatever the saved position
		// or fold state.
		jSplitPaneMain.setDividerLocation(jPanelCouchesConstructions.getRowHeight());
	}

	private OperationSortOrder getCurrentSortOrder() {
		// Falls back to LAYER when the selected item is not an OperationSortOrder. Example:
		// setDocument builds the model before initIhm fills this combo, so the model starts sorted
		// by LAYER; the constructor then selects the saved order, which resorts it.
		if (jComboBoxSortOrder.getSelectedItem() instanceof OperationSortOrder) {
			return (OperationSortOrder) jComboBoxSortOrder.getSelectedObjects()[0];
		} else
			return OperationSortOrder.LAYER;
	}

	private void changeFilterOrder() {
		// Resorting happens even during construction, but the refresh with vignette preparation
		// waits until initIsOver is true.
		operationModel.resort(getCurrentSortOrder());
		if (initIsOver) {
			refreshAll(true);
		}
	}

	/**
	 * Initialiser le modèle global des opérations et afficher la vue des couches d'opérations
	 * @param isPassive : boolean 
	 */
	private void initCouchesConstruction(final boolean isPassive) {
		// Creates the construction view for the current class and places it at the center of the
		// top pane. The model is built on the class's main project with the current sort order and
		// passed to the view's init.
		jPanelCouchesConstructions = new Layer2dForOPPanel(nClass, mainFrame, true, isPassive, operationUserConfiguration, layerListenerUnificateur);
		final NProject nProject = nClass.getMainProject();
		operationModel = new OperationModel(nClass, nProject, getCurrentSortOrder());
		
		jPanelCouchesConstructions.init(this, this, operationModel);
		// The construction view's own toolbar is hidden, but initCouchesPieces still passes it to
		// the table container.
		jPanelCouchesConstructions.getToolBar().setVisible(false);

		// pas d'affichage des couches d'accès lz, lk, etc ....
		final List<NLayerNatureType> toHide = new ArrayList<NLayerNatureType>();
		for (final NLayerNatureType type : NLayerNatureType.values()) {
			if (type != NLayerNatureType.UNSET) {
				toHide.add(type);
			}
		}
		jPanelCouchesConstructions.getModel().setHiddenNatureType(toHide, nClass, JunonTabCouchesImpl.getInstance().getVignettesLayers());
		jPanelCouchesConstructions.setPreferredSize(new Dimension(800, 250));
		jPanelTop.add(jPanelCouchesConstructions, BorderLayout.CENTER);
	}

	/**
	 * Construire la vue des calpins à partir du Layer2DForOp
	 */
	private void initCouchesPieces() {
		// Built on the model, listener hub and configuration created in initCouchesConstruction,
		// so this method must run after it.
		operationTableContainer = new JOperationTableContainer(this, mainFrame, operationModel, jPanelCouchesConstructions.getToolBar(), operationUserConfiguration, layerListenerUnificateur, mainFrame.getTimerContainer());
		jPanelOperationsContainer.add(operationTableContainer);
		// The move arrows stay disabled until a selection allows a move.
		jButtonLeft.setEnabled(false);
		jButtonRight.setEnabled(false);
		// ajout d'un listener dans le modèle pour désactiver les fleches de déplacement de couches
		operationTableContainer.getModel().addLayerSelectionListener(new LayerSelectionListener(operationTableContainer.getModel().getLayerListenerManager()) {
			@Override
			public void layerIsSelected(final NLayer selected, final boolean newSelectionValue) {
				// invokeLater defers the check until the current event has been handled on the
				// event thread. The arrows are then enabled only if the model says the selection
				// can move that way.
				SwingUtilities.invokeLater( () -> {
						jButtonLeft.setEnabled(operationTableContainer.getModel().canSelectionMoveLeft());
						jButtonRight.setEnabled(operationTableContainer.getModel().canSelectionMoveRight());
				});	
			};
		});

	}

	/**
	 * Rafraîchir toutes les instances de la vue au prochain affichage
	 */
	public static void refreshAllInstances() {
		// Each panel is only flagged and repainted here. The actual refresh runs in its paint,
		// using that panel's last refreshStructure value.
		if (!INSTANCES.isEmpty()) {
			for (final NClass nClass : INSTANCES.keySet()) {
				INSTANCES.get(nClass).refreshOnNextPaint = true;
				INSTANCES.get(nClass).repaint();
			}
		}
	}

	@Override
	public void refreshAll(final boolean refreshModele) {
		// Refreshes without the data flag. Only filterChangedAction requests both flags.
		internalRefreshAll(refreshModele, false);
	}
	
	private void internalRefreshAll(final boolean refreshModele, final boolean withDataRefresh) {
		// When the structure changed, vignettes are prepared for the project before the table
		// refreshes. The construction view is refreshed last.
		if (refreshModele) {
			JunonTabCouchesImpl.getInstance().prepareVignettes(operationModel.getNProject());
		}
		operationTableContainer.refreshAll(refreshModele, withDataRefresh);
		jPanelCouchesConstructions.refresh();
	}

	@Override
	public void repaintAll() {
		// Only repaints both views, without refreshing them.
		jPanelCouchesConstructions.repaint();
		operationTableContainer.repaint();
	}

	/**
	 * Pour gérer le repaint demandé par les events listeners 
	 */
	public void refreshAllOnNextDraw(final boolean structureHasChanged) {
		// Several calls before the next paint result in one refresh, and the last
		// structureHasChanged value wins. Example: true then false gives one refresh without
		// vignette preparation.
		refreshOnNextPaint = true;
		refreshStructure = structureHasChanged;
		repaint();
	}

	@Override
	public void paint(final Graphics g) {
		super.paint(g);

		if (refreshOnNextPaint) {
			// The flag is cleared before refreshing, so a repaint requested during the refresh
			// does not trigger another refresh.
			refreshOnNextPaint = false;
			refreshAll(refreshStructure);
		}
	}

	/**
	 * Rafraichissement des boutons de la fenetre (toolbar du layer 2D)
	 */
	private void updateEnv() {
		// Runs on the timer thread once a second. It keeps the toggle's selected state equal to
		// the preference when the preference is changed elsewhere.
		final NPreference constructLinesPref = NPreference
				.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_SHOW_CONSTRUCTIVE_LINES);
		jToggleButtonConstructLines.setSelected((Boolean) constructLinesPref
				.getValue());
	}

	@Override
	public void unselectAll() {
		// Unselecting is done through the table container only.
		operationTableContainer.unselectAll();
	}

	@Override
	public void selectLayer(final NLayer nLayer, final boolean activate) {
		// The table path runs only when the construction view's focusOn returns false. The layer
		// is then optionally made current in the project, and selected in the table.
		if (!jPanelCouchesConstructions.focusOn(nLayer.getId(), true)) {
			if (activate) {
				JunonLayImpl.getInstance().setCurrentLayer(operationModel.getNProject(), nLayer);
			}
			operationTableContainer.selectLayer(nLayer);
		}

	}

	@Override
	public void focusOn(final NLayer nLayer) {
		// The layer is first mapped to its element in the operation model, because the table
		// focuses elements, not layers.
		operationTableContainer.focusOn(operationModel.findC10NLayer(nLayer));
	}

	@Override
	public void focusLast(final NLayer nLayer) {
		operationTableContainer.selectAndFocusLast(nLayer);
	}

	@Override
	public void focusMainStreamFor(final NC10nGraphElemType element) {
		
		// Goes through every instance of the element's layer in the table model. For each
		// main-stream instance, its layer is selected without being activated and the table
		// focuses on it, in list order.
		final List<NC10nGraphElemType> elems = operationTableContainer.getModel().getInstancesOfLayer(element.getLayer());
		for (final NC10nGraphElemType c10nGraphElemType : elems) {
			if (c10nGraphElemType.isMainStream()) {
				selectLayer(c10nGraphElemType.getLayer(), false);
				operationTableContainer.focusOn(c10nGraphElemType);
			}
		}
	}


	/**
	 * Filtrer le modèle des couces d'opérations après une selection d'un filtre dans la liste déroulante
	 */
	private void filterChangedAction() {
		final OperationFilter selectedFilter = (OperationFilter) jComboBoxOperationFilter.getSelectedItem();
		// Without a selection, neither the model nor the views change.
		if (selectedFilter == null) {
			return;
		}
		switch (selectedFilter) {
			case LAST_ONLY:
				// Clears any nature selection so only the last-operation criterion applies.
				operationModel.setDisplayedOperationNature(null);
				operationModel.setPostFilterCriteria(OperationModelPostFilter.LAST_ONLY);
			break;
			case OPERATION_NATURE: {
				// The dialog is opened each time this entry is chosen. The chosen natures are
				// applied with the OPERATION criterion only if the dialog was validated; otherwise
				// the full post-filter is set and the nature list is left as it was.
				final OperationNatureFilterDialog filterDialog = new OperationNatureFilterDialog(this,
						operationModel);
				filterDialog.setVisible(true);
				if (filterDialog.isValidated()) {
					operationModel.setDisplayedOperationNature(filterDialog.getSelectedValues());
					operationModel.setPostFilterCriteria(OperationModelPostFilter.OPERATION);
				} else {
					operationModel.setPostFilterCriteria(OperationModelPostFilter.FULL);
				}
			}
			break;
			case ALL_OPERATION:
				// Clears the nature selection and shows every operation.
				operationModel.setDisplayedOperationNature(null);
				operationModel.setPostFilterCriteria(OperationModelPostFilter.FULL);
			break;
			default:
				throw new Error(" unexecpected value " + selectedFilter);

		}
		// Both flags are set: vignettes are prepared and the table data is refreshed, because the
		// filtered content changes.
		internalRefreshAll(true, true);
	}

	/**
	 * Recherche d'une couche dans le modèle des opérations
	 */
	private void seekLayerIdActionPerformed() {
		// The search itself is done by LayerSearcherEngine. It receives the text field, the
		// focus-and-select checkbox, the model, both views, and whether the construction view is
		// currently shown.
		LayerSearcherEngine.seekLayerIdActionPerformed(this, jTextFieldLayerId, jCheckBoxFocusAndSelect, operationModel, this, jPanelCouchesConstructions, areConstructionVisible);
	}

	/**
	 * Déselectionnner les couches sélectionnées
	 */
	private void cleanLayerSelectionActionPerformed() {
		// Unselects through the shared hub rather than through one view, so every registered
		// selection listener is told.
		layerListenerUnificateur.unselectAll();
	}


	/**
	 * Edition des coches pour le filtrage du modèle
	 */
	private void editFilterActionPerformed() {
		LOGGER.info("[editFilter] >> action performed");
		
		// The edition cache is prepared before the dialog opens. Only a return code of 0 leads to
		// updating the cancel button and refreshing with vignette preparation.
		JunonLayersFiltersImpl.getInstance().initEditionCache();
		final int retCode = LayersComposedFilterEditorDialog.showDialog(this, getString("Dic_Lt_Combined_Filters"), nClass);
		if (retCode == 0) {
			onFilteringStateChanged();
			refreshAll(true);
		}
		LOGGER.info("[editFilter] << action performed");
	}

	/**
	 * Libérer la mélmoire pour l'instance de la classe
	 */
	public void clearStructures() {
		// Cancels the timer first, then clears the construction view, the table, the model and the
		// operation filter entries.
		timer.cancel();
		jPanelCouchesConstructions.clearStructure();
		operationTableContainer.clearStructure();
		operationModel.clearStructure();
		operationFilterComboBoxModel.removeAllElements();
	}

	/**
	 * Afficher ou non les lignes construction dans les vues 2D / 3D
	 * @param impactRegisterPreference : vrai / faux pour stocker la préférence
	 */
	private void toggleConstructLineAction(final boolean impactRegisterPreference) {
		// With true, the stored preference is negated first, which unboxes its Boolean value. In
		// both cases the construction view then recomputes primitive visibility. The toggle's own
		// state is synced back from the preference by updateEnv within about a second.
		if (impactRegisterPreference) {
			final NPreference constructLinesPref = NPreference
				.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_SHOW_CONSTRUCTIVE_LINES);
			constructLinesPref.setValue(!(Boolean) constructLinesPref
				.getValue());
		}
		jPanelCouchesConstructions.getLayerListenerManager().updatePrimitiveVisibility();
	}
	
	/**
	 * Construction des composants graphiques du panel.
	 */
	// GEN-BEGIN:initComponents
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		// Builds the widget tree: a strip of small buttons at NORTH, and at CENTER a vertical
		// split pane. Its top pane receives the construction view later; its bottom pane holds the
		// filter row, the operations container and the search row.
		jPopupMenuMultipleFilters = new javax.swing.JPopupMenu();
		javax.swing.JPanel jPanelTopTasserPanel = new javax.swing.JPanel();
		javax.swing.JButton jButtonRefresh = new javax.swing.JButton();
		jToggleButtonConstructLines = new javax.swing.JToggleButton();
		javax.swing.Box.Filler filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));
		jButtonDeplier = new javax.swing.JButton();
		jButtonOptions = new javax.swing.JButton();
		jSplitPaneMain = new javax.swing.JSplitPane();
		jPanelTop = new javax.swing.JPanel();
		javax.swing.JPanel jPanelMain = new javax.swing.JPanel();
		javax.swing.JPanel jPanelOperationFilter = new javax.swing.JPanel();
		jComboBoxSortOrder = new javax.swing.JComboBox<>();
		javax.swing.JButton jButtonMultipleFilters = new javax.swing.JButton();
		javax.swing.JLabel jLabelTasser = new javax.swing.JLabel();
		javax.swing.JLabel jLabelTasserLeft = new javax.swing.JLabel();
		jButtonCancelFilters = new javax.swing.JButton();
		javax.swing.JButton jButtonEditUserFilters = new javax.swing.JButton();
		javax.swing.JLabel jLabelOperation = new javax.swing.JLabel();
		jComboBoxOperationFilter = new javax.swing.JComboBox<>();
		jButtonLeft = new javax.swing.JButton();
		jButtonRight = new javax.swing.JButton();
		javax.swing.JPanel jPanelSouthComponents = new javax.swing.JPanel();
		javax.swing.JLabel jLabelLayer = new javax.swing.JLabel();
		jTextFieldLayerId = new javax.swing.JTextField();
		javax.swing.JButton jButtonSeekLayer = new javax.swing.JButton();
		javax.swing.JButton jButtonCleanLayerSelection = new javax.swing.JButton();
		javax.swing.JLabel jLabelSouthTasser = new javax.swing.JLabel();
		jCheckBoxFocusAndSelect = new javax.swing.JCheckBox();
		// Created as SelectedLayerDisplayer so getSelectedLayerDisplayer can cast it.
		jLabelSelectedLayer = new SelectedLayerDisplayer();
		jPanelOperationsContainer = new javax.swing.JPanel();

		setLayout(new java.awt.BorderLayout());

		// A mouse press or release on the strip both pass the event to
		// Layer2DOptionsPopupMenu.launchNewInstance, which decides what to show.
		jPanelTopTasserPanel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jPanelTopTasserPanelMousePressed(evt);
			}

			public void mouseReleased(java.awt.event.MouseEvent evt) {
				jPanelTopTasserPanelMouseReleased(evt);
			}
		});
		jPanelTopTasserPanel.setLayout(new java.awt.GridBagLayout());

		jButtonRefresh.setIcon(IconManagement.getIcon(IconKey.REFRESH));
		jButtonRefresh.setToolTipText(strings.getString("dic_update"));
		jButtonRefresh.setFocusable(false);
		jButtonRefresh.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButtonRefresh.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonRefresh.setMinimumSize(new java.awt.Dimension(25, 25));
		jButtonRefresh.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonRefresh.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButtonRefresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRefreshActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		jPanelTopTasserPanel.add(jButtonRefresh, gridBagConstraints);

		jToggleButtonConstructLines.setIcon(IconManagement.getIcon(IconKey.LAYER_NATURE_CONSTRUCT_LINES));
		jToggleButtonConstructLines.setFocusable(false);
		jToggleButtonConstructLines.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jToggleButtonConstructLines.setMaximumSize(new java.awt.Dimension(25, 25));
		jToggleButtonConstructLines.setMinimumSize(new java.awt.Dimension(25, 25));
		jToggleButtonConstructLines.setPreferredSize(new java.awt.Dimension(25, 25));
		jToggleButtonConstructLines.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jToggleButtonConstructLines.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jToggleButtonConstructLinesActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		jPanelTopTasserPanel.add(jToggleButtonConstructLines, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 100.0;
		// With default constraints the filler goes right after the toggle, in column 2. Its weight
		// takes the spare width, which pushes the options (column 3) and fold (column 4) buttons
		// to the right edge.
		jPanelTopTasserPanel.add(filler1, gridBagConstraints);

		jButtonDeplier.setIcon(IconManagement.getIcon(IconKey.OPERATION_CONSTRUCTION_VISIBLE));
		jButtonDeplier.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonDeplier.setMinimumSize(new java.awt.Dimension(25, 25));
		jButtonDeplier.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonDeplier.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonDeplierActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		jPanelTopTasserPanel.add(jButtonDeplier, gridBagConstraints);

		jButtonOptions.setIcon(IconManagement.getIcon(IconKey.PREFERENCES));
		jButtonOptions.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonOptions.setMinimumSize(new java.awt.Dimension(25, 25));
		jButtonOptions.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonOptions.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonDisplayOptions(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		jPanelTopTasserPanel.add(jButtonOptions, gridBagConstraints);

		add(jPanelTopTasserPanel, java.awt.BorderLayout.NORTH);

		// Vertical split: the construction view above and the operation tables below.
		jSplitPaneMain.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

		jPanelTop.setMinimumSize(new java.awt.Dimension(0, 75));
		jPanelTop.setLayout(new java.awt.BorderLayout());
		jSplitPaneMain.setTopComponent(jPanelTop);

		jPanelMain.setLayout(new java.awt.BorderLayout());

		jPanelOperationFilter.setLayout(new java.awt.GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		jPanelOperationFilter.add(jComboBoxSortOrder, gridBagConstraints);

		jButtonMultipleFilters.setText(strings.getString("dic_filters..."));
		jButtonMultipleFilters.setContentAreaFilled(false);
		jButtonMultipleFilters.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jButtonMultipleFiltersMousePressed(evt);
			}
		});
		jButtonMultipleFilters.setVisible(true);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		jPanelOperationFilter.add(jButtonMultipleFilters, gridBagConstraints);

		// Columns 6 and 7 each have weight 100, so they share the spare width between the filter
		// buttons on the left and the operation filter label and combo from column 8 on.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 100.0;
		jPanelOperationFilter.add(jLabelTasser, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 100.0;
		jPanelOperationFilter.add(jLabelTasserLeft, gridBagConstraints);

		jButtonCancelFilters.setIcon(IconManagement.getIcon(IconKey.FILTER_REMOVAL));
		jButtonCancelFilters.setMaximumSize(new java.awt.Dimension(28, 25));
		jButtonCancelFilters.setMinimumSize(new java.awt.Dimension(28, 25));
		jButtonCancelFilters.setPreferredSize(new java.awt.Dimension(28, 25));
		jButtonCancelFilters.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelFiltersActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		jPanelOperationFilter.add(jButtonCancelFilters, gridBagConstraints);

		jButtonEditUserFilters.setIcon(IconManagement.getIcon(IconKey.FILTER_MODIFY));
		jButtonEditUserFilters.setText(strings.getString("dic_lt_my_filters..."));
		jButtonEditUserFilters.setMaximumSize(new java.awt.Dimension(130, 23));
		jButtonEditUserFilters.setMinimumSize(new java.awt.Dimension(28, 25));
		jButtonEditUserFilters.setPreferredSize(new java.awt.Dimension(120, 23));
		jButtonEditUserFilters.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonEditUserFiltersActionPerformed(evt);
			}
		});
		// Default constraints place this button right after the cancel button, in column 3.
		jPanelOperationFilter.add(jButtonEditUserFilters, new java.awt.GridBagConstraints());

		jLabelOperation.setIcon(IconManagement.getIcon(IconKey.OPERATION_FILTER));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 0;
		jPanelOperationFilter.add(jLabelOperation, gridBagConstraints);

		// The listener is attached here, before initIhm gives this combo its model of
		// OperationFilter entries.
		jComboBoxOperationFilter.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxOperationFilterActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 9;
		gridBagConstraints.gridy = 0;
		jPanelOperationFilter.add(jComboBoxOperationFilter, gridBagConstraints);

		jButtonLeft.setIcon(IconManagement.getIcon(IconKey.ARROW_LEFT_SMALL));
		jButtonLeft.setMaximumSize(new java.awt.Dimension(28, 25));
		jButtonLeft.setMinimumSize(new java.awt.Dimension(28, 25));
		jButtonLeft.setPreferredSize(new java.awt.Dimension(28, 25));
		jButtonLeft.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonLeftActionPerformed(evt);
			}
		});
		// Columns 10 and 11 hold nothing and take no width in GridBagLayout, so the arrows sit
		// right after the filter combo.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 12;
		gridBagConstraints.gridy = 0;
		jPanelOperationFilter.add(jButtonLeft, gridBagConstraints);

		jButtonRight.setIcon(IconManagement.getIcon(IconKey.ARROW_RIGHT_SMALL));
		jButtonRight.setMaximumSize(new java.awt.Dimension(28, 25));
		jButtonRight.setMinimumSize(new java.awt.Dimension(28, 25));
		jButtonRight.setPreferredSize(new java.awt.Dimension(28, 25));
		jButtonRight.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRightActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 13;
		gridBagConstraints.gridy = 0;
		jPanelOperationFilter.add(jButtonRight, gridBagConstraints);

		jPanelMain.add(jPanelOperationFilter, java.awt.BorderLayout.PAGE_START);

		jPanelSouthComponents.setLayout(new java.awt.GridBagLayout());

		jLabelLayer.setText(strings.getString("dic_layer:"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		jPanelSouthComponents.add(jLabelLayer, gridBagConstraints);

		jTextFieldLayerId.setMinimumSize(new java.awt.Dimension(100, 20));
		jTextFieldLayerId.setPreferredSize(new java.awt.Dimension(100, 20));
		jTextFieldLayerId.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jTextFieldLayerIdActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		jPanelSouthComponents.add(jTextFieldLayerId, gridBagConstraints);

		jButtonSeekLayer.setIcon(IconManagement.getIcon(IconKey.SEEK));
		jButtonSeekLayer.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonSeekLayer.setMinimumSize(new java.awt.Dimension(25, 25));
		jButtonSeekLayer.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonSeekLayer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonSeekLayerActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		jPanelSouthComponents.add(jButtonSeekLayer, gridBagConstraints);

		jButtonCleanLayerSelection.setIcon(IconManagement.getIcon(IconKey.CLEAN));
		jButtonCleanLayerSelection.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonCleanLayerSelection.setMinimumSize(new java.awt.Dimension(25, 25));
		jButtonCleanLayerSelection.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonCleanLayerSelection.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCleanLayerSelectionActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		jPanelSouthComponents.add(jButtonCleanLayerSelection, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		jPanelSouthComponents.add(jLabelSouthTasser, gridBagConstraints);

		// Checked by default. Its state is passed to LayerSearcherEngine with each search.
		jCheckBoxFocusAndSelect.setSelected(true);
		jCheckBoxFocusAndSelect.setText(strings.getString("dic_selection"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		jPanelSouthComponents.add(jCheckBoxFocusAndSelect, gridBagConstraints);

		// A single space gives the label its text height while nothing is selected.
		jLabelSelectedLayer.setText(" ");
		jLabelSelectedLayer.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 75.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 15);
		jPanelSouthComponents.add(jLabelSelectedLayer, gridBagConstraints);

		jPanelMain.add(jPanelSouthComponents, java.awt.BorderLayout.SOUTH);

		jPanelOperationsContainer.setLayout(new java.awt.BorderLayout());
		jPanelMain.add(jPanelOperationsContainer, java.awt.BorderLayout.CENTER);

		jSplitPaneMain.setBottomComponent(jPanelMain);

		add(jSplitPaneMain, java.awt.BorderLayout.CENTER);
	}// </editor-fold>
	// GEN-END:initComponents

	private void jButtonRefreshActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonRefreshActionPerformed
		// A manual refresh also prepares vignettes.
		refreshAll(true);
	}// GEN-LAST:event_jButtonRefreshActionPerformed

	private void jToggleButtonConstructLinesActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jToggleButtonConstructLinesActionPerformed
		toggleConstructLineAction(true);
	}// GEN-LAST:event_jToggleButtonConstructLinesActionPerformed

	private void jButtonSeekLayerActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonSeekLayerActionPerformed
		seekLayerIdActionPerformed();
	}// GEN-LAST:event_jButtonSeekLayerActionPerformed

	private void jTextFieldLayerIdActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jTextFieldLayerIdActionPerformed
		seekLayerIdActionPerformed();
	}// GEN-LAST:event_jTextFieldLayerIdActionPerformed

	private void jButtonRightActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonRightActionPerformed
		if (operationTableContainer.getModel().canSelectionMoveRight()){
			// The selection is captured before it is cleared, so the same layers can be selected
			// again after the refresh.
			final NLayer[] nLayers = operationTableContainer.getModel().getSelectedLayers();
			operationTableContainer.getModel().unSelectAll();
			// Each selected layer is shifted through JunonTabCouchesImpl, walking the array from
			// last to first.
			for (int pos = nLayers.length - 1; pos >= 0; pos--) {
				JunonTabCouchesImpl.getInstance().shiftOperation(operationModel.getNProject(), nLayers[pos], getString("dic_r2_shift_Operation"));
			}
			// The refresh comes before reselection, so the selection is applied to the refreshed
			// tables.
			refreshAll(true);
			for (final NLayer nLayer : nLayers) {
				operationTableContainer.getModel().setSelected(nLayer, true);

			}
		}
		
	}// GEN-LAST:event_jButtonRightActionPerformed

	private void jButtonLeftActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonLeftActionPerformed
		if (operationTableContainer.getModel().canSelectionMoveLeft()){
			// Captured first: moveLeftSelection works on the current selection, and unSelectAll
			// then clears it before the refresh.
			final NLayer[] layers = operationTableContainer.getModel().getSelectedLayers();
			// Unlike the right move, the whole selection is moved by the table model itself.
			operationTableContainer.getModel().moveLeftSelection(getString("dic_r2_shift_Operation"));
			operationTableContainer.getModel().unSelectAll();
			refreshAll(true);
			for (final NLayer nLayer : layers) {
				operationTableContainer.getModel().setSelected(nLayer, true);
			}
		}
	}// GEN-LAST:event_jButtonLeftActionPerformed

	private void jButtonDeplierActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonDeplierActionPerformed
		deplierAction();
	}// GEN-LAST:event_jButtonDeplierActionPerformed

	private void jPanelTopTasserPanelMouseReleased(final MouseEvent evt) {// GEN-FIRST:event_jPanelTopTasserPanelMouseReleased
		Layer2DOptionsPopupMenu.launchNewInstance(toolBarAction, mainFrame, this, evt);
	}// GEN-LAST:event_jPanelTopTasserPanelMouseReleased

	private void jPanelTopTasserPanelMousePressed(final MouseEvent evt) {// GEN-FIRST:event_jPanelTopTasserPanelMousePressed
		Layer2DOptionsPopupMenu.launchNewInstance(toolBarAction, mainFrame, this, evt);
	}// GEN-LAST:event_jPanelTopTasserPanelMousePressed

	private void jButtonCancelFiltersActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonCancelFiltersActionPerformed
		LOGGER.info("[CancelFilters] >> action performed");
		final NProject project = operationModel.getNProject();
		// Clears every filter on the project, refreshes with vignette preparation, and then
		// updates the cancel button, which ends up disabled if no filter remains enabled.
		JunonTabCouchesFilteringImpl.getInstance().resetFiltering(project);
		refreshAll(true);
		onFilteringStateChanged();
		LOGGER.info("[CancelFilters] << action performed");
	}// GEN-LAST:event_jButtonCancelFiltersActionPerformed

	private void jButtonMultipleFiltersMousePressed(final java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jButtonMultipleFiltersMousePressed

		LOGGER.info("jButtonMultipleFiltersMousePressed");
		final NProject project = operationModel.getNProject();
		final List<NCombinedFilterState> listOfFilterStates = JunonTabCouchesFilteringImpl.getInstance().getFilteringStates(project);
		
		LOGGER.info("jButtonMultipleFiltersMousePressed :" + listOfFilterStates.size());
		// The menu is rebuilt on every press, so it always lists the project's current filter
		// states.
		jPopupMenuMultipleFilters.removeAll();
		
		for (final NCombinedFilterState combinedFilterState : listOfFilterStates) {
			final String name = combinedFilterState.getName();
			final boolean isEnabled = combinedFilterState.isEnabled();
			final String xmlValue = combinedFilterState.getXmlValue();
			final Color color = combinedFilterState.getColor();
			final EmptyIcon emptyIcon = new EmptyIcon(16);
			final Icon iconEnabled;
			final Icon iconDisabled;
			// Each entry gets a two-part icon: a check mark or a blank for the enabled state, next
			// to the filter's color swatch or a blank when it has no color.
			if (color == null) {
				iconEnabled = new IconAssembling(IconManagement.getIcon(IconKey.CHECK), emptyIcon);
				iconDisabled = new IconAssembling(emptyIcon, emptyIcon);
			} else {
				final ColorIcon colorIcon = new ColorIcon(color, 16);
				iconEnabled = new IconAssembling(IconManagement.getIcon(IconKey.CHECK), colorIcon);
				iconDisabled = new IconAssembling(emptyIcon, colorIcon);
			}
			final JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(name, isEnabled ? iconEnabled : iconDisabled, isEnabled);
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					LOGGER.info("jButtonMultipleFiltersMousePressed :actionPerformed" + xmlValue);
					// Each item toggles its own filter, found by the xmlValue captured for that
					// item. The views are then refreshed and the cancel button updated.
					JunonTabCouchesFilteringImpl.getInstance().setFilteringTogglingFilter(project, xmlValue);
					refreshAll(true);
					onFilteringStateChanged();
				}
			});
			jPopupMenuMultipleFilters.add(menuItem);
		}
		// The menu opens at the press point, in the button's coordinates.
		jPopupMenuMultipleFilters.show(evt.getComponent(), evt.getX(), evt.getY());
	}// GEN-LAST:event_jButtonMultipleFiltersMousePressed

	private void jComboBoxOperationFilterActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBoxOperationFilterActionPerformed
		filterChangedAction();
	}// GEN-LAST:event_jComboBoxOperationFilterActionPerformed

	private void jButtonCleanLayerSelectionActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonCleanLayerSelectionActionPerformed
		cleanLayerSelectionActionPerformed();
	}// GEN-LAST:event_jButtonCleanLayerSelectionActionPerformed

	private void jButtonEditUserFiltersActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonEditUserFiltersActionPerformed
		editFilterActionPerformed();
	}// GEN-LAST:event_jButtonEditUserFiltersActionPerformed

	private void jButtonDisplayOptions(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonDisplayOptions

		// The menu is placed just below the options button. Its x and y come from the button's
		// bounds inside the top strip and are used as coordinates in this panel. Example: a button
		// at y = 2 with height 25 gives y = 27.
		final int posX = jButtonOptions.getX();
		final int posY = jButtonOptions.getY() + jButtonOptions.getHeight();
		final Layer2DOptionsPopupMenu popupMenu = new Layer2DOptionsPopupMenu(toolBarAction, mainFrame);
		popupMenu.show(this, posX, posY);

	}// GEN-LAST:event_jButtonDisplayOptions

}
