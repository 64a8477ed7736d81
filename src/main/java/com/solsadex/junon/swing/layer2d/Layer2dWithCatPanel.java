/*
 * Builds a Swing panel that splits the layers of one NClass into two views stacked in a vertical
 * split pane: a Layer2dForOPPanel on top, and a JLayerCategTableContainer below. Both views get
 * the same OperationModel, OperationUserConfiguration and LayerListenerUnificateur, so selection
 * and display settings stay in step between them. The constructor must run initComponents before
 * init, because init puts the two views into jPanelTop and jPanelMain and sets the state of
 * toolbar buttons created there. changeViewport removes both views and rebuilds them for another
 * class. A refresh can be run at once through refreshAll, or deferred to the next paint through
 * refreshAllOnNextDraw.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.junon.impl.JunonLayImpl;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.shared.R2PredefinedNPreferences;
import com.solsadex.junon.swing.common.Layer2DOptionsPopupMenu;
import com.solsadex.junon.swing.common.LayerCommonParentPanel;
import com.solsadex.junon.swing.common.LayerListenerUnificateur;
import com.solsadex.junon.swing.common.LayerSearcherEngine;
import com.solsadex.junon.swing.common.LayerSearcherIF;
import com.solsadex.junon.swing.common.LayerSelectionChangedListener;
import com.solsadex.junon.swing.operation.CommonC10NPopupMenu;
import com.solsadex.junon.swing.operation.Layer2dForOPPanel;
import com.solsadex.junon.swing.operation.OperationModel;
import com.solsadex.junon.swing.operation.OperationSortOrder;
import com.solsadex.junon.swing.operation.OperationUserConfiguration;
import com.solsadex.junon.swing.operation.SelectedLayerDisplayer;
import com.solsadex.junon.swing.operation.TablesContainer;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Panneau des couches où les couches constructions sont séparées des couches
 * standards
 */
public class Layer2dWithCatPanel extends LayerCommonParentPanel implements CommonC10NPopupMenu.RefreshableParentIF, LayerSearcherIF {
  
  /**
   * Source of the main project and model; changeViewport replaces it. When it is null, init builds
   * nothing.
   */
  private NClass nClass;
  private final Layer2dMainFrameIF mainFrame;
  /**
   * Top view; init creates a new one on each call and changeViewport closes the previous one.
   */
  private Layer2dForOPPanel jPanelCouchesConstructions;
  /**
   * Bottom view; init creates a new one on each call and changeViewport removes it from jPanelMain
   * first.
   */
  private JLayerCategTableContainer couchesTableContainer;
  /**
   * Created in init from nClass and its main project with LAYER sort order. It is shared by both
   * views and the layer search, and the selection listener reads its project.
   */
  private OperationModel operationModel;
  /**
   * One instance for the panel's whole life, passed to every rebuilt view; its construct
   * visualization height also sets the first divider position.
   */
  private final OperationUserConfiguration operationUserConfiguration = new OperationUserConfiguration();
  private final LayerListenerUnificateur layerListenerUnificateur;

  /**
   * Starts true, matching the VISIBLE icon that initComponents sets; flipped only by deplierAction
   * and passed to the layer search.
   */
  private boolean areConstructionVisible = true;
  /**
   * Divider position saved when the top pane is collapsed, so that expanding puts it back.
   */
  private int previousLocation;
    
  @Override
  public TablesContainer getTableContainer() { return couchesTableContainer; }
  
  @Override
  public LayerSearcherIF.ContainerType getType() {
    return LayerSearcherIF.ContainerType.Tab_couches_with_categ;
  }

  /**
   * Interface entry point that does the same as clicking the expand button.
   */
  @Override
  public void deplier () {
    deplierAction();
  }

