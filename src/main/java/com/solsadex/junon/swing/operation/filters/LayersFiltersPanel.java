/*
 * Edits an ordered list of layer filters for the main project of a given class, with every change
 * held in the singleton JunonLayersFiltersImpl. The left table lists the available filters and the
 * right table lists the chosen ones. The add, remove, move and edit buttons call the singleton and
 * then refresh both table models. A combo box lists recorded filter sets. Choosing one can offer
 * to save changes to the set that is loaded, then loads the new set. The currentFilterName field
 * and the combo's action listener tie these steps together, and the listener is detached whenever
 * the combo is refilled.
 */
package com.solsadex.junon.swing.operation.filters;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.impl.JunonLayersFiltersImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.listcell.IndexedNameListItem;
import com.solsadex.junon.swing.tablecell.IndexedNameListItemTableCellRenderer;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Box.Filler;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

public class LayersFiltersPanel extends AbstractJunonPanel {

  private static final LoggerIF LOGGER = Logger.getLogger(LayersFiltersPanel.class);
 
  private static final long serialVersionUID = 1L;
  
  /**
   * Default recorded filter name from the singleton. It is loaded at startup and again after a
   * delete, and the delete button is disabled while it is selected.
   */
  private final String recordedSystemFilterName = JunonLayersFiltersImpl.getInstance().getDefaultConfigFilterName();
  
  private final LayersFiltersTableModel layersFiltersTableModel;

  private final LayersFiltersAvailableTableModel layersFiltersAvailableTableModel;
  
  /**
   * Kept in a field so refreshRecordedState can remove and re-add this same instance around the
   * rebuild of the combo. It is transient, so it is not serialized with the panel.
   */
  private final transient ActionListener jComboBoxRecordedFiltersActionListener;
 
  /**
   * Recorded filter currently loaded in the singleton. It is null right after the combo is
   * refilled, so the next selection loads without the save prompt.
   */
  private String currentFilterName;

  private JButton jButtonAdd;
  private JButton jButtonDown;
  private JButton jButtonEdit;
  private JButton jButtonRecordedFilterDelete;
  private JButton jButtonRecordedFilterSave;
  private JButton jButtonRecordedFilterSaveAs;
  private JButton jButtonRemove;
  private JButton jButtonUp;
  private JComboBox<String> jComboBoxRecordedFilters;
  private JTable jTableAvailableFilters;
  private JTable jTableEditedFilters;

