/*
 * Shows an operation model as a grid of image cells spread over several contained tables, with the
 * first column in its own table tagged HEADER_TAG. The constructor builds the table model, loads
 * the stored image sizes and splits the grid; init then creates the image engine, installs
 * renderers, the editor and listeners, and sizes rows and columns. Mouse, key and selection
 * handlers turn local table coordinates into global model coordinates by adding each table's first
 * row and first column. They then update the selection in JOperationTableModel, may set the
 * project's current layer, and finish with setVisibleLayersAndRefresh. Size changes go into the
 * shared imageSize and defaultImageSize objects, flush the image engine buffer and are saved to
 * the user configuration. refreshAll records the scroll positions before rebuilding and restores
 * them afterwards, and row splits are remembered by the element at the split row so reset can
 * restore them.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.basic.logger.DurationTrackerLogger;
import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.R2PredefinedNPreferences;
import com.solsadex.junon.swing.common.Layer2DOptionsPopupMenu;
import com.solsadex.junon.swing.common.LayerListenerManager;
import com.solsadex.junon.swing.common.LayerListenerUnificateur;
import com.solsadex.junon.swing.common.TimerContainerIF;
import com.solsadex.junon.swing.layer.LayerImagePropertiesProviderIF;
import com.solsadex.junon.swing.layer2d.ImageBufferEvent;
import com.solsadex.junon.swing.layer2d.Layer2dImageEngine;
import com.solsadex.junon.swing.layer2d.Layer2dMainFrameIF;
import com.solsadex.junon.swing.layer2d.Layer2dToolBar;
import com.solsadex.util.swing.StrMenuItem;
import com.solsadex.util.swing.table.RowHeaderMultiTableResizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This class represents JUNON Operation Tables.
 */