  /**
   * Actions for Layer2DOptionsPopupMenu. Only the proportional and grading-info toggles act, and
   * each flips a global predefined preference and then refreshes without reloading data.
   */
  private final ToolBarAbbleIF toolBarAction = new ToolBarAbbleIF() {
    @Override
    public void toggleProportionnal() {
      NPreference proportionnalPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_PROPORTIONAL_DISPLAY);
      // The stored value is read through toString, so any text other than "true" (ignoring case)
      // counts as false; "TRUE" is stored back as false, and a null or other string is stored back
      // as true.
      proportionnalPref.setValue(!Boolean.valueOf(proportionnalPref.getValue().toString()));
      refreshAll(false);
    }
    @Override
    public void toggleConstructLines() {
      //NOOP
    }
    @Override
    public void toggleCentresAndRelations() {
      NPreference centresAndRelationsPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_DISPLAY_GRADING_INFO);
      centresAndRelationsPref.setValue(!Boolean.valueOf(centresAndRelationsPref.getValue().toString()));
      refreshAll(false);
      // Besides refreshAll, the top view's listener manager is asked to recompute primitive
      // visibility from the new preference.
      jPanelCouchesConstructions.getLayerListenerManager().updatePrimitiveVisibility();
    }
    @Override
    public void toggleByLayer() {
      //NOOP
    }
    @Override
    public void toggleByCategory() {
      //NOOP
    }
    @Override
    public void toggleNatColor() {
      //NOOP
    }
    @Override
    public void toggleBackground() {
      //NOOP
    }
  };
  /**
   * Set by refreshAllOnNextDraw and cleared by paint once the deferred refresh runs.
   */
  private boolean refreshOnNextPaint;
  /**
   * withData argument for the deferred refresh; each call to refreshAllOnNextDraw overwrites it.
   */
  private boolean refreshStructure;

  /**
   * The unificateur must exist before initComponents and init, because both views receive it. The
   * divider starts at twice the construct visualization height plus 15, so a height of 40 gives 95
   * px. The selection listener reads operationModel when the event fires, so after changeViewport
   * it uses the new project.
   */
  public Layer2dWithCatPanel(NClass nclass, final Layer2dMainFrameIF mainFrame) {
    super();
    nClass = nclass;
    this.mainFrame = mainFrame;
    layerListenerUnificateur = new LayerListenerUnificateur(mainFrame.getTimerContainer());
    initComponents();
    init();
    jPanelMain.setPreferredSize(new Dimension(800, 250)); // required ?
    jSplitPaneMain.setDividerLocation(operationUserConfiguration.getConstructVisuSize().height * 2 + 15);
    layerListenerUnificateur.addLayerSelectionChangedListener(new LayerSelectionChangedListener() {
      @Override
      public void layerSelectionChanged(List<NLayer> nLayers) {
        getSelectedLayerDisplayer().setSelection(nLayers, operationModel.getNProject());
      }
    });
  }

  /**
   * Order matters: model first, then the top and bottom views that take it. Then the
   * construct-lines toggle is synced to its preference, the align icon is set (this needs the
   * bottom container), and a full refresh with data runs.
   */
  private void init() {
    if (nClass != null) {
      NProject nProject = nClass.getMainProject();
      operationModel = new OperationModel(nClass, nProject, OperationSortOrder.LAYER);
      initCouchesConstruction();
      initCouchesCateg();
      NPreference constructLinesPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_SHOW_CONSTRUCTIVE_LINES);
      // The preference value is unboxed by a cast, so it must be a Boolean; a null or non-Boolean
      // value throws here.
      jToggleButtonConstructLines.setSelected((boolean)constructLinesPref.getValue());
      updateToggleBouton();
      refreshAll(true);
    }
  }

  /**
   * Clearing jPanelTop and removing the old bottom container keeps init from stacking new views on
   * top of the old ones. The divider then moves to one row height of the top view. With a null
   * viewport nothing is rebuilt, and the divider reads the row height of the top view that is
   * already there.
   */
  public void changeViewport (NViewport nViewport) {
    if (jPanelCouchesConstructions != null) {
      jPanelCouchesConstructions.close();
    }
    jPanelTop.removeAll();
    if (couchesTableContainer != null) {
      jPanelMain.remove(couchesTableContainer);
    }
    if (nViewport != null) {
      nClass = nViewport.getNClass();
      init();
    }
    jSplitPaneMain.setDividerLocation(jPanelCouchesConstructions.getRowHeight());
  }

  /**
   * The view is built with this panel as both of its init parents. Its own toolbar is hidden
   * because the bar at the top of this panel offers refresh, construct lines, options and expand
   * instead.
   */
  private void initCouchesConstruction() {
    jPanelCouchesConstructions = new Layer2dForOPPanel(nClass, mainFrame, true, true, operationUserConfiguration, layerListenerUnificateur);
    jPanelCouchesConstructions.init(this, this, operationModel);
    jPanelCouchesConstructions.getToolBar().setVisible(false);
    // only the UNSET nature stays visible in the construction panel
    List<NLayerNatureType> toHide = new ArrayList<>();
    for (NLayerNatureType type : NLayerNatureType.values()) {
      if (type != NLayerNatureType.UNSET) {
        toHide.add(type);
      }
    }
    // Every nature constant except UNSET goes into the list, so a nature constant added later is
    // hidden here without any change.
    jPanelCouchesConstructions.getModel().setHiddenNatureType(toHide, nClass, JunonTabCouchesImpl.getInstance().getVignettesLayers());
    jPanelCouchesConstructions.setPreferredSize(new Dimension(800, 250)); // required ?
    jPanelTop.add(jPanelCouchesConstructions, BorderLayout.CENTER);
  }

  /**
   * Goes in the CENTER of jPanelMain, under the align-toggle bar that sits in its NORTH.
   */
  private void initCouchesCateg() {
    couchesTableContainer = new JLayerCategTableContainer(this, this, mainFrame, operationModel, operationUserConfiguration, layerListenerUnificateur, mainFrame.getTimerContainer());
    jPanelMain.add(couchesTableContainer, BorderLayout.CENTER);
  }

  /**
   * Collapsing saves the divider and moves it to the split pane's top inset, so the top pane shows
   * nothing; expanding restores the saved value. Example: divider at 95 and top inset 2 collapses
   * to 2, and the next click returns to 95.
   */
  private void deplierAction() {
    areConstructionVisible = !areConstructionVisible;

    Icon icon;
    if (!areConstructionVisible) {
      icon = IconManagement.getIcon(IconKey.OPERATION_CONSTRUCTION_HIDDEN);
    }
    else {
      icon = IconManagement.getIcon(IconKey.OPERATION_CONSTRUCTION_VISIBLE);
    }
    jButtonDeplier.setIcon(icon);
    if (!areConstructionVisible) {
      previousLocation = jSplitPaneMain.getDividerLocation();
      jSplitPaneMain.setDividerLocation(jSplitPaneMain.getInsets().top);
    }
    else {
      jSplitPaneMain.setDividerLocation(previousLocation);
    }
  }

  /**
   * jLabelSelectedLayer is declared as a JLabel, but initComponents always assigns a
   * SelectedLayerDisplayer, which this cast relies on.
   */
  private SelectedLayerDisplayer getSelectedLayerDisplayer() {
    return (SelectedLayerDisplayer)jLabelSelectedLayer;
  }

  /**
   * Reached from both Enter in the id field and the seek button. The search engine gets both
   * views, the model and whether the top pane is expanded, so it can pick where to look.
   */
  private void seekLayerIdActionPerformed() {
    LayerSearcherEngine.seekLayerIdActionPerformed(this, jTextFieldLayerId, jCheckBoxFocusAndSelect, operationModel, this, jPanelCouchesConstructions, areConstructionVisible);
  }

  /**
   * Goes through the shared unificateur, because this panel's own unselectAll does nothing.
   */
  private void cleanLayerSelectionActionPerformed() {
    layerListenerUnificateur.unselectAll();
  }
  
  @Override public ToolBarAbbleIF getToolBarAction() {
    return toolBarAction;
  }
  
  /**
   * Flips the bottom model's alignment, then updates the button icon to match it.
   */
  private void toggleActionPerformed() {
    LayerCategTableModel model = couchesTableContainer.getModel();
    model.toggleAlign();
    updateToggleBouton();
  }

  /**
   * Row shows the vertical icon and Column shows the horizontal one. Any other alignment throws an
   * Error.
   */
  private void updateToggleBouton() {
    LayerCategTableModel model = couchesTableContainer.getModel();
    switch (couchesTableContainer.getModel().getAlign()) {
    case Row:
      jButtonToggle.setIcon(IconManagement.getIcon(IconKey.OPERATION_TOGGLE_VERTICAL));
      break;
    case Column:
      jButtonToggle.setIcon(IconManagement.getIcon(IconKey.OPERATION_TOGGLE_HORIZONTAL));
      break;
    default:
      throw new Error("Unexpected value " + model.getAlign());
    }
  }

  private void initComponents() {
    java.awt.GridBagConstraints gridBagConstraints;

    JPanel jPanelTopTasserPanel = new JPanel();
    jButtonDeplier = new JButton();
    JButton jButtonRefresh = new JButton();
    // With a 32767 maximum and weightx 100, the filler takes the spare width and pushes options
    // and expand to the right edge.
    javax.swing.Box.Filler filler1 = new javax.swing.Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
    jToggleButtonConstructLines = new JToggleButton();
    jButtonOptions = new JButton();
    jSplitPaneMain = new JSplitPane();
    jPanelTop = new JPanel();
    jPanelMain = new JPanel();
    JPanel jPanelSouthBar = new JPanel();
    jButtonToggle = new JButton();
    javax.swing.JLabel jLabelSpacer = new javax.swing.JLabel();
    JPanel jPanelSouthComponents = new JPanel();
    JLabel jLabelLayer = new JLabel();
    jTextFieldLayerId = new JTextField();
    JButton jButtonSeekLayer = new JButton();
    JButton jButtonCleanLayerSelection = new JButton();
    javax.swing.JLabel jLabelSouthTasser = new javax.swing.JLabel();
    jCheckBoxFocusAndSelect = new JCheckBox();
    jLabelSelectedLayer = new SelectedLayerDisplayer();

    setLayout(new java.awt.BorderLayout());

    // Press and release both pass the event to Layer2DOptionsPopupMenu.launchNewInstance; whether
    // a menu opens is decided there.
    jPanelTopTasserPanel.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(java.awt.event.MouseEvent evt) {
        jPanelTopTasserPanelMousePressed(evt);
      }
      public void mouseReleased(java.awt.event.MouseEvent evt) {
        jPanelTopTasserPanelMouseReleased(evt);
      }
    });
    jPanelTopTasserPanel.setLayout(new java.awt.GridBagLayout());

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
    gridBagConstraints.insets = new Insets(0, 2, 0, 2);
    jPanelTopTasserPanel.add(jButtonDeplier, gridBagConstraints);

    jButtonRefresh.setIcon(IconManagement.getIcon(IconKey.REFRESH));
    jButtonRefresh.setToolTipText(strings.getString("dic_refresh")); 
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
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 2, 0, 2);
    jPanelTopTasserPanel.add(jButtonRefresh, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 100.0;
    jPanelTopTasserPanel.add(filler1, gridBagConstraints);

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
    gridBagConstraints.insets = new Insets(0, 2, 0, 2);
    jPanelTopTasserPanel.add(jToggleButtonConstructLines, gridBagConstraints);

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
    gridBagConstraints.insets = new Insets(0, 2, 0, 2);
    jPanelTopTasserPanel.add(jButtonOptions, gridBagConstraints);

    add(jPanelTopTasserPanel, java.awt.BorderLayout.NORTH);

    // In a vertical split the left component is the upper pane and the right component is the
    // lower pane.
    jSplitPaneMain.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

    jPanelTop.setLayout(new BorderLayout());
    jSplitPaneMain.setLeftComponent(jPanelTop);

    jPanelMain.setLayout(new BorderLayout());

    jPanelSouthBar.setLayout(new java.awt.GridBagLayout());

    jButtonToggle.setIcon(IconManagement.getIcon(IconKey.OPERATION_TOGGLE_VERTICAL));
    jButtonToggle.setToolTipText(strings.getString("dic_update")); 
    jButtonToggle.setFocusable(false);
    jButtonToggle.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jButtonToggle.setMaximumSize(new java.awt.Dimension(25, 25));
    jButtonToggle.setMinimumSize(new java.awt.Dimension(25, 25));
    jButtonToggle.setPreferredSize(new java.awt.Dimension(25, 25));
    jButtonToggle.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    jButtonToggle.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonToggleActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 2, 0, 2);
    jPanelSouthBar.add(jButtonToggle, gridBagConstraints);

    // The spacer has no gridx, so it goes after the toggle, and its weight keeps the toggle at the
    // left.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 100.0;
    jPanelSouthBar.add(jLabelSpacer, gridBagConstraints);

    jPanelMain.add(jPanelSouthBar, java.awt.BorderLayout.NORTH);

    jSplitPaneMain.setRightComponent(jPanelMain);

    add(jSplitPaneMain, java.awt.BorderLayout.CENTER);

    jPanelSouthComponents.setLayout(new java.awt.GridBagLayout());

    jLabelLayer.setText(strings.getString("dic_layer:")); 
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 2, 0, 2);
    jPanelSouthComponents.add(jLabelLayer, gridBagConstraints);

    jTextFieldLayerId.setMinimumSize(new java.awt.Dimension(50, 20));
    jTextFieldLayerId.setPreferredSize(new java.awt.Dimension(50, 20));
    jTextFieldLayerId.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jTextFieldLayerIdActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 2, 0, 2);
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
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(0, 2, 0, 2);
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
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(0, 2, 0, 2);
    jPanelSouthComponents.add(jButtonCleanLayerSelection, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    jPanelSouthComponents.add(jLabelSouthTasser, gridBagConstraints);

    // Starts selected; its state is passed on each search.
    jCheckBoxFocusAndSelect.setSelected(true);
    jCheckBoxFocusAndSelect.setText(strings.getString("dic_selection")); 
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 0;
    jPanelSouthComponents.add(jCheckBoxFocusAndSelect, gridBagConstraints);

    // A single space keeps the label one text line high before any layer is selected.
    jLabelSelectedLayer.setText(" ");
    jLabelSelectedLayer.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 5;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    // The largest weight in the row, so the selected-layer label takes most of the spare width.
    gridBagConstraints.weightx = 75.0;
    gridBagConstraints.insets = new Insets(0, 15, 0, 15);
    jPanelSouthComponents.add(jLabelSelectedLayer, gridBagConstraints);

    add(jPanelSouthComponents, java.awt.BorderLayout.SOUTH);
  }

  private void jButtonDeplierActionPerformed(java.awt.event.ActionEvent evt) {
    deplierAction();
  }

  private void jPanelTopTasserPanelMousePressed(java.awt.event.MouseEvent evt) {
    Layer2DOptionsPopupMenu.launchNewInstance(toolBarAction, mainFrame, this, evt);
  }

  private void jPanelTopTasserPanelMouseReleased(java.awt.event.MouseEvent evt) {
    Layer2DOptionsPopupMenu.launchNewInstance(toolBarAction, mainFrame, this, evt);
  }

  private void jTextFieldLayerIdActionPerformed(java.awt.event.ActionEvent evt) {
    seekLayerIdActionPerformed();
  }

  private void jButtonSeekLayerActionPerformed(java.awt.event.ActionEvent evt) {
    seekLayerIdActionPerformed();
  }

  private void jButtonRefreshActionPerformed(java.awt.event.ActionEvent evt) {
    refreshAll(true);
  }

  private void jButtonToggleActionPerformed(java.awt.event.ActionEvent evt) {
    toggleActionPerformed();
  }

  /**
   * The preference is flipped from its own stored value, not read from the button. The two stay in
   * step only because init copied the preference into the button and each click flips both.
   */
  private void jToggleButtonConstructLinesActionPerformed(java.awt.event.ActionEvent evt) {
    NPreference constructLinesPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_SHOW_CONSTRUCTIVE_LINES);
    constructLinesPref.setValue(!(boolean)constructLinesPref.getValue());
    jPanelCouchesConstructions.getLayerListenerManager().updatePrimitiveVisibility();
  }

  private void jButtonCleanLayerSelectionActionPerformed(java.awt.event.ActionEvent evt) {
    cleanLayerSelectionActionPerformed();
  }

  /**
   * The button's bounds are relative to the top bar, which sits at the top of this panel, so the
   * menu opens just under the button's left edge. Unlike the mouse handlers, this path always
   * builds and shows a menu.
   */
  private void jButtonDisplayOptions(java.awt.event.ActionEvent evt) {
    int posX = jButtonOptions.getX();
    int posY = jButtonOptions.getY() + jButtonOptions.getHeight();
    Layer2DOptionsPopupMenu popupMenu = new Layer2DOptionsPopupMenu(toolBarAction, mainFrame);
    popupMenu.show(this, posX, posY);
  }

  /**
   * The top view refreshes without a data flag; only the bottom container receives withData.
   */
  @Override
  public void refreshAll(boolean withData) {
    jPanelCouchesConstructions.refresh();
    couchesTableContainer.refreshAll(withData);
  }

  /**
   * Does nothing on purpose; clearing the selection goes through
   * cleanLayerSelectionActionPerformed.
   */
  @Override
  public void unselectAll() { /* NO_OP */ }

  /**
   * The top view is tried first by id. Only when its focusOn returns false does the layer
   * optionally become the project's current layer and get selected in the bottom table, so
   * activate has no effect for a layer found on top.
   */
  @Override
  public void selectLayer(NLayer nLayer, boolean activate) {
    if (!jPanelCouchesConstructions.focusOn(nLayer.getId(), true)) {
      if (activate) {
        JunonLayImpl.getInstance().setCurrentLayer(operationModel.getNProject(), nLayer);
      }
      couchesTableContainer.selectLayer(nLayer);
    }
  }

  /**
   * Only the bottom container is asked to focus; the top view is not tried.
   */
  @Override
  public void focusOn(NLayer nLayer) {
    couchesTableContainer.focusOn(nLayer);
  }

  @Override
  public void focusLast(NLayer nLayer) { /* NO_OP */ }

  @Override
  public void focusMainStreamFor(NC10nGraphElemType element) { /* NO_OP */ }

  /**
   * Repaints the two views only, not this panel.
   */
  @Override
  public void repaintAll() {
    jPanelCouchesConstructions.repaint();
    couchesTableContainer.repaint();
  }

  /**
   * Several calls before one paint run a single refresh with the last flag, so true then false
   * gives refreshAll(false).
   */
  public void refreshAllOnNextDraw(boolean structureHasChanged) {
    refreshOnNextPaint = true;
    refreshStructure = structureHasChanged;
    repaint();
  }

  /**
   * The flag is cleared before refreshAll runs, so a repaint that the refresh itself causes does
   * not trigger a second refresh.
   */
  @Override
  public void paint (Graphics g) {
    super.paint (g);
    if (refreshOnNextPaint) {
      refreshOnNextPaint = false;
      refreshAll(refreshStructure);
    }
  }

  /**
   * Only the bottom container holds structures to clear.
   */
  public void clearStructures() {
    couchesTableContainer.clearStructure();
  }

  /**
   * Widget fields below are all assigned in initComponents, before init runs.
   */
  private javax.swing.JButton jButtonDeplier;
  private javax.swing.JButton jButtonOptions;
  private javax.swing.JButton jButtonToggle;
  private javax.swing.JCheckBox jCheckBoxFocusAndSelect;
  private javax.swing.JLabel jLabelSelectedLayer;
  private javax.swing.JPanel jPanelMain;
  private javax.swing.JPanel jPanelTop;
  private javax.swing.JSplitPane jSplitPaneMain;
  private javax.swing.JTextField jTextFieldLayerId;
  private javax.swing.JToggleButton jToggleButtonConstructLines;
}