  /**
   * initComponents must run first, because the table setup below uses the tables and buttons it
   * creates. The singleton is then set up for the project and the default filter before the combo
   * is filled and selected.
   */
  public LayersFiltersPanel(NClass nClass) {
    
    initComponents();

    jComboBoxRecordedFiltersActionListener = evt -> {
      Object selectedObject = jComboBoxRecordedFilters.getSelectedItem();
      // The instanceof test also skips a null selection, so an empty combo loads nothing.
      if (selectedObject instanceof String) {
        String selectedFilterName = (String) selectedObject;
        // Deferred with invokeLater, so the prompt and the reload run after the current combo
        // event has been dispatched.
        EventQueue.invokeLater(() -> {          
          // Selecting the filter that is already loaded does nothing, so the tables are not
          // reloaded.
          if (selectedFilterName.equals(currentFilterName)) {
            return;
          }
          // With no filter loaded (first load, or after the combo was refilled) no change check or
          // save prompt is made.
          if (currentFilterName != null && !currentFilterName.equals(selectedFilterName)) {

            // check recorded filer changes
            boolean changeDetected = JunonLayersFiltersImpl.getInstance().checkForRecordedFilterChange(currentFilterName);
            if (changeDetected) {
              int retCode = JOptionPane.showConfirmDialog(
                LayersFiltersPanel.this,
                BasicPluginManagement.getInstance().getString("dic_lt_mb_ask_to_save_changes"),
                BasicPluginManagement.getInstance().getString("dic_filter") + " " + currentFilterName,
                JOptionPane.YES_NO_OPTION
              );
              // On No, nothing is saved, and the selected filter is still loaded below.
              if (retCode == JOptionPane.YES_OPTION) {
                JunonLayersFiltersImpl.getInstance().saveRecordedFilter(currentFilterName);
              }
            }
          }
          
          jButtonRecordedFilterDelete.setEnabled(!recordedSystemFilterName.equals(selectedFilterName));

          // Loads the chosen set into the singleton, then rebuilds both tables and recomputes the
          // button states from the current selections.
          JunonLayersFiltersImpl.getInstance().initForRecordedFilter(selectedFilterName);
          currentFilterName = selectedFilterName;         
          refreshEditionState();
          onAvailableSelectionChange();
          onEditedNumberChange();
          onEditedSelectionChange();

        });
      }
    };
    
    // edited table setting
    layersFiltersTableModel = new LayersFiltersTableModel();
    // Columns are looked up by enum ordinal, so the order of ColumnDefinition must match the
    // column order of the model.
    jTableEditedFilters.setModel(layersFiltersTableModel);
    TableColumnModel columnModel = jTableEditedFilters.getColumnModel();
    columnModel.getColumn(LayersFiltersTableModel.ColumnDefinition.ENABLE_FILTER.ordinal()).setPreferredWidth(24);
    columnModel.getColumn(LayersFiltersTableModel.ColumnDefinition.INDEXED_NAME.ordinal()).setPreferredWidth(260);
    columnModel.getColumn(LayersFiltersTableModel.ColumnDefinition.INDEXED_NAME.ordinal()).setCellRenderer(new LayersFilterTableCellRenderer());
    // The name and display-button editors get this panel as an argument.
    columnModel.getColumn(LayersFiltersTableModel.ColumnDefinition.INDEXED_NAME.ordinal()).setCellEditor(new LayersFilterCellEditor(this));
    columnModel.getColumn(LayersFiltersTableModel.ColumnDefinition.DISPLAY_BUTTON.ordinal()).setPreferredWidth(24);
    columnModel.getColumn(LayersFiltersTableModel.ColumnDefinition.DISPLAY_BUTTON.ordinal()).setCellRenderer(new LayersFilterDisplayTableCellRenderer());
    columnModel.getColumn(LayersFiltersTableModel.ColumnDefinition.DISPLAY_BUTTON.ordinal()).setCellEditor(new LayersFilterDisplayCellEditor(this));
    jTableEditedFilters.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        onEditedSelectionChange();
      }
    });
    // Only row inserts and deletes re-check the move buttons, because only they change the row
    // count. Update events are ignored here.
    jTableEditedFilters.getModel().addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
        if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE) {
          onEditedNumberChange();
        }
      }
    });
    
    // available table setting
    layersFiltersAvailableTableModel = new LayersFiltersAvailableTableModel();
    jTableAvailableFilters.setModel(layersFiltersAvailableTableModel);
    TableColumnModel availableFiltersColumnModel = jTableAvailableFilters.getColumnModel();
    availableFiltersColumnModel.getColumn(LayersFiltersAvailableTableModel.ColumnDefinition.INDEXED_NAME.ordinal()).setPreferredWidth(260);
    availableFiltersColumnModel.getColumn(LayersFiltersAvailableTableModel.ColumnDefinition.INDEXED_NAME.ordinal()).setCellRenderer(new IndexedNameListItemTableCellRenderer());
    jTableAvailableFilters.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        onAvailableSelectionChange();
      }
    });
    // A double-click on an available row acts like Add. doClick goes through the button, so Add's
    // enabled state gates it too.
    jTableAvailableFilters.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() >= 2) {
          jButtonAdd.doClick();
        }
      }
    });
    
    // init
    NProject nProject = nClass.getMainProject();
    JunonLayersFiltersImpl.getInstance().initForProject(nProject);
    JunonLayersFiltersImpl.getInstance().initForRecordedFilter(recordedSystemFilterName);
    refreshRecordedState();
    jComboBoxRecordedFilters.setSelectedItem(recordedSystemFilterName);
    
  }

  /**
   * Rebuilds the combo from the singleton's recorded names, sorted alphabetically. The listener is
   * removed so that removeAllItems and addItem trigger no loads. currentFilterName is reset, so
   * the caller's next setSelectedItem always reloads.
   */
  private void refreshRecordedState() {
    List<String> listOfRecordedFilters = JunonLayersFiltersImpl.getInstance().getRecordedFilters();
    Collections.sort(listOfRecordedFilters);
    jComboBoxRecordedFilters.removeActionListener(jComboBoxRecordedFiltersActionListener);
    jComboBoxRecordedFilters.removeAllItems();
    for (String filterName : listOfRecordedFilters) {
      jComboBoxRecordedFilters.addItem(filterName);
    }
    currentFilterName = null;
    jComboBoxRecordedFilters.addActionListener(jComboBoxRecordedFiltersActionListener);
  }
  
  /**
   * Up is enabled when the first selected row is above row 0. Down needs a selection whose last
   * row is before the final row. For example, with 3 rows and row 2 selected, Up is on and Down is
   * off since 2 < 2 fails. With no selection, the minimum index is -1, so both are off.
   */
  private void checkMoveButtonsState() {
    int minSelectionIndex = jTableEditedFilters.getSelectionModel().getMinSelectionIndex();
    jButtonUp.setEnabled(minSelectionIndex > 0);
    int rowCount = jTableEditedFilters.getModel().getRowCount();
    int maxSelectionIndex = jTableEditedFilters.getSelectionModel().getMaxSelectionIndex();
    jButtonDown.setEnabled(minSelectionIndex >= 0 && maxSelectionIndex < rowCount - 1);
  }
  
  /**
   * Called after rows are inserted or deleted, since the row count affects the Down button.
   */
  private void onEditedNumberChange() {
    checkMoveButtonsState();
  }
  
  /**
   * Edit and Remove need a selected row in the edited table, because their handlers read the
   * selected filter id.
   */
  private void onEditedSelectionChange() {
    jButtonEdit.setEnabled(jTableEditedFilters.getSelectionModel().getMinSelectionIndex() >= 0);
    jButtonRemove.setEnabled(jTableEditedFilters.getSelectionModel().getMinSelectionIndex() >= 0);
    checkMoveButtonsState();
  }
  
  /**
   * Add needs a selected available row, since its handler reads that row's filter id.
   */
  private void onAvailableSelectionChange() {
    jButtonAdd.setEnabled(jTableAvailableFilters.getSelectionModel().getMinSelectionIndex() >= 0);
  }
  
  /**
   * Available filters first, then edited filters. Both models reread their data after any change
   * in the singleton.
   */
  private void refreshEditionState() {
    layersFiltersAvailableTableModel.refresh();
    layersFiltersTableModel.refresh();
  }
  
  /**
   * Reads the filter id of the selected edited row. Its callers are buttons that are enabled only
   * while a row is selected.
   */
  private int getEditedSelectedFilterId() {
    int selectedItemRowIndex = jTableEditedFilters.getSelectedRow();
    IndexedNameListItem indexedNameItem = layersFiltersTableModel.getRowItem(selectedItemRowIndex);
    return indexedNameItem.getIndex();
  }

  /**
   * Builds a vertical box: a top row of save, save-as and delete buttons plus the combo, then a
   * horizontal row. That row holds a margin, the available table, the add/remove column, the
   * edited table, the up/down/edit column and another margin. A filler maximum of 32767 lets it
   * stretch along that axis, while equal sizes make fixed struts.
   */
  private void initComponents() {
    JPanel jPanelRecordedFiltersControls = new JPanel();
    jButtonRecordedFilterSave = new JButton();
    jButtonRecordedFilterSaveAs = new JButton();
    jButtonRecordedFilterDelete = new JButton();
    jComboBoxRecordedFilters = new JComboBox<>();
    JPanel jPanelRecordedFilters = new JPanel();
    Filler strutHoriLeftMargin = new Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
    JPanel jPanelFiltersLeft = new JPanel();
    JScrollPane jScrollPaneLeft = new JScrollPane();
    jTableAvailableFilters = new JTable();
    Filler fillerVertFiltersLeft = new Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 32767));
    Filler strutVertFiltersLeft = new Filler(new Dimension(0, 18), new Dimension(0, 18), new Dimension(32767, 18));
    JPanel jPanelCombinedFiltersControls = new JPanel();
    Filler fillerB = new Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 32767));
    jButtonAdd = new JButton();
    Filler fillerM = new Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 32767));
    jButtonRemove = new JButton();
    Filler fillerE = new Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 32767));
    Filler strutH = new Filler(new Dimension(60, 0), new Dimension(60, 0), new Dimension(60, 32767));
    JPanel jPanelFiltersRight = new JPanel();
    JScrollPane jScrollPaneRight = new JScrollPane();
    jTableEditedFilters = new JTable();
    Filler fillerVertFiltersRight = new Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 32767));
    Filler strutVertFiltersRight = new Filler(new Dimension(0, 18), new Dimension(0, 18), new Dimension(32767, 18));
    JPanel jPanelFiltersControls = new JPanel();
    Filler strutVertFiltersControls = new Filler(new Dimension(0, 40), new Dimension(0, 40), new Dimension(32767, 40));
    jButtonUp = new JButton();
    jButtonDown = new JButton();
    jButtonEdit = new JButton();
    Filler fillerEndFiltersControls = new Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 32767));
    Filler strutHoriRightMargin = new Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));

    this.setPreferredSize(new Dimension(712, 250));
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    jButtonRecordedFilterSave.setIcon(IconManagement.getIcon(IconKey.SAVE));
    jButtonRecordedFilterSave.setToolTipText(getString("dial_save"));
    jButtonRecordedFilterSave.setMaximumSize(new Dimension(25, 25));
    jButtonRecordedFilterSave.setMinimumSize(new Dimension(25, 25));
    jButtonRecordedFilterSave.setPreferredSize(new Dimension(25, 25));
    jButtonRecordedFilterSave.addActionListener(new ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent evt) {
        jButtonRecordedFilterSaveActionPerformed(evt);
      }
    });
    jPanelRecordedFiltersControls.add(jButtonRecordedFilterSave);

    jButtonRecordedFilterSaveAs.setIcon(IconManagement.getIcon(IconKey.SAVE_AS));
    jButtonRecordedFilterSaveAs.setToolTipText(getString("dial_save_as"));
    jButtonRecordedFilterSaveAs.setMaximumSize(new Dimension(25, 25));
    jButtonRecordedFilterSaveAs.setMinimumSize(new Dimension(25, 25));
    jButtonRecordedFilterSaveAs.setPreferredSize(new Dimension(25, 25));
    jButtonRecordedFilterSaveAs.addActionListener(new ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent evt) {
        jButtonRecordedFilterSaveAsActionPerformed(evt);
      }
    });
    jPanelRecordedFiltersControls.add(jButtonRecordedFilterSaveAs);

    jButtonRecordedFilterDelete.setIcon(IconManagement.getIcon(IconKey.DELETE));
    jButtonRecordedFilterDelete.setToolTipText(getString("dic_delete"));
    jButtonRecordedFilterDelete.setMaximumSize(new Dimension(25, 25));
    jButtonRecordedFilterDelete.setMinimumSize(new Dimension(25, 25));
    jButtonRecordedFilterDelete.setPreferredSize(new Dimension(25, 25));
    jButtonRecordedFilterDelete.addActionListener(new ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent evt) {
        jButtonRecordedFilterDeleteActionPerformed(evt);
      }
    });
    jPanelRecordedFiltersControls.add(jButtonRecordedFilterDelete);

    jPanelRecordedFiltersControls.add(jComboBoxRecordedFilters);

    add(jPanelRecordedFiltersControls);

    jPanelRecordedFilters.setMaximumSize(new Dimension(2000, 98319));
    jPanelRecordedFilters.setPreferredSize(new Dimension(680, 179));
    jPanelRecordedFilters.setLayout(new BoxLayout(jPanelRecordedFilters, BoxLayout.X_AXIS));

    strutHoriLeftMargin.setAlignmentX(0.0F);
    strutHoriLeftMargin.setFocusable(false);
    jPanelRecordedFilters.add(strutHoriLeftMargin);

    jPanelFiltersLeft.setLayout(new BoxLayout(jPanelFiltersLeft, BoxLayout.Y_AXIS));

    jScrollPaneLeft.setMinimumSize(new Dimension(256, 176));
    jScrollPaneLeft.setPreferredSize(new Dimension(256, 160));
    jScrollPaneLeft.setRequestFocusEnabled(false);

    // AUTO_RESIZE_OFF keeps the preferred column widths set in the constructor. Single selection
    // matches the handlers, which act on one selected row.
    jTableAvailableFilters.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTableAvailableFilters.setIntercellSpacing(new Dimension(6, 1));
    jTableAvailableFilters.setRowHeight(24);
    jTableAvailableFilters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPaneLeft.setViewportView(jTableAvailableFilters);

    jPanelFiltersLeft.add(jScrollPaneLeft);
    jPanelFiltersLeft.add(fillerVertFiltersLeft);
    jPanelFiltersLeft.add(strutVertFiltersLeft);

    jPanelRecordedFilters.add(jPanelFiltersLeft);

    jPanelCombinedFiltersControls.setLayout(new BoxLayout(jPanelCombinedFiltersControls, BoxLayout.Y_AXIS));

    jPanelCombinedFiltersControls.add(fillerB);

    jButtonAdd.setIcon(IconManagement.getIcon(IconKey.ARROW_RIGHT_SMALL));
    jButtonAdd.setToolTipText(getString("dic_add"));
    jButtonAdd.setAlignmentX(0.5F);
    jButtonAdd.setMaximumSize(new Dimension(25, 25));
    jButtonAdd.setMinimumSize(new Dimension(25, 25));
    jButtonAdd.setPreferredSize(new Dimension(25, 25));
    jButtonAdd.addActionListener(new ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent evt) {
        jButtonAddActionPerformed(evt);
      }
    });
    jPanelCombinedFiltersControls.add(jButtonAdd);

    jPanelCombinedFiltersControls.add(fillerM);

    jButtonRemove.setIcon(IconManagement.getIcon(IconKey.ARROW_LEFT_SMALL));
    jButtonRemove.setToolTipText(getString("dic_delete"));
    jButtonRemove.setAlignmentX(0.5F);
    jButtonRemove.setMaximumSize(new Dimension(25, 25));
    jButtonRemove.setMinimumSize(new Dimension(25, 25));
    jButtonRemove.setPreferredSize(new Dimension(25, 25));
    jButtonRemove.addActionListener(new ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent evt) {
        jButtonRemoveActionPerformed(evt);
      }
    });
    jPanelCombinedFiltersControls.add(jButtonRemove);

    jPanelCombinedFiltersControls.add(fillerE);

    strutH.setFocusable(false);
    strutH.setRequestFocusEnabled(false);
    strutH.setVerifyInputWhenFocusTarget(false);
    jPanelCombinedFiltersControls.add(strutH);

    jPanelRecordedFilters.add(jPanelCombinedFiltersControls);

    jPanelFiltersRight.setLayout(new BoxLayout(jPanelFiltersRight, BoxLayout.Y_AXIS));

    jScrollPaneRight.setMinimumSize(new Dimension(304, 24));
    jScrollPaneRight.setPreferredSize(new Dimension(304, 160));

    jTableEditedFilters.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTableEditedFilters.setIntercellSpacing(new Dimension(6, 1));
    jTableEditedFilters.setRowHeight(24);
    jTableEditedFilters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Columns can't be dragged in the edited table, since its renderers and editors are bound by
    // column position.
    jTableEditedFilters.getTableHeader().setReorderingAllowed(false);
    jScrollPaneRight.setViewportView(jTableEditedFilters);

    jPanelFiltersRight.add(jScrollPaneRight);
    jPanelFiltersRight.add(fillerVertFiltersRight);
    jPanelFiltersRight.add(strutVertFiltersRight);

    jPanelRecordedFilters.add(jPanelFiltersRight);

    jPanelFiltersControls.setLayout(new BoxLayout(jPanelFiltersControls, BoxLayout.Y_AXIS));
    jPanelFiltersControls.add(strutVertFiltersControls);

    jButtonUp.setIcon(IconManagement.getIcon(IconKey.MOVE_LINE_UP));
    jButtonUp.setToolTipText(getString("dic_move_up"));
    jButtonUp.setMaximumSize(new Dimension(25, 25));
    jButtonUp.setMinimumSize(new Dimension(25, 25));
    jButtonUp.setPreferredSize(new Dimension(25, 25));
    jButtonUp.addActionListener(new ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent evt) {
        jButtonUpActionPerformed(evt);
      }
    });
    jPanelFiltersControls.add(jButtonUp);

    jButtonDown.setIcon(IconManagement.getIcon(IconKey.MOVE_LINE_DOWN));
    jButtonDown.setToolTipText(getString("dic_move_down"));
    jButtonDown.setMaximumSize(new Dimension(25, 25));
    jButtonDown.setMinimumSize(new Dimension(25, 25));
    jButtonDown.setPreferredSize(new Dimension(25, 25));
    jButtonDown.addActionListener(new ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent evt) {
        jButtonDownActionPerformed(evt);
      }
    });
    jPanelFiltersControls.add(jButtonDown);

    jButtonEdit.setIcon(IconManagement.getIcon(IconKey.MODIFY));
    jButtonEdit.setToolTipText(getString("dic_lt_edit"));
    jButtonEdit.setMaximumSize(new Dimension(25, 25));
    jButtonEdit.setMinimumSize(new Dimension(25, 25));
    jButtonEdit.setPreferredSize(new Dimension(25, 25));
    jButtonEdit.addActionListener(new ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent evt) {
        jButtonEditActionPerformed(evt);
      }
    });
    jPanelFiltersControls.add(jButtonEdit);

    jPanelFiltersControls.add(fillerEndFiltersControls);

    jPanelRecordedFilters.add(jPanelFiltersControls);

    strutHoriRightMargin.setAlignmentX(0.0F);
    strutHoriRightMargin.setFocusable(false);
    jPanelRecordedFilters.add(strutHoriRightMargin);

    this.add(jPanelRecordedFilters);
  }


  /**
   * Moves the selected available filter into the edited list in the singleton, then refreshes. It
   * then selects the last edited row, where the code takes the new filter to be, and clicks Edit
   * so the editor dialog opens at once.
   */
  private void jButtonAddActionPerformed(ActionEvent evt) {
    int selectedItemRowIndex = jTableAvailableFilters.getSelectedRow();
    IndexedNameListItem indexedNameItem = layersFiltersAvailableTableModel.getRowItem(selectedItemRowIndex);
    int filterId = indexedNameItem.getIndex();
    JunonLayersFiltersImpl.getInstance().selectFilter(filterId);
    refreshEditionState();
    // force edition
    jTableAvailableFilters.getSelectionModel().clearSelection();
    int selectionIndex = jTableEditedFilters.getRowCount() - 1;
    jTableEditedFilters.getSelectionModel().setSelectionInterval(selectionIndex, selectionIndex);
    jButtonEdit.doClick();
  }

  /**
   * After the filter is unselected and the tables are refreshed, the selection is cleared, which
   * disables Edit, Remove and the move buttons through the selection listener.
   */
  private void jButtonRemoveActionPerformed(ActionEvent evt) {
    int filterId = getEditedSelectedFilterId();
    JunonLayersFiltersImpl.getInstance().unselectFilter(filterId);
    refreshEditionState();
    jTableEditedFilters.getSelectionModel().clearSelection();
  }

  /**
   * The dialog title is the localized modification label plus the filter name. The dialog gets
   * this panel and the filter id.
   */
  private void jButtonEditActionPerformed(ActionEvent evt) {
    int filterId = getEditedSelectedFilterId();
    String filterName = JunonLayersFiltersImpl.getInstance().getFilterName(filterId);
    LayersFilterMOutOfNEditorDialog dialog = LayersFilterMOutOfNEditorDialog.createDialog(
      this,
      BasicPluginManagement.getInstance().getString("dic_lt_modification") + " " + filterName,
      filterId
    );
    dialog.setVisible(true);
  }

  /**
   * The row index is read before the move, then set to one row higher after the refresh, so the
   * moved filter stays selected. For example, a filter on row 3 moves up and row 2 becomes
   * selected.
   */
  private void jButtonUpActionPerformed(ActionEvent evt) {
    int filterId = getEditedSelectedFilterId();
    int selectedItemRowIndex = jTableEditedFilters.getSelectedRow();
    JunonLayersFiltersImpl.getInstance().moveUpSelectedFilter(filterId);
    refreshEditionState();
    jTableEditedFilters.getSelectionModel().setSelectionInterval(selectedItemRowIndex - 1, selectedItemRowIndex - 1);
  }

  /**
   * Same as Up, but the selection follows the filter down. For example, row 1 becomes row 2.
   */
  private void jButtonDownActionPerformed(ActionEvent evt) {
    int filterId = getEditedSelectedFilterId();
    int selectedItemRowIndex = jTableEditedFilters.getSelectedRow();
    JunonLayersFiltersImpl.getInstance().moveDownSelectedFilter(filterId);
    refreshEditionState();
    jTableEditedFilters.getSelectionModel().setSelectionInterval(selectedItemRowIndex + 1, selectedItemRowIndex + 1);
  }

  /**
   * Saves the edits under the name shown in the combo. The combo is not refilled, since the name
   * is already listed.
   */
  private void jButtonRecordedFilterSaveActionPerformed(ActionEvent evt) {
    String recordedFilterName = (String)jComboBoxRecordedFilters.getSelectedItem();    
    JunonLayersFiltersImpl.getInstance().saveRecordedFilter(recordedFilterName);
  }

  /**
   * A null response means the dialog was cancelled, and an empty name only logs. When the save
   * succeeds, the combo is refilled and the new name selected. With currentFilterName reset, that
   * selection reloads the saved set without a prompt.
   */
  private void jButtonRecordedFilterSaveAsActionPerformed(ActionEvent evt) {
    String response = JOptionPane.showInputDialog(
      this,
      BasicPluginManagement.getInstance().getString("dic_name"),
      BasicPluginManagement.getInstance().getString("dic_filter"),
      JOptionPane.QUESTION_MESSAGE
    );
    if (response != null) {
      if (response.length() > 0) {
        LOGGER.debug("jButtonRecordedFilterSaveAsActionPerformed : response(" + response + ")");
        if (JunonLayersFiltersImpl.getInstance().saveRecordedFilter(response)) {
          LOGGER.debug("jButtonRecordedFilterSaveAsActionPerformed : filter (" + response + ") saved");
          refreshRecordedState();
          jComboBoxRecordedFilters.setSelectedItem(response);
        }
      } else {
        LOGGER.debug("jButtonRecordedFilterSaveAsActionPerformed : no response supplied");
      }
    } else {
      LOGGER.debug("jButtonRecordedFilterSaveAsActionPerformed : dialog dismissed");
    }
  }

  /**
   * After the delete, the combo is refilled and the default filter selected, which makes the
   * listener load it and refresh both tables.
   */
  private void jButtonRecordedFilterDeleteActionPerformed(ActionEvent evt) {
    String recordedFilterName = (String)jComboBoxRecordedFilters.getSelectedItem();   
    JunonLayersFiltersImpl.getInstance().deleteRecordedFilter(recordedFilterName);
    refreshRecordedState();
    jComboBoxRecordedFilters.setSelectedItem(recordedSystemFilterName);
  }



}