@SuppressWarnings({"FieldCanBeLocal", "serial"})
public class JOperationTableContainer extends TablesContainer
  implements LayerImagePropertiesProviderIF, TableSelectionModelIF, C10NPopupMenu.C10nValueGetterIF {

  private static final LoggerIF LOGGER = Logger.getLogger(JOperationTableContainer.class);

  /**
   * The part column's tag string.
   */
  public static final String HEADER_TAG = "FRONT";
  /**
   * The operation model.
   */
  private final OperationModel operationModel;
  /**
   * The operation table model.
   */
  private final JOperationTableModel model;
  /**
   * The image engine for displaying images.
   */
  private Layer2dImageEngine imageEngine;
  /**
   * The image size.
   */
  private final Dimension imageSize = new Dimension(110, 110);
  /**
   * The default image size.
   */
  private final Dimension defaultImageSize = new Dimension(110, 100);
  /**
   * The table selection listener.
   */
  private CustomSelectionListener tableSelectionListener;
  /**
   * The active layer mouse listener.
   */
  private final ActiveLayerMouseListener activeLayerMouseListener = new ActiveLayerMouseListener();
  /**
   * The panel in which this container is.
   */
  private final JOperationPanel parentPanel;
  /**
   * The key listener
   */
  private KeyListener keyListener;
  /**
   * The mouse listener of the tables' viewports
   */
  private MouseListener viewportMouseListener;
  /**
   * The toolbar displayed above this container.
   */
  private final Layer2dToolBar toolBar;
  /**
   * The main frame for the image engine.
   */
  private final Layer2dMainFrameIF mainFrame;
  /**
   * The unique listener managing the layer selection.
   */
  private final LayerListenerUnificateur layerListenerUnificateur;
  /**
   * THe user preference for configuration.
   */
  private final OperationUserConfiguration operationUserConfiguration;
  /**
   * The context pop up menu.
   */
  private C10NPopupMenu popup;
  /**
   * The cell renderer. NOTE : a cell editor is also created.
   */
  private C10GraphElemTypeRenderer cellRenderer;
  /**
   * Is this container already initialized?
   */
  private boolean isInitialized;

  // Global model column and row of the cell last picked by a right click or by the selection
  // listener, -1 until then; the arrow-key handler looks at the cell next to this position.
  private int curC = -1;
  private int curR = -1;
  /**
   * Keep the row separators when refreshing.
   */
  private final Map<NC10nGraphElemType, Integer> dataRowSplitDivLocation = new HashMap<>();
  // Row found by scanning upward when the row at a split had no element in column 0; resplit
  // splits at this stored row instead of at the element's current position.
  private final Map<NC10nGraphElemType, Integer> dataRowDecal = new HashMap<>();

  private final boolean debugLayerManagement = false;

  // Order matters: the model must exist before setModel, the stored sizes are read before init
  // uses them for row height and column widths, and splitting before column 1 gives column 0 its
  // own table, which getNewTable tags with HEADER_TAG.
  public JOperationTableContainer(
    JOperationPanel parentFrame, Layer2dMainFrameIF mainFrame, OperationModel operationModel,
    Layer2dToolBar toolBar, OperationUserConfiguration operationUserConfiguration,
    LayerListenerUnificateur layerListenerUnificateur, TimerContainerIF timerContainer) {
    super(parentFrame.getStrings(), timerContainer);

    this.operationUserConfiguration = operationUserConfiguration;
    this.mainFrame = mainFrame;
    this.toolBar = toolBar;
    this.parentPanel = parentFrame;
    this.operationModel = operationModel;
    this.layerListenerUnificateur = layerListenerUnificateur;
    model = new JOperationTableModel(this, operationModel, mainFrame, layerListenerUnificateur);
    // The initial field values are replaced here by the sizes loaded from the user configuration.
    imageSize.setSize(getStoredImageDim(false));
    defaultImageSize.setSize(getStoredImageDim(true));
    setModel(model);
    splitByColumn(1, false, false);
    init(toolBar);
  }

  @Override
  protected void dataRefresh() {
    // The operation model is refreshed first so that the table model's refresh reads current data.
    operationModel.refresh();
    model.refresh();
  }

  private Dimension getStoredImageDim(boolean isDefault) {
    // The configuration is reloaded on every call, so the constructor loads it once per size it
    // reads.
    operationUserConfiguration.load();
    if (isDefault)
      return operationUserConfiguration.getDefaultImageSize();
    else
      return operationUserConfiguration.getImageSize();
  }

  // Both sizes are saved because a row resize changes the height of every kind of cell.
  private void updateAllImageDim() {
    updateImageDim(true);
    updateImageDim(false);
  }

  private void updateImageDim(boolean isDefault) {
    if (isDefault)
      operationUserConfiguration.setDefaultImageSize(defaultImageSize);
    else
      operationUserConfiguration.setImageSize(imageSize);
  }

  public void unselectAll() {
    model.unSelectAll();
  }

  /**
   * Block the rendering of the image engine.
   */
  public void blockRender() {
    // imageEngine is created in init, which the constructor runs, so it is set before any public
    // call.
    imageEngine.blockRender();
  }

  /**
   * Get or create the selection listener.
   */
  private CustomSelectionListener getSelectionListener() {
    // One listener instance is shared by the row and column selection models of every table, so
    // its anchor and boomerang state carry across all of them.
    if (tableSelectionListener == null)
      tableSelectionListener = new CustomSelectionListener();
    return tableSelectionListener;
  }

  private void init(Layer2dToolBar toolBar) {
    toolBar.setBackgroundSelected(true);
    imageEngine = new Layer2dImageEngine(this, operationModel.getNClass());
    positionneListenersAndRenderers();
    // The row is 25 pixels taller than the image; every place that turns a row height back into an
    // image height subtracts the same 25.
    setRowHeight(imageSize.height + 25);
    setPreferredColumnWidth(defaultImageSize.width, "DEFAULT");
    setPreferredColumnWidth(imageSize.width, HEADER_TAG);
    // Column widths are kept between 50 and 1920 pixels.
    setColumnBoundWidth(50, 1920);
    setPreferredSize(new Dimension(800, 600));
    autoFitTables();
    // Set last so that tableStructureChanged ignores structure events raised while the container
    // is still being built.
    isInitialized = true;
  }

  @Override
  protected void tableStructureChanged() {
    // Only a layout refresh is done here; the data is not reloaded.
    if (isInitialized)
      refreshAll(false);
  }

  /**
   * Override {@link TablesContainer} to add container-specific fields to new tables.
   */
  @Override
  public ContainedTable getNewTable(int colFrom, int colTo, int rowFrom, int rowTo) {
    // Each table created by the base container gets the shared selection listener, the
    // active-layer mouse listener, a resize action and its own UI.
    ContainedTable superTable = super.getNewTable(colFrom, colTo, rowFrom, rowTo);
    if (colFrom == 0)
      superTable.setTag(HEADER_TAG);
    // The listener is attached to both the row and the column selection model, so one click can
    // produce two events; CustomSelectionListener skips every second one.
    superTable.getSelectionModel().addListSelectionListener(getSelectionListener());
    superTable.getColumnModel().getSelectionModel().addListSelectionListener(getSelectionListener());
    superTable.addMouseListener(activeLayerMouseListener);
    // Runs when the table reports a column resize: the new width is stored under the table's tag,
    // cached images of the old size are dropped and the container repaints.
    superTable.addActionListener(e -> {
      impactResize(superTable.getLastModifiedColumn(), superTable.getTag());
      imageEngine.clearRendererBuffer(ImageBufferEvent.imageSizeChanged);
      repaint();
    });
    superTable.setUI(new OperationPartTableUI());
    return superTable;
  }

  @Override
  protected void addRowListeners(ContainedTable table) {
    // when height changes, image dimension are updated
    ((RowHeaderMultiTableResizer) getRowHeaderResizers().get(table)).
      addRowIsResizedListener(newHeight -> {
        // The image height is the row height minus the 25-pixel margin, for example a 135-pixel
        // row gives 110-pixel images; both sizes change because all tables share the row height.
        imageSize.height = (newHeight - 25);
        defaultImageSize.height = (newHeight - 25);
        imageEngine.clearRendererBuffer(ImageBufferEvent.imageSizeChanged);
        updateAllImageDim();
      });
  }

  // Clamps the width and the row height to at least 50 pixels, then stores them as image size for
  // the tag. For example a 30-pixel column with 135-pixel rows gives 50 by 110. Tag "DEFAULT"
  // updates defaultImageSize; any other tag, HEADER_TAG included, updates imageSize.
  private void impactResize(TableColumn column, String tag) {
    int w = column.getWidth() < 50 ? 50 : column.getWidth();
    int h = getRowHeight() < 50 ? 50 : getRowHeight();
    if (tag.equals("DEFAULT")) {
      defaultImageSize.width = w;
      defaultImageSize.height = h - 25;
    } else {
      imageSize.width = w;
      imageSize.height = h - 25;
    }
    setPreferredColumnWidth(w, tag);
    imageEngine.clearRendererBuffer(ImageBufferEvent.imageSizeChanged);
    updateImageDim(tag.equals("DEFAULT"));
  }

  // Scans leftward from col - 1 in the table's local columns for the nearest non-null cell. It
  // returns 0 when none is found, so callers must read column 0 again and may still get null. Used
  // to find the element whose wide cell covers an empty cell.
  private int getFirstElemOnLeft(ContainedTable table, int row, int col) {
    for (int c = col - 1; c >= 0; c--) {
      NC10nGraphElemType previous = (NC10nGraphElemType) table.getModel().getValueAt(row, c);
      if (previous != null)
        return c;
    }
    return 0;
  }

  // Same upward scan in one column, returning 0 when no element is found above.
  private int getFirstElemAbove(ContainedTable table, int row, int col) {
    for (int r = row - 1; r >= 0; r--) {
      NC10nGraphElemType previous = (NC10nGraphElemType) table.getModel().getValueAt(r, col);
      if (previous != null)
        return r;
    }
    return 0;
  }

  /**
   * Positionnate the needed listeners.
   */
  @SuppressWarnings({"unchecked", "RedundantSuppression"})
  private void positionneListenersAndRenderers() {

    // This method runs from init and again on each refreshAll: the renderer is created once and
    // kept, while a new editor is installed each time.
    if (cellRenderer == null)
      cellRenderer = new C10GraphElemTypeRenderer(
        imageEngine, operationModel.getNClass(), this, operationModel);
    setDefaultRenderer(Object.class, cellRenderer);
    setDefaultEditor(Object.class, new C10GraphElemTypeEditor(
      imageEngine, operationModel.getNProject()));

    setMouseListener(new MouseAdapter() {
      // Shows the element popup, or the generic layer options menu when the cell holds no element
      // or the element popup has nothing to show.
      private void showPopupIfTriggered(MouseEvent e) {
        if (e.isPopupTrigger()) {

          ContainedTable table = (ContainedTable) e.getSource();

          int r = table.rowAtPoint(e.getPoint());
          int c = table.columnAtPoint(e.getPoint());

          NC10nGraphElemType elem = (NC10nGraphElemType) table.getModel().getValueAt(r, c);
          int decalCol = 0;
          // An empty cell may be covered by a wider element starting to its left. For example,
          // with an element of cell width 3 at column 2 and a click at column 4, col is 2 and 3 >=
          // (4-2)+1, so that element is used. decalCol is then -2, which turns column 4 back into
          // column 2.
          if (elem == null) {
            int col = getFirstElemOnLeft(table, r, c);
            NC10nGraphElemType previous = (NC10nGraphElemType) table.getModel().getValueAt(r, col);
            if (previous != null)
              if (previous.getCellWidth() >= (c - col) + 1) {
                elem = previous;
                decalCol = -(previous.getCellWidth() - 1);
              }
          }
          // A null selection array counts as no selection.
          final int selectionSize =
            model.getSelectedLayers() == null ? 0 : model.getSelectedLayers().length;
          if (elem == null) {
            Layer2DOptionsPopupMenu.launchNewInstance(parentPanel.getToolBarAction(), mainFrame, e.getComponent(), e);
          } else {
            if (popup == null)
              popup = new C10NPopupMenu(parentPanel, parentPanel, operationModel);
            // With no selected layers the popup is not rebuilt. With one, it is built for the
            // clicked element; with several, it is built for the elements of all selected layers.
            // The row and column passed are global.
            switch (selectionSize) {
              case 0:
                break;
              case 1:
                popup.construct(
                  JOperationTableContainer.this, elem, operationModel.getNClass(), r + table.getModel().getFirstRow(),
                  c + table.getModel().getColFrom() + decalCol);
                break;
              default:
                List<NC10nGraphElemType> selectedElement = new ArrayList<>();
                for (NLayer lay : model.getSelectedLayers()) {
                  NC10nGraphElemType layer = operationModel.findC10NLayer(lay);
                  selectedElement.add(layer);
                }
                popup.construct(
                  JOperationTableContainer.this, selectedElement, operationModel.getNClass(),
                  r + table.getModel().getFirstRow(), c + table.getModel().getColFrom() + decalCol);
                break;
            }
            // When the element popup has nothing to show, the generic layer options menu opens
            // instead.
            if (popup.willDisplay())
                popup.show(e.getComponent(), e.getX(), e.getY());
              else
                Layer2DOptionsPopupMenu.launchNewInstance(parentPanel.getToolBarAction(), mainFrame, e.getComponent(), e);
          }
        }
      }

      // Right click only: stores the clicked global cell in curR and curC, then takes the element
      // there or the nearest element to its left in the same row. That element's layer becomes
      // current and active, and its cell is selected.
      public void changeActiveLayer(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
          ContainedTable table = (ContainedTable) e.getSource();
          int r = table.rowAtPoint(e.getPoint());
          int c = table.columnAtPoint(e.getPoint());
          curR = r + table.getModel().getFirstRow();
          curC = c + table.getModel().getColFrom();
          NC10nGraphElemType elem = (NC10nGraphElemType) table.getModel().getValueAt(r, c);
          if (elem == null && c > 0) {
            c = getFirstElemOnLeft(table, r, c);
            elem = (NC10nGraphElemType) table.getModel().getValueAt(r, c);
          }
          if (elem != null) {
            elem.getLayer().setCurrent(operationModel.getNClass().getMainProject());
            layerListenerUnificateur.firerActiveLayerChanged(elem.getLayer());
            repaint();
            final int rprim = r + table.getModel().getFirstRow();
            int cprim = c + table.getModel().getColFrom();
            model.setSelected(rprim, cprim, true);
            setVisibleLayersAndRefresh();
          }
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        // The popup check runs on both press and release because Swing platforms differ on which
        // of the two events is the popup trigger.
        showPopupIfTriggered(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        // Ctrl plus release changes the active layer and repaints the whole panel, and no popup is
        // shown in this case.
        if (e.isControlDown()) {
          changeActiveLayer(e);
          parentPanel.repaintAll();
        } else {
          // A right release without Ctrl first selects the cell under the pointer, in global
          // coordinates, using the same wide-cell check as the popup, so the popup then sees the
          // updated selection.
          if (SwingUtilities.isRightMouseButton(e)) {
            Point p = e.getPoint();
            ContainedTable maTable = (ContainedTable) e.getSource();
            int rowNumber    = maTable.rowAtPoint(p) + maTable.getModel().getFirstRow();
            int colNumber    = maTable.columnAtPoint(p) + maTable.getModel().getColFrom();
            NC10nGraphElemType selectedLayer = getValueAt(rowNumber, colNumber);
            if (selectedLayer == null && colNumber > 0) {
              int newCol = getFirstModelElemOnLeft(rowNumber, colNumber);
              NC10nGraphElemType elemOnLeft = getValueAt(rowNumber, newCol);
              if (elemOnLeft != null) {
                if (elemOnLeft.getCellWidth() >= (colNumber - newCol) + 1) {
                  selectedLayer = elemOnLeft;
                  colNumber = newCol;
                }
              }
            }
            if (!model.isSelected(rowNumber, colNumber)) {
              // With Alt or Shift held the existing selection is kept and the cell is added to it.
              if (e.isControlDown() || e.isAltDown() || e.isShiftDown()) {
                // do nothing
              } else {
                if (selectedLayer != null)
                  model.unSelectAll();
              }
              if (selectedLayer != null) {
                model.setSelected(rowNumber, colNumber, true);
                // The clicked layer becomes current in the project, and curR and curC are moved to
                // its cell.
                selectedLayer.getLayer().setCurrent(operationModel.getNProject());
                model.fireTableCellUpdated(rowNumber, colNumber);
                curR = rowNumber;
                curC = colNumber;
                setVisibleLayersAndRefresh();
                repaint();
              }
            }
          }
          showPopupIfTriggered(e);
        }
      }
    });
    // The key listener is built once and reused on every call.
    if (keyListener == null) {
      keyListener = new KeyListener() {
        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }


        @Override
        public void keyPressed(KeyEvent e) {
          // Shift+End with exactly one selected layer that is a PIECE jumps to the last operation
          // of that part.
          if (e.getKeyCode() == KeyEvent.VK_END && e.isShiftDown()) {
            List<NLayer> layers = layerListenerUnificateur.getSelectedLayers();
            if (layers.size() == 1 && JunonTabCouchesImpl.getInstance().
              getLayerNature(operationModel.getNProject(), layers.get(0)) == NLayerNatureType.PIECE)
              selectAndFocusLast(layers.get(0));
            e.consume();
          } else if (e.getKeyCode() == KeyEvent.VK_RIGHT ||
            e.getKeyCode() == KeyEvent.VK_LEFT ||
            e.getKeyCode() == KeyEvent.VK_UP ||
            e.getKeyCode() == KeyEvent.VK_DOWN) {
            // An arrow key only clears the model selection when the neighbouring cell of curR and
            // curC holds an element; it does not select that neighbour.
            int decalR = 0;
            int decalC = 0;
            switch (e.getKeyCode()) {
              case KeyEvent.VK_LEFT:
                decalC = -1;
                break;
              case KeyEvent.VK_RIGHT:
                decalC = 1;
                break;
              case KeyEvent.VK_UP:
                decalR = -1;
                break;
              case KeyEvent.VK_DOWN:
                decalR = 1;
                break;
            }
            NC10nGraphElemType elem = getValueAt(curR + decalR, curC + decalC);
            if (elem != null)
              model.unSelectAll();
          } else if (e.getKeyCode() == KeyEvent.VK_A && e.isControlDown()) {
            model.selectAll();
            setVisibleLayersAndRefresh();
            e.consume();
          }
        }

      };
    }

    // Setup popup menu on the viewport of each table:
    if (viewportMouseListener == null)
      viewportMouseListener = new MouseAdapter() {
                                @Override
                                public void mouseReleased(MouseEvent e) {
                                  // A mouse release on a viewport, outside the table itself, opens
                                  // the generic layer options menu.
                                  Layer2DOptionsPopupMenu.launchNewInstance(
                                    parentPanel.getToolBarAction(), mainFrame, e.getComponent(), e);
                                }
                              };
    // The listener is removed before it is added so that repeated calls from refreshAll do not
    // register it twice on the same viewport.
    for (ContainedTable table : getTables())
      if (table.getParent() != null) {
        table.getParent().removeMouseListener(viewportMouseListener);
        table.getParent().addMouseListener(viewportMouseListener);
      }
    addKeyListener(keyListener);

    // Each row-header table gets a new header renderer that colours its rows by part.
    for (ContainedTable t : (Set<ContainedTable>) getTableHeaders().keySet())
      ((JTable) getTableHeaders().get(t)).setDefaultRenderer(Object.class, new TableHeaderRenderer(this));
  }

  // Walks the array from the end down to index 1, so index 0 is never examined, and returns the
  // first element whose layer nature is OPERATION. For example, if indices 0 to 3 are given and
  // only index 1 is an operation, index 1 is returned; it returns null when there is none.
  private NC10nGraphElemType getLastOperation(NC10nGraphElemType[] stream) {
    for (int i = stream.length - 1; i > 0; i--) {
      NC10nGraphElemType last = stream[i];
      if (JunonTabCouchesImpl.getInstance().
        getLayerNature(operationModel.getNProject(), last.getLayer()) == NLayerNatureType.OPERATION)
        return last;
    }
    return null;
  }

  /**
   * Display the last operation of the part in the JTables.
   */
  public void selectAndFocusLast(NLayer partLayer) {

    // The part's stream comes from the model's parts map; selecting comes before focusing so the
    // focused cell is already drawn as selected.
    NC10nGraphElemType[] stream = operationModel.getParts().get(partLayer);
    NC10nGraphElemType last = getLastOperation(stream);
    if (last == null)
      return;
    NLayer lastLayer = last.getLayer();
    selectLayer(lastLayer);
    focusOn(last);
  }

  // Colours each row header cell with the contour colour of the part in column 0 of that row and
  // shows its material as a tooltip.
  private static final class TableHeaderRenderer extends DefaultTableCellRenderer {

    private final transient JOperationTableContainer parentContainer;
    private Color firstColor;

    private TableHeaderRenderer(JOperationTableContainer container) {
      this.parentContainer = container;
    }

    @Override
    public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      RowTableModel model = (RowTableModel) table.getModel();

      // The header row is local to its table, so model.getMinRow() is added to read the global
      // row.
      NC10nGraphElemType part =
        (NC10nGraphElemType) parentContainer.getModel().getValueAt(row + model.getMinRow(), 0);

      JLabel label = (JLabel) c;
      if (part != null) {
        Color color = JunonTabCouchesImpl.getInstance().
          getMatiereContourColor(parentContainer.operationModel.getNProject(), part.getLayer());
        // The renderer component is reused for every cell, so the first background seen is saved
        // and restored for rows without a part.
        if (firstColor == null) firstColor = label.getBackground();
        if (color != null)
          label.setBackground(color);

        String k = JunonTabCouchesImpl.getInstance().
          getMatiere(parentContainer.operationModel.getNProject(), part.getLayer());
        // A missing or blank material shows "-0-" as the tooltip.
        if (k == null || k.isBlank())
          k = "-0-";
        label.setToolTipText(k);
      }else
        if (firstColor != null)
         label.setBackground(firstColor);

      return c;
    }
  }

  /**
   * Display the position of an operation in the Part.
   */
  public void focusOn(NC10nGraphElemType target) {
    // Scrolls each table holding the target's cell, but only when the cell is not fully visible.
    // It first tries to place the cell in the vertical middle of the view. For example, a cell at
    // y 1000 in a 400-pixel view gives view position 800. If that point falls outside the table,
    // as for a cell at y 100 where it would be -100, the view starts at the cell itself.
    if (target != null) {
      PositionInGrid ingrid = model.getGraphElemPos(target);
      List<ContainedTable> ltables = getTableContainingCol(ingrid.getCol());
      ltables.stream().filter(c -> c.getModel().isRowInside(ingrid.getRow())).forEachOrdered(c -> {
        Rectangle rect = c.getCellRect(
          ingrid.getRow() - c.getModel().getFirstRow(),
          ingrid.getCol() - c.getModel().getColFrom(),
          true);
        Point location = rect.getLocation();
        JScrollPane jScrollPane = ((JScrollPane) (c.getParent()).getParent());
        Rectangle viewBounds = jScrollPane.getViewport().getViewRect();
        Point middleLocation = new Point(location.x, location.y - viewBounds.height / 2);
        if (!viewBounds.getBounds().contains(rect)) {
          if (c.getBounds().contains(middleLocation))
            jScrollPane.getViewport().setViewPosition(middleLocation);
          else
            jScrollPane.getViewport().setViewPosition(location);
        }
      });

    }
  }

  /**
   * Display an operation position with higlight in the Part (if found).
   */
  public void highLight(NC10nGraphElemType target) {
    // Converts the target's global position to each containing table's local coordinates and sets
    // the highlight there.
    PositionInGrid ingrid = model.getGraphElemPos(target);
    List<ContainedTable> ltables = getTableContainingCol(ingrid.getCol());
    for (ContainedTable c : ltables) {
      if (c.getModel().isRowInside(ingrid.getRow()) && c.getModel().isColInside(ingrid.getCol())) {
        PositionInGrid nIng = new PositionInGrid(
          ingrid.getRow() - c.getModel().getFirstRow(),
          ingrid.getCol() - c.getModel().getColFrom());
        c.setHighLighted(nIng);
      }
    }
  }

  /**
   * Scroll the part to the place of the cell containing the operation and set an offset to the visible position.
   */
  public void scrollTo(NC10nGraphElemType target, int decalY) {
    // Returns silently when the target is not in the grid. The cell rectangle is moved up by
    // decalY before scrolling, so refreshAll can bring back the gap it measured between the
    // viewport top and the cell.
    PositionInGrid ingrid = model.getGraphElemPos(target);
    if (ingrid == null)
      return;
    List<ContainedTable> ltables = getTableContainingCol(ingrid.getCol());
    for (ContainedTable c : ltables) {
      if (c.getModel().isRowInside(ingrid.getRow()) && c.getModel().isColInside(ingrid.getCol())) {
        PositionInGrid nIng = new PositionInGrid(
          ingrid.getRow() - c.getModel().getFirstRow(),
          ingrid.getCol() - c.getModel().getColFrom());
        Rectangle rect = c.getCellRect(nIng.getRow(), nIng.getCol(), false);
        rect.translate(0, -decalY);
        c.scrollRectToVisible(rect);
      }
    }
  }

  public void refreshAll(boolean withData) {
    refreshAll(withData, false);
  }

  // Refreshes the display while keeping the user's scroll position. It records each table's
  // visible rectangle by model identity and the first visible part with its vertical offset. It
  // then rebuilds, either fully with withData or only by refreshing the model, and restores the
  // rectangles. The saved offsets are used when no identity matched or withDataLayout is set.
  public void refreshAll(boolean withData, boolean withDataLayout) {
    try (DurationTrackerLogger dtl = new DurationTrackerLogger("refreshAll", LOGGER)) {


      Map<ModelIdentity, Rectangle> visu = new HashMap<>();
      Map<NC10nGraphElemType, Integer> decalsY = new HashMap<>();

      for (ContainedTable table : getTables())
        visu.put(table.getModel().getIdentity(), table.getVisibleRect());

      // For each table holding column 0, the part under the top-left corner of the viewport is
      // found; when that cell is empty, the next row is tried, or the previous row when rowVP is
      // past the row count.
      List<ContainedTable> partTables = getTableContainingCol(0);
      for (ContainedTable partTable : partTables) {
        Point viewPosition = ((JViewport) partTable.getParent()).getViewPosition();
        int rowVP = partTable.rowAtPoint(viewPosition);
        int colVP = partTable.columnAtPoint(viewPosition);
        int globalRowVP = rowVP + partTable.getModel().getFirstRow();
        int globalColVP = colVP + partTable.getModel().getColFrom();
        NC10nGraphElemType firstPartVisible = getValueAt(globalRowVP, globalColVP);
        if (firstPartVisible == null) {
          if (rowVP <= partTable.getRowCount())
            firstPartVisible = getValueAt(globalRowVP + 1, globalColVP);
          else
            firstPartVisible = getValueAt(globalRowVP - 1, globalColVP);
        }
        PositionInGrid ingrid = model.getGraphElemPos(firstPartVisible);
        int decalY = 0;
        if (ingrid != null) {
          List<ContainedTable> ltables = getTableContainingCol(ingrid.getCol());
          for (ContainedTable containedTable : ltables) {
            if (containedTable.getModel().isRowInside(ingrid.getRow())) {
              PositionInGrid nIng = new PositionInGrid(
                ingrid.getRow() - containedTable.getModel().getFirstRow(),
                ingrid.getCol() - containedTable.getModel().getColFrom());
              Rectangle cellRect = containedTable.getCellRect(nIng.getRow(), nIng.getCol(), true);
              Rectangle viewRect = ((JViewport) containedTable.getParent()).getViewRect();
              int viewportPosY = viewRect.y;
              int cellPosY = cellRect.y;
              // The offset is negative when the part starts above the viewport top, for example
              // cell y 270 against view y 300 gives -30.
              decalY = cellPosY - viewportPosY;
            }
          }
        }
        decalsY.put(firstPartVisible, decalY);
      }

      if (parentPanel != null)
        parentPanel.doWaitCursor();

      if (imageEngine != null)
        imageEngine.clearRendererBuffer(ImageBufferEvent.structure_changed);
      // With data, the model is resized and reset, which stores and clears row splits before the
      // base reset; without it, only the model content is refreshed.
      if (withData) {
        model.refreshSize();
        reset();
      } else {
        model.refresh();
      }

      autoFitTables();
      // Listeners, renderers and viewport menus are reinstalled because the refresh may have
      // created new tables.
      positionneListenersAndRenderers();
      revalidate();

      if (getParent() != null)
        getParent().repaint();

      // A visible rectangle is restored on each new table whose model matches a saved identity.
      boolean hasMoved = false;
      for (ContainedTable table : getTables()) {
        for (Map.Entry<ModelIdentity, Rectangle> visuEntry : visu.entrySet()) {
          ModelIdentity id = visuEntry.getKey();
          if (table.getModel().matchesIdentity(id)) {
            table.scrollRectToVisible(visuEntry.getValue());
            hasMoved = true;
          }
        }
      }
      // When no table matched, or the layout is requested, each saved part is scrolled back to its
      // recorded offset instead.
      if (!hasMoved || withDataLayout)
        for (NC10nGraphElemType elem : decalsY.keySet()) {
          int decalY = decalsY.get(elem);
          scrollTo(elem, decalY);
        }

      if (parentPanel != null)
        parentPanel.noWaitCursor();

      NPreference myPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_PRE_GENERATE_LAYERS_THUMBNAILS);
      // When the thumbnail preference is on, images are created ahead of time for every element of
      // every part.
      if ((boolean) Boolean.valueOf(myPref.getValue().toString())) {
        Map<NLayer, NC10nGraphElemType[]> elems = operationModel.getParts();
        List<NC10nGraphElemType> toRender = new ArrayList<NC10nGraphElemType>();
        for (NLayer l : elems.keySet()) {
          toRender.addAll(Arrays.asList(elems.get(l)));
        }
        imageEngine.create(toRender, operationModel);
      }
    }catch (Exception e) {
      // Any exception during the refresh is logged and not rethrown.
      LOGGER.error(null, e);
    }
  }

  private boolean isThereSelectionOnOtherModel() {
    // Adds up the selected layers of every other layer manager registered with the unificateur and
    // reports whether any exist.
    List<LayerListenerManager> managers = layerListenerUnificateur.getOtherManagers(model.getLayerListenerManager());
    if (!managers.isEmpty()) {
      int count = 0;
      for (LayerListenerManager man : managers) {
        count += man.getSelectedLayer().size();
      }
      return count > 0;
    }
    return false;

  }

  public void refreshOtherModel() {
    List<LayerListenerManager> managers = layerListenerUnificateur.getOtherManagers(model.getLayerListenerManager());
    if (!managers.isEmpty())
      for (LayerListenerManager man : managers) {
        man.getToRefresh().repaint();
      }
  }

  public void clearOtherSelection() {
    List<LayerListenerManager> managers = layerListenerUnificateur.getOtherManagers(model.getLayerListenerManager());
    if (!managers.isEmpty())
      for (LayerListenerManager man : managers) {
        man.clearSelection();
      }
  }

    @Override
    public NC10nGraphElemType getValueAt(int row, int col) {
        return (NC10nGraphElemType) model.getValueAt(row, col);
    }

    // Selects every cell of the layer. When that leaves exactly one selected layer here, the
    // modify-active-layer preference is on and no other table has a selection, the layer also
    // becomes the active layer.
    public void selectLayer(NLayer nLayer) {
    LOGGER.info("[OperationModel : selectLayer] >> " + nLayer);
    this.model.setSelected(nLayer, true);
    if (model.getSelectedLayers() != null
      && model.getSelectedLayers().length == 1) {
      NPreference layerPref = NPreference.getPredefinedNPreference(
        R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_MODIFY_ACTIVE_LAYER);
      // modify active layer only if no layer selected in the other tables
      if ((Boolean)layerPref.getValue() && !isThereSelectionOnOtherModel()) {
        nLayer.setCurrent(operationModel.getNProject());
        layerListenerUnificateur.firerActiveLayerChanged(nLayer);
      }
    }
    setVisibleLayersAndRefresh();
    LOGGER.info("[OperationModel : selectLayer] << " + nLayer);
  }

  /**
   * Update the visibility of the layer primitives and repaint.
   */
  public void setVisibleLayersAndRefresh() {
    // Nothing is updated while the model has no class.
    if (operationModel.getNClass() != null) {
      model.getLayerListenerManager().updatePrimitiveVisibility();
      repaint();
    }
  }

  @Override
  public Dimension getImgSize(String tag) {
    if (tag.equals(HEADER_TAG))
      return imageSize;
    return defaultImageSize;
  }

  @Override
  public boolean useDefaultBackground() {
    return toolBar.isBackgroundSelected();
  }

  @Override
  public boolean isSelected(ContainedTable caller, int row, int col) {
    if (!getTables().isEmpty()) {
      RowColumnIntervalTableModel lModel = caller.getModel();
      int fromCol = lModel.getColFrom();
      int fromRow = lModel.getFirstRow();
      return model.isSelected(row + fromRow, col + fromCol);
    } else
      return false;
  }

  @Override
  public void resizeCells(int width, int height, String tag) {
    int w = width < 50 ? 50 : width;
    int h = height < 50 ? 50 : height;

    super.resizeCells(w, h, tag);
    boolean isDefault = tag.equals("DEFAULT");
    if (isDefault) {
      defaultImageSize.width = w;
      defaultImageSize.height = h - 25;
    } else {
      imageSize.width = w;
      imageSize.height = h - 25;
    }
    imageEngine.clearRendererBuffer(ImageBufferEvent.imageSizeChanged);
    updateImageDim(isDefault);
  }

  /**
   * Export the cells of the table as a PNG image.
   */
  public void exportImage() {
    // The image size uses imageSize for every cell with a 2-pixel gap between cells, for example 3
    // columns of 110 give 3*110 + 2*2 = 334 pixels. Each element is drawn at column c times (2 +
    // width) and at its rendered size, so a cell with width above 1 is passed to the engine with
    // its cell width.
    int nbRowHaut = model.getRowCount();
    int nbColLarge = model.getColumnCount();
    int cellSpacing = 2;
    BufferedImage img = new BufferedImage(
      (nbColLarge * imageSize.width) + ((nbColLarge - 1) * 2),
      (nbRowHaut * imageSize.height) + ((nbRowHaut - 1) * cellSpacing), BufferedImage.TYPE_INT_RGB);
    Graphics g = img.createGraphics();
    Color bg = Color.lightGray;
    g.setColor(bg);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    for (int r = 0; r < nbRowHaut; r++)
      for (int c = 0; c < nbColLarge; c++) {
        Object o = model.getValueAt(r, c);
        if (o != null) {
          NC10nGraphElemType elem = (NC10nGraphElemType) o;
          BufferedImage simg =
            imageEngine.getUncachedImage(elem.getLayer(), elem.getCellWidth(), imageSize);
          int decalX = c > 0 ? (c * (cellSpacing + imageSize.width)) : 0;
          int decalY = r > 0 ? (r * (cellSpacing + imageSize.height)) : 0;
          g.drawImage(simg, decalX, decalY, simg.getWidth(), simg.getHeight(), this);
        }
      }
    try {
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogType(JFileChooser.SAVE_DIALOG);
      chooser.setFileFilter(new FileFilter() {
        @Override
        public boolean accept(File f) {
          return f.getName().toLowerCase().endsWith(".png") || f.isDirectory();
        }

        @Override
        public String getDescription() {
          return "PNG " + getString("dic_lt_pictures");
        }
      });
      int answer = chooser.showOpenDialog(parentPanel);
      // Only an approved choice writes the file, in PNG format, to the chosen path as given; write
      // errors are logged at SEVERE level.
      if (answer == JFileChooser.APPROVE_OPTION) {
        File outPutFile = chooser.getSelectedFile();
        ImageIO.write(img, "png", outPutFile);
      }
    } catch (IOException ex) {
      java.util.logging.Logger.getLogger(JOperationTableContainer.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public JOperationTableModel getModel() {
    return model;
  }

  // --- POPUP MENU ---
  @Override
  protected ColHeaderPopup getColHeaderPopupMenu() {
    return new OperationColHeaderPopup(this);
  }

  @Override
  protected RowHeaderPopup getRowHeaderPopupMenu() {
    return new OperationRowHeaderPopup(this);
  }

  // Same leftward scan as getFirstElemOnLeft but over global model columns, with the same fallback
  // to 0.
  private int getFirstModelElemOnLeft(int row, int col) {
    for (int c = col - 1; c >= 0; c--) {
      NC10nGraphElemType previous = (NC10nGraphElemType) model.getValueAt(row, c);
      if (previous != null)
        return c;
    }
    return 0;
  }

  // Saves each row split keyed by the element in column 0 of the row that follows the division, so
  // the split can follow that part when rows move after a reset. A split after row 4 reads row 5;
  // if that cell is empty and row 3 holds a part, that part is stored with row 3 in dataRowDecal.
  // When there are no row splits the stored maps are left unchanged.
  private void storeDataRowDivisions() {
    if (!getRowSplit().isEmpty()) {
      dataRowSplitDivLocation.clear();
      dataRowDecal.clear();
      for (Integer row : getRowSplit().keySet()) {
        Integer i = getRowSplitDivLocation().get(row);
        boolean isBefore = getRowSplit().get(row);
        Integer usedRow = row;
        if (!isBefore)
          // isAfter
          usedRow++;
        NC10nGraphElemType nValue = (NC10nGraphElemType) getValueAt(usedRow, 0);
        if (nValue == null) {
          usedRow = getFirstElemAbove(getTableContainingCol(0).get(0), usedRow, 0);
          nValue = getValueAt(usedRow, 0);
          dataRowDecal.put(nValue, usedRow);
        }
        dataRowSplitDivLocation.put(nValue, i);
      }
    }
  }

  @Override
  public void reset() {
    // Splits must be stored before clearRowSplit empties the map they are read from.
    storeDataRowDivisions();
    clearRowSplit();
    super.reset();
  }

  @Override
  protected void resplit() {
    if (!getColumnSplit().isEmpty()) {
      for (Integer col : getColumnSplit().keySet()) {
        Integer i = getColumnSplitDivLocation().get(col);
        if (canBeColSplitted(col, getColumnSplit().get(col)))
          splitByColumn(
            col, getColumnSplit().get(col), i == null ? -1 : i, false);
      }
    }
    if (!dataRowSplitDivLocation.isEmpty()) {
      for (NC10nGraphElemType dataRow : dataRowSplitDivLocation.keySet()) {
        Integer i = dataRowSplitDivLocation.get(dataRow);
        PositionInGrid ingrid = model.getGraphElemPos(dataRow);
        if (dataRowDecal.containsKey(dataRow)) {
          if (ingrid != null)
            if (canBeRowSplitted(dataRowDecal.get(dataRow), true))
              splitByRow(dataRowDecal.get(dataRow), true, i, false);
        } else {
          if (ingrid != null)
            if (canBeRowSplitted(ingrid.getRow(), true))
              splitByRow(ingrid.getRow(), true, i, false);
        }
      }
    }
  }

  // Tells whether a global column is among the selected columns.
  private boolean selectionContainsCol(int col) {
    for (int c : getSelectedColumns())
      if (c == col)
        return true;
    return false;
  }


  /**
   * Order to remove all big image and merged cells, called by
   * {@link BackToOriginMenuItem}.
   */
  public void goBackToOriginalDivision() {
    // Drops every row and column split, including the stored row splits so resplit cannot bring
    // them back, then splits at column 2 and resets column widths from the current image sizes.
    clearRowSplit();
    clearColumnSplit();
    dataRowSplitDivLocation.clear();
    dataRowDecal.clear();
    releaseLock(true, true);
    splitByColumn(2, true, true);
    resetColumnWidth();
  }

  private void resetColumnWidth() {
    setPreferredColumnWidth(defaultImageSize.width, "DEFAULT");
    setPreferredColumnWidth(imageSize.width, HEADER_TAG);
    autoFitTables();
  }


  /**
   * Clear, release cell images and dispose renderer buffers.
   */
  public void clearStructure() {
    // Releases the base structures, the renderer's cached data and the image engine's structures.
    super.clearStructures();
    if (cellRenderer != null)
      cellRenderer.clearStructures();
    imageEngine.clearStructure();
  }
  @Override
  public void releaseLockAndClear() {
    // The stored row splits are cleared too so that a later resplit does not restore them.
    super.releaseLockAndClear();
    dataRowSplitDivLocation.clear();
    dataRowDecal.clear();
  }

  @Override
  public void fireTableStructureChanged() {
    // model is final but is assigned only after super(...) returns, so it can still be null when
    // this runs.
    if (model != null)
      model.fireTableStructureChanged();
    super.fireTableStructureChanged();
  }

  /**
   * The custom pop up menu for the operation table.
   */
  private static final class OperationColHeaderPopup extends ColHeaderPopup {

    OperationColHeaderPopup(TablesContainer tablesContainer) {
      super(tablesContainer);
    }

    @Override
    public JOperationTableContainer getTablesContainer() {
      return (JOperationTableContainer) super.getTablesContainer();
    }

    @Override
    public void prepare(MouseEvent e) {
      // The back-to-origin item is added after the base menu entries.
      super.prepare(e);
      add(new BackToOriginMenuItem(getTablesContainer()));
      getTablesContainer();
    }

    private void exportImageAction(final ActionEvent e) {
      getTablesContainer().exportImage();
    }
  }

  /**
   * The custom pop up menu for the operation table row header.
   */
  private static final class OperationRowHeaderPopup extends RowHeaderPopup {

    private OperationRowHeaderPopup(JOperationTableContainer tablesContainer) {
      super(tablesContainer);
    }

    @Override
    public JOperationTableContainer getTablesContainer() {
      return (JOperationTableContainer) super.getTablesContainer();
    }

    @Override
    public void prepare(MouseEvent e) {
      super.prepare(e);
      add(new BackToOriginMenuItem(getTablesContainer()));
    }
  }

  // Menu item labelled from the strings table that calls goBackToOriginalDivision on its
  // container.
  private static final class BackToOriginMenuItem extends StrMenuItem {
    private BackToOriginMenuItem(JOperationTableContainer container) {
      super(
        container.getString("dic_xm_dynamic_back_to_original_division"), null,
        ae -> container.goBackToOriginalDivision());
    }
  }

  // On a plain left press over an element, or over an empty cell covered by a wider element on its
  // left, it clears the selection in this model and in every other registered model, so the click
  // starts a new selection.
  private class ActiveLayerMouseListener implements MouseListener {

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
      if (!(e.isControlDown()) && !(SwingUtilities.isRightMouseButton(e))) {
        ContainedTable table = (ContainedTable) e.getSource();
        int r = table.rowAtPoint(e.getPoint());
        int c = table.columnAtPoint(e.getPoint());
        NC10nGraphElemType elem = (NC10nGraphElemType) table.getModel().getValueAt(r, c);
        if (elem == null) {
          int col = getFirstElemOnLeft(table, r, c);
          NC10nGraphElemType previous = (NC10nGraphElemType) table.getModel().getValueAt(r, col);
          if (previous != null)
            if (previous.getCellWidth() >= (c - col) + 1)
              elem = previous;
        }
        if (elem != null) {
          model.unSelectAll();
          clearOtherSelection();
        }
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
  }

  /**
   * Selection listener toggling the selection of the layers in the selected cells.
   */
  private class CustomSelectionListener implements ListSelectionListener {

    /**
     * Anchor cell of the current gesture, in the table's local coordinates; both are -1 between
     * gestures.
     */
    private int firstC = -1;
    private int firstR = -1;
    /**
     * Flips on each processed event so every second event is skipped, since a click can fire both
     * the row and the column selection model.
     */
    private boolean boomerang = false;

    @Override
    public void valueChanged(ListSelectionEvent e) {
      // Events still adjusting are ignored, so a drag is handled once when it ends.
      if (e != null && !e.getValueIsAdjusting()) {
        refreshOtherModel();
        DefaultListSelectionModel selectionModel = ((DefaultListSelectionModel) e.getSource());
        // Events from selection models that belong to no known table are ignored.
        ContainedTable maTable = (ContainedTable) getSelectionModels().get(selectionModel);
        if (maTable == null)
          return;
        if (boomerang) {
          boomerang = false;
          return;
        }
        boomerang = true;
        if (firstR < 0) {
          firstR = maTable.getSelectedRow();
          firstC = maTable.getSelectedColumn();
        }
        if (firstR >= 0) {
          // The anchor decides the direction: if its cell is already selected every touched cell
          // is unselected, otherwise every touched cell is selected.
          boolean select = !isSelected(maTable, firstR, firstC);
          int[] rs = getSelectedRows();
          if (rs != null) {
            int[] cs = getSelectedColumns();
            for (int c = 0; c < cs.length; c++)
              for (int r = 0; r < rs.length; r++) {
                int selectedCol = cs[c];
                NC10nGraphElemType elem = (NC10nGraphElemType) model.getValueAt(rs[r], selectedCol);
                NC10nGraphElemType elemOnLeft = null;
                int index = 0;
                // An empty cell is covered by the nearest element on its left when that element's
                // column plus its cell width is past the cell. For example, an element of width 3
                // at column 2 covers columns 3 and 4, since 2+3 > 4.
                if (cs[c] > 0)
                  if (elem == null) {
                    int fistElemOnLeftIndex = getFirstModelElemOnLeft(rs[r], cs[c]);
                    NC10nGraphElemType elemOnLeftC =
                      (NC10nGraphElemType) model.getValueAt(rs[r], fistElemOnLeftIndex);
                    if (elemOnLeftC != null)
                      if (fistElemOnLeftIndex + elemOnLeftC.getCellWidth() > cs[c]) {
                        index = getFirstModelElemOnLeft(rs[r], cs[c]);
                        elemOnLeft = (NC10nGraphElemType) model.getValueAt(rs[r], index);
                      }
                  }
                boolean isSkipped = elemOnLeft != null;
                // The redirect is skipped when the element's own column is also selected, since
                // that column's cell toggles it already. The direction is taken again from the
                // element's own cell.
                if (isSkipped && !selectionContainsCol(index)) {
                  selectedCol = index;
                  elem = elemOnLeft;
                  select = !isSelected(maTable, rs[r], selectedCol);
                }
                if (elem != null) {
                  model.setSelected(rs[r], selectedCol, select);
                  // The cells of the previous current layer are repainted so that its old marker
                  // disappears.
                  NLayer oldLayer = operationModel.getNProject().getCurrentLayer();
                  PositionInGrid[] positionsOfOldLayer = model.getPositionsOfLayer(oldLayer);
                  if (positionsOfOldLayer != null) {
                    for (PositionInGrid ingrid : positionsOfOldLayer)
                      model.fireTableCellUpdated(ingrid.getRow(), ingrid.getCol());
                  }
                  // only one layer is selected, so update active layer
                  int selectedLayers = 0;
                  if (model.getSelectedLayers() != null)
                    selectedLayers += model.getSelectedLayers().length;
                  // A selection in any other table counts as one more layer, so the active layer
                  // changes only when this is the single selection overall and a cell is being
                  // selected.
                  if (isThereSelectionOnOtherModel())
                    selectedLayers++;
                  if (selectedLayers == 1) {
                    NPreference layerPref = NPreference.getPredefinedNPreference(
                      R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_MODIFY_ACTIVE_LAYER);
                    if ((Boolean)layerPref.getValue() && select)
                      elem.getLayer().setCurrent(operationModel.getNProject());
                  }
                  model.fireTableCellUpdated(rs[r], selectedCol);
                }
              }
          }

          // The table selection is cleared once applied, leaving the model's selection as what is
          // drawn; curR and curC take the anchor in global coordinates and the anchor is reset for
          // the next gesture.
          clearSelection();
          curR = firstR + maTable.getModel().getFirstRow();
          curC = firstC + maTable.getModel().getColFrom();
          firstR = -1;
          firstC = -1;
        }
        // update the visible layers :
        setVisibleLayersAndRefresh();
        repaint();
      }
    }
  }

}
