/*
 * Shows a grid of layers split across several ContainedTable pieces managed by the TablesContainer
 * base, with each non-empty cell drawn as a thumbnail through a lazily built renderer component
 * and a Layer2dImageEngine. The LayerCategTableModel holds the real selection, not Swing: one
 * shared CustomSelectionListener receives the row and column selection events of every table,
 * toggles the matching model cells, then clears the Swing selection. Mouse, header and key
 * listeners also change the model selection and the current layer, while curR and curC keep the
 * last grid cell used. Resizing rows, columns or cells rewrites the shared imageSize, empties the
 * thumbnail buffer and hands the size to the user configuration. Sibling models reached through
 * the LayerListenerUnificateur are repainted, counted or cleared so their selections combine with
 * this one.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.R2PredefinedNPreferences;
import com.solsadex.junon.swing.common.Layer2DOptionsPopupMenu;
import com.solsadex.junon.swing.common.LayerCommonParentPanel;
import com.solsadex.junon.swing.common.LayerListenerManager;
import com.solsadex.junon.swing.common.LayerListenerUnificateur;
import com.solsadex.junon.swing.common.TimerContainerIF;
import com.solsadex.junon.swing.layer.LayerImagePropertiesProviderIF;
import com.solsadex.junon.swing.operation.C10GraphElemTypeRendererComponent;
import com.solsadex.junon.swing.operation.CommonC10NPopupMenu;
import com.solsadex.junon.swing.operation.ContainedTable;
import com.solsadex.junon.swing.operation.ModelIdentity;
import com.solsadex.junon.swing.operation.OperationModel;
import com.solsadex.junon.swing.operation.OperationUserConfiguration;
import com.solsadex.junon.swing.operation.PositionInGrid;
import com.solsadex.junon.swing.operation.RowColumnIntervalTableModel;
import com.solsadex.junon.swing.operation.RowTableModel;
import com.solsadex.junon.swing.operation.TableSelectionModelIF;
import com.solsadex.junon.swing.operation.TablesContainer;
import com.solsadex.util.swing.table.RowHeaderMultiTableResizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class JLayerCategTableContainer extends TablesContainer implements LayerImagePropertiesProviderIF, TableSelectionModelIF {


	/*
	 *****************************************************************************************************************************
	 * Internal classes. 
	 *****************************************************************************************************************************
	 */

	private class NLayerTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * The selected flag from Swing is replaced by the model's selection for the same cell,
		 * because the listener clears the Swing selection after each change. Empty cells return
		 * the plain label with no icon; other cells return the single shared renderComponent,
		 * which gets both the Swing flag and the model flag.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			ContainedTable cTable = (ContainedTable) table;
			// isSelected adds the caller table's first row and first column to the local indices,
			// so this reads the grid-wide selection.
			boolean localIsSelected = JLayerCategTableContainer.this.isSelected(cTable,row, column);

			NLayer layer = (NLayer) value;

			JLabel comp = (JLabel) super.getTableCellRendererComponent(cTable, value, localIsSelected, hasFocus, row, column);
			if (value == null ) {
				comp.setIcon(null);
				return comp;
			}

			// composant de rendu cree a la premiere utilisation
			if (JLayerCategTableContainer.this.renderComponent == null) {
				// Built on the first non-empty cell and reused by every table; clearStructure sets
				// it back to null so the next paint builds a fresh one.
				JLayerCategTableContainer.this.renderComponent = new C10GraphElemTypeRendererComponent(imageEngine, operationModel.getNClass(), operationModel);
			}
			JLayerCategTableContainer.this.renderComponent.setValue(comp, cTable, layer, 1, isSelected, localIsSelected, null, row, column);
			return JLayerCategTableContainer.this.renderComponent;
		}
	}

	/**
	 * A single instance is shared by all tables (see getSelectionListener) and registered on both
	 * the row and the column selection model of each, so its pending-cell fields span all tables.
	 */
	private class CustomSelectionListener implements ListSelectionListener {

		/**
		 * firstR and firstC hold the table-local cell where the current gesture started; -1 means
		 * no gesture is pending.
		 */
		private int firstC = -1;
		private int firstR = -1;
		/**
		 * Raised before this listener clears the Swing selection, so that the echo of its own
		 * change is not treated as a user selection.
		 */
		private boolean boomerang=false;

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Adjusting events are skipped, so a drag toggles cells once, when the mouse is
			// released.
			if (e == null || e.getValueIsAdjusting()) {
				return;
			}

			// refresh des autres modeles
			refreshOtherModel();

			DefaultListSelectionModel selectionModel =  (DefaultListSelectionModel) e.getSource();
			// Maps the selection model back to its table; an event from a model that is not in the
			// map stops here, after the other models were already repainted.
			ContainedTable maTable = (ContainedTable) getSelectionModels().get(selectionModel);
			if (maTable == null) {
				return;
			}

			// pour eviter la boucle dans le valueChanged
			if (boomerang) {
				// The next non-adjusting event after a handled one is ignored once and lowers the
				// flag again.
				boomerang=false;
				return;
			}
			boomerang=true; 

			// on memorise les cellules selectionnees dans la table
			if (firstR <0) {
				// Only the first cell of a gesture is recorded; later events keep it until it is
				// reset below.
				firstR = maTable.getSelectedRow();				
				firstC = maTable.getSelectedColumn();
			}

			if (!e.getValueIsAdjusting() && firstR >= 0) {
				// Every cell in the Swing selection is moved in the same direction, the opposite
				// of the first cell's model state: if the first cell was already selected, the
				// whole range is deselected.
				boolean select = ! isSelected(maTable,firstR, firstC);
				int[] rs = getSelectedRows();
				if (rs != null) {
					int[] cs = getSelectedColumns();
					for (int c = 0 ; c < cs.length ; c++) {
						for (int r = 0 ; r < rs.length ; r++) {
							int selectedCol = cs[c];
							// Empty cells in the selected rectangle are skipped and keep their
							// state.
							NLayer elem = (NLayer) model.getValueAt(rs[r], selectedCol);
							if (elem != null) {								
								model.setSelected(rs[r], selectedCol, select);
								// The previous current layer's cell is repainted, so its marker is
								// redrawn if the current layer changes below.
								NLayer oldLayer = operationModel.getNProject().getCurrentLayer();
								PositionInGrid positionsOfOldLayer = model.getPositionOfLayer(oldLayer);
								if (positionsOfOldLayer != null)
								{
									model.fireTableCellUpdated(positionsOfOldLayer.getRow(),positionsOfOldLayer.getCol());
								}

								// Counts this model's selected layers and adds one if any other
								// model holds a selection. Example: one layer here and none
								// elsewhere gives 1, so the layer just selected becomes current;
								// with another model's selection the count is 2 and the current
								// layer stays.
								int selectedLayers = 0;
								if (model.getSelectedLayers() != null )
								{
									selectedLayers += model.getSelectedLayers().length;
								}
								if (isThereSelectionOnOtherModel()) {
									selectedLayers += 1;
								}
								if (selectedLayers == 1)
								{
									NPreference layerPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_MODIFY_ACTIVE_LAYER);
									// The unboxing cast expects the preference value to be a
									// Boolean.
									boolean b = (boolean)layerPref.getValue();
									if (b) {
										if (select)
										{
											elem.setCurrent(operationModel.getNProject());
										}
									}
								}
								model.fireTableCellUpdated(rs[r],selectedCol);
							}
						}
					}
				}
				// The Swing selection is emptied because the model alone now holds the selection;
				// this is the change the boomerang flag absorbs.
				clearSelection();
				// Converts the local start cell to grid coordinates for the arrow keys. Example:
				// local row 2 in a table whose first row is 10 gives curR 12.
				curR = firstR + maTable.getModel().getFirstRow();
				curC = firstC + maTable.getModel().getColFrom();
				firstC = -1;
				firstR = -1; 

			}
			// Runs even when no start cell was found, so visibility follows any model change.
			setVisibleLayersAndRefresh();
			JLayerCategTableContainer.this.repaint();
		}
	}

	/**
	 * A plain left press on a non-empty cell empties the selection of this model and of every
	 * other model, so the click starts a fresh selection. Control or right-button presses keep the
	 * current selection.
	 */
	private final class ActiveLayerMouseListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			if (!e.isControlDown()  && !SwingUtilities.isRightMouseButton(e) ) {
				ContainedTable table = (ContainedTable) e.getSource();
				int r = table.rowAtPoint(e.getPoint());
				int c = table.columnAtPoint(e.getPoint());
				// Reads the table's own model with table-local indices.
				NLayer elem = (NLayer) table.getModel().getValueAt(r, c);
				if (elem != null) { // si le clic c'est passé sur une cellule
					model.unSelectAll(); // on enleve tous les selecteds
					clearOtherSelection();
				}
			}
		}
	}

	/**
	 * Row-header renderer, installed only in Row orientation: it colours each header with the
	 * material contour colour of the layer in column 0 of that grid row and sets the material name
	 * as tooltip, or "-0-" when there is none.
	 */
	private class TableHeaderRenderer extends DefaultTableCellRenderer {
		/**
		 * The renderer reuses one label, so its original background is saved the first time it is
		 * recoloured and restored for rows whose column 0 is empty.
		 */
		private Color firstColor;
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			RowTableModel model = (RowTableModel) table.getModel();
			// The header row is made a grid row by adding the header model's minimum row.
			NLayer part = (NLayer) JLayerCategTableContainer.this.model.getValueAt(row+model.getMinRow(),0);
			JLabel label = (JLabel) c;
			if (part != null) {
				if (operationModel.isAPart(part)) {
					Color color = JunonTabCouchesImpl.getInstance().getMatiereContourColor(operationModel.getNProject(), part);
					if (firstColor == null) {
						firstColor = label.getBackground();
					}
					if (color != null ) {
						label.setBackground(color);
					}
					String k = JunonTabCouchesImpl.getInstance().getMatiere(operationModel.getNProject(), part); 
					if (k == null || k.isBlank())
					{
						k = "-0-";
					}
					label.setToolTipText(k);
				}
				else {
					// si c'est un calqueType
					NLayer partOfCurrentLayer = (NLayer) JLayerCategTableContainer.this.model.getValueAt(row+model.getMinRow()-1,0);
					Color color = JunonTabCouchesImpl.getInstance().getMatiereContourColor(operationModel.getNProject(), partOfCurrentLayer);
					if (firstColor == null) {
						firstColor = label.getBackground();
					}
					if (color != null ) {
						label.setBackground(color);
					}
					String k = JunonTabCouchesImpl.getInstance().getMatiere(operationModel.getNProject(), partOfCurrentLayer); 
					if (k == null || k.isBlank())
					{
						k = "-0-";
					}
					label.setToolTipText(k);
				}
			}
			else {
				if (firstColor != null) {
					label.setBackground(firstColor);
				}
			}
			return c;
		}
	}





	/*
	 *****************************************************************************************************************************
	 * Fields. 
	 *****************************************************************************************************************************
	 */

	private final LayerCommonParentPanel parentFrame; 
	/**
	 * Collaborator passed to the popup menu opened on layer cells.
	 */
	private final CommonC10NPopupMenu.RefreshableParentIF refresher;
	private final Layer2dMainFrameIF mainFrame;
	//
	private final OperationModel operationModel;
	/**
	 * Grid-wide model shared by all tables; it holds the selection, the values and the position of
	 * each layer.
	 */
	private final LayerCategTableModel model;
	//
	private C10GraphElemTypeRendererComponent renderComponent;
	private final Layer2dImageEngine imageEngine;
	/**
	 * Live thumbnail size: the 110x110 start value is replaced from the stored configuration in
	 * the constructor, then changed by each resize. getImgSize returns this same object, so
	 * readers see later changes.
	 */
	private final Dimension imageSize = new Dimension(110, 110);
	/**
	 * Created once by getSelectionListener.
	 */
	private CustomSelectionListener tableSelectionListener;
	private final LayerListenerUnificateur layerListenerUnificateur;
	private final ActiveLayerMouseListener activeLayerMouseListener = new ActiveLayerMouseListener();
	private NLayerTableCellRenderer cellRenderer;
	/**
	 * False during construction, so tableStructureChanged triggers no refresh until init has run.
	 */
	private boolean isInitialized;
	private final OperationUserConfiguration operationUserConfiguration;
	/**
	 * keyListener and headerMouseListener are created once and reused on every call to
	 * positionneListenersAndRenderers.
	 */
	private KeyListener keyListener;
	private MouseListener headerMouseListener;
	/**
	 * curC and curR are the last grid cell touched by selection or right-click; -1 means none. The
	 * arrow keys start from them.
	 */
	private int curC = -1;
	private int curR = -1;


	/*
	 *****************************************************************************************************************************
	 * Constructors. 
	 *****************************************************************************************************************************
	 */

	/**
	 * Constructeur.
	 * @param parentFrame parent
	 */
	public JLayerCategTableContainer(final LayerCommonParentPanel parentFrame, 
			final CommonC10NPopupMenu.RefreshableParentIF refresher, 
			final Layer2dMainFrameIF mainFrame, 
			final OperationModel operationModel, 
			final OperationUserConfiguration operationUserConfiguration, 
			final LayerListenerUnificateur layerListenerUnificateur, 
			final TimerContainerIF timerContainer) {
		// The order matters: the image engine and the stored image size are set before the model,
		// and init sizes rows and columns from imageSize.
		super(parentFrame.getStrings(), timerContainer);
		this.refresher = refresher;
		this.operationUserConfiguration = operationUserConfiguration;
		this.parentFrame = parentFrame;
		this.layerListenerUnificateur =layerListenerUnificateur;
		this.mainFrame = mainFrame;
		this.operationModel = operationModel;
		imageEngine = new Layer2dImageEngine(this,operationModel.getNClass());
		// Copies the stored size into the existing field rather than replacing it.
		imageSize.setSize(getStoredImageDim());
		model = new LayerCategTableModel(this, operationModel, mainFrame, layerListenerUnificateur);
		setModel(model);
		init();
	}


	/*
	 *****************************************************************************************************************************
	 * private methods. 
	 *****************************************************************************************************************************
	 */

	private Dimension getStoredImageDim() {
		// The configuration is reloaded before it is read, so the size saved by an earlier
		// updateImageDim is picked up.
		operationUserConfiguration.load();
		return operationUserConfiguration.getCategImageSize();
	}


	private void init() {
		cellRenderer = new NLayerTableCellRenderer();
		positionneListenersAndRenderers(); 
		// Rows get 25 pixels more than the thumbnail. Example: a 110-pixel image gives 135-pixel
		// rows, the same offset the row-resize listener subtracts.
		setRowHeight(imageSize.height+25);
		// Column widths are kept between 50 and 1920 pixels.
		setColumnBoundWidth(50,1920); 
		setPreferredColumnWidth(imageSize.width, "DEFAULT");
		setPreferredSize(new Dimension(800,600));
		autoFitTables();
		isInitialized = true;
	}


	public LayerCategTableModel getModel() {
		return model;
	}



	public OperationModel getOperationModel() {
		return operationModel;
	}



	/**
	 * Adds the layer to the selection without clearing others. It becomes current only when it is
	 * the single selected layer here, the preference allows it and no other model has a selection.
	 */
	public void selectLayer(NLayer nLayer) {
		model.setSelected(nLayer, true);
		// check si un seul truc sélectionné => prendre active 
		if (model.getSelectedLayers() != null && model.getSelectedLayers().length == 1)
		{
			NPreference layerPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_MODIFY_ACTIVE_LAYER);
			boolean b = (boolean)layerPref.getValue();
			if (b) {
				if (!isThereSelectionOnOtherModel()) {
					nLayer.setCurrent(operationModel.getNProject());
				}
			}
		}
		setVisibleLayersAndRefresh();
	}


	@Override
	protected void tableStructureChanged() {
		// Ignored during construction; afterwards the structure is rebuilt without reloading data.
		if (isInitialized) {
			refreshAll(false);
		}
	}


	@Override 
	public Dimension getImgSize(String tag) {
		// The tag is ignored: every caller gets the same live dimension.
		return imageSize;
	}


	/**
	 * Saves each table's visible rectangle by model identity, rebuilds thumbnails, model data and
	 * table layout, then scrolls each new table whose model matches a saved identity back to that
	 * rectangle. With withData the operation model is also refreshed and reset is called.
	 */
	public void refreshAll(boolean withData) {
		// visu des emplacements
		Map<ModelIdentity, Rectangle> visu = new HashMap<>();
		getTables().forEach(table -> {
			visu.put(table.getModel().getIdentity(), table.getVisibleRect());
		});
		if (imageEngine != null) {
			// Cached thumbnails are dropped and the vignettes prepared again before the model
			// refresh.
			imageEngine.clearRendererBuffer(ImageBufferEvent.structure_changed);
			JunonTabCouchesImpl.getInstance().prepareVignettes(operationModel.getNProject());			
		}
		if (withData) {
			operationModel.refresh();
			model.refresh();
			reset();
		} else {
			model.refresh();
		}
		autoFitTables(); 
		// Runs after autoFitTables, so the mouse listener, the default renderer and the header
		// renderer are set again once the tables are re-laid out.
		positionneListenersAndRenderers();
		revalidate();
		if (getParent() != null) {
			getParent().repaint();
		}
		// on les met aux memes positions
		getTables().forEach(table -> {
			visu.entrySet().forEach(visuEntry -> {
				ModelIdentity id = visuEntry.getKey();
				if (table.getModel().matchesIdentity(id)) {
					table.scrollRectToVisible(visuEntry.getValue());
				}
			});
		});
	}


	/**
	 * row and col are grid coordinates. The whole row or column is selected depending on the
	 * model's orientation, and the control flag is passed through to the model.
	 */
	private void doubleClickActionPerformed(int row, int col, boolean isCtrlDown) {
		if (getModel().getAlign() == LayerCategTableModel.Orientation.Row)
		{
			getModel().selectRow(row, isCtrlDown);
		}
		else {
			getModel().selectCol(col, isCtrlDown);
		}
		setVisibleLayersAndRefresh();

	}

	private void positionneListenersAndRenderers() {
		// le listener de tableau
		setMouseListener(new MouseAdapter() {

			// A popup over a layer opens the layer menu for it; over an empty cell it opens the
			// general 2D options menu.
			private void showPopupIfTriggered(MouseEvent e) {
				ContainedTable table = (ContainedTable)e.getSource();
				int r = table.rowAtPoint(e.getPoint());
				int c = table.columnAtPoint(e.getPoint());
				NLayer layer = (NLayer) table.getModel().getValueAt(r, c);
				if (layer != null) {
					launchPopupMenu(layer,e);
				}
				else {
					Layer2DOptionsPopupMenu.launchNewInstance(parentFrame.getToolBarAction(), mainFrame, e.getComponent(), e);
				}
			}

			private void launchPopupMenu(NLayer selectedLayer, MouseEvent e) {
				CategTableLayerPopupMenu renamePopupMenu = new CategTableLayerPopupMenu(parentFrame,refresher,JLayerCategTableContainer.this,operationModel);
				renamePopupMenu.prepare(selectedLayer);		
				renamePopupMenu.show(e.getComponent(),e.getX(), e.getY());
			}

			@Override 
			public void mousePressed(MouseEvent e) {
				// Popups are checked on both press and release, because the popup trigger comes on
				// different events on different platforms.
				if (e.isPopupTrigger()) {
					showPopupIfTriggered(e);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					ContainedTable table = (ContainedTable)e.getSource();
					int r = table.rowAtPoint(e.getPoint());
					int c = table.columnAtPoint(e.getPoint());
					// Local cell indices are converted to grid coordinates before the row or
					// column is selected.
					doubleClickActionPerformed(r+table.getModel().getFirstRow(),c+table.getModel().getColFrom(),e.isControlDown());		
				}
			}

			// Acts only for the right button: it records the cell as curR/curC, adds it to the
			// selection if needed without clearing others, and makes it current in the main
			// project of the NClass.
			public void changeActiveLayer(MouseEvent e)
			{
				if ( SwingUtilities.isRightMouseButton(e) ) {
					ContainedTable table = (ContainedTable)e.getSource();
					int r = table.rowAtPoint(e.getPoint());
					int c = table.columnAtPoint(e.getPoint());
					curR = r+table.getModel().getFirstRow();
					curC = c+table.getModel().getColFrom();
					NLayer elem = (NLayer) table.getModel().getValueAt(r, c);
					if (elem != null) { // si le clic c'est passé sur une cellule
						if (!model.isSelected(curR,curC))
						{
							model.setSelected(curR, curC, true);
						}
						elem.setCurrent(operationModel.getNClass().getMainProject());
						repaint();
					}
				}
			}


			@Override 
			public void mouseReleased(MouseEvent e) {

				// A release with control held goes to changeActiveLayer, which does nothing for
				// the left button, and then repaints the whole parent.
				if (e.isControlDown()) {
					changeActiveLayer(e);
					parentFrame.repaintAll();
				}
				else {
					// on recupere la selection faite dans la table
					if (SwingUtilities.isRightMouseButton(e) ) { 
						// uniquement dans le cas du clic droit
						Point p = e.getPoint();
						ContainedTable maTable = (ContainedTable)e.getSource();
						int rowNumber = maTable.rowAtPoint(p)+maTable.getModel().getFirstRow();
						int colNumber = maTable.columnAtPoint(p)+maTable.getModel().getColFrom();

						// A right-click on an unselected non-empty cell replaces the selection
						// with that cell, makes it current and records it in curR/curC; a
						// right-click on a selected cell leaves the selection as it is.
						if (!model.isSelected(rowNumber,colNumber))
						{
							NLayer selectedLayer = getValueAt(rowNumber,colNumber);
							// si la cellule selectionnee était deja selected, on change pas la selection
							// (pour permettre d'utiliser des commandes directes style rename/delete/duplicate
							if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() && selectedLayer != null ) {
								model.unSelectAll(); // on enleve tous les selecteds (pour que le resultat de la selection soit toujours la seule case actuelle)
							}
							if ((selectedLayer != null)) {				
								model.setSelected(rowNumber, colNumber, true);
								selectedLayer.setCurrent(operationModel.getNProject());
								model.fireTableCellUpdated(rowNumber,colNumber);
								curR = rowNumber;
								curC = colNumber;
								setVisibleLayersAndRefresh();
								repaint();
							}
						}
					}
					if (e.isPopupTrigger()) {
						showPopupIfTriggered(e);
					}
				}
			}
		});

		// Every column uses the layer renderer, since the column class is Object.
		setDefaultRenderer(Object.class, cellRenderer); 

		// un drawer specifique en entete
		if (getModel().getAlign() == LayerCategTableModel.Orientation.Row ) 
		{
			// In Row orientation the row header shows the material colours.
			getTableHeader().setDefaultRenderer(Object.class,new TableHeaderRenderer());
		}

		if (headerMouseListener == null) {
			headerMouseListener = new MouseAdapter()  {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 1) {
						JTable table = (JTable) e.getSource();
						int r = table.rowAtPoint(e.getPoint());
						model.selectRow(r, e.isControlDown()); // en simple clic on change le mode de selection de la ligne donnee
						setVisibleLayersAndRefresh();
					}
				}

			};
		}
		// Removing before adding keeps the one header listener attached once, however often this
		// method runs.
		getTableHeader().removeMouseListener(headerMouseListener);
		getTableHeader().addMouseListener(headerMouseListener);

		// Arrow keys look at the neighbouring grid cell of curR/curC and, if it holds a layer,
		// empty the model selection; curR/curC are not moved here. Example: curR 3 with DOWN
		// checks row 4. Control+A selects every cell and consumes the event.
		if (keyListener == null) {
			keyListener = new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					int decalR;
					int decalC;
					if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)
					{
						decalR = 0; decalC = 0;
						switch  (e.getKeyCode()) {
						case (KeyEvent.VK_LEFT) :   decalC = -1;   break;
						case (KeyEvent.VK_RIGHT) :   decalC = +1;   break;
						case (KeyEvent.VK_UP) :   decalR = -1;   break;
						case (KeyEvent.VK_DOWN) :   decalR = +1;   break;
						}
						NLayer elem = getValueAt(curR+decalR,curC+decalC);
						if (elem != null) {
							model.unSelectAll(); // on enleve tous les selecteds
						}
					}

					else
					{
						if (e.getKeyCode() == KeyEvent.VK_A && e.isControlDown()) {
							model.selectAll();
							setVisibleLayersAndRefresh();
							e.consume();
						}
					}
				}
			};
		}
		addKeyListener(keyListener);

	}




	@Override 
	public NLayer getValueAt(int row, int col) {
		return (NLayer) model.getValueAt(row, col);
	}


	public LayerCommonParentPanel getParentFrame() {
		return parentFrame;
	}


	@Override
	public boolean useDefaultBackground() {
		// Tells the base container not to use its default background.
		return false;
	}


	@Override
	public ContainedTable getNewTable(int colFrom, int colTo, int rowFrom, int rowTo) {
		// Every new table gets the shared selection listener on both its row and column selection
		// models, the active-layer mouse listener, a column-resize action and a header click
		// listener.
		ContainedTable superTable = super.getNewTable(colFrom, colTo, rowFrom, rowTo);
		superTable.getSelectionModel().addListSelectionListener(getSelectionListener());
		superTable.getColumnModel().getSelectionModel().addListSelectionListener(getSelectionListener());
		superTable.addMouseListener(activeLayerMouseListener);
		superTable.addActionListener(e -> {
			// The column just resized sets the new column width and thumbnail size.
			impactResize(superTable.getLastModifiedColumn());
			repaint();
		});
		// ajout du listener sur l'entete
		superTable.getTableHeader().addMouseListener(new MouseAdapter()  {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 1) {
					JTableHeader table = (JTableHeader) e.getSource();
					int c = table.columnAtPoint(e.getPoint());
					// Header column indices are made grid-wide by adding the table's first column.
					model.selectCol(c+superTable.getModel().getColFrom(), e.isControlDown()); // en simple clic on change le mode de selection de la colonne donnee
					setVisibleLayersAndRefresh();
				}
			}

		});
		// en alignement par colonne, l'entete affiche la matiere de la piece
		if (getModel().getAlign() == LayerCategTableModel.Orientation.Column && superTable.getTableHeader() != null) {
			// In Column orientation each column header shows the material name of the layer in row
			// 0, centred and coloured with its contour colour; for a layer that is not a part, the
			// column to its left is used.
			superTable.getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {
				@Override public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					NLayer l = (NLayer) table.getValueAt(0, column);
					if (operationModel.isAPart(l)) {
						Color color = JunonTabCouchesImpl.getInstance().getMatiereContourColor(operationModel.getNProject(), l);
						c.setBackground(color);
						String k = JunonTabCouchesImpl.getInstance().getMatiere(operationModel.getNProject(), l); 
						if (k == null || k.isBlank())
						{
							k = "-0-";
						}
						((JLabel)c).setText(k);
						((JLabel)c).setHorizontalAlignment(JLabel.CENTER);
					} else {
						NLayer layerOf = (NLayer) table.getValueAt(0, column-1);
						Color color = JunonTabCouchesImpl.getInstance().getMatiereContourColor(operationModel.getNProject(), layerOf);
						c.setBackground(color);
						String k = JunonTabCouchesImpl.getInstance().getMatiere(operationModel.getNProject(), layerOf); 
						if (k == null || k.isBlank())
						{
							k = "-0-";
						}
						((JLabel)c).setText(k);
						((JLabel)c).setHorizontalAlignment(JLabel.CENTER);
					}
					return c;
				}
			});
		}

		return superTable;
	}

	@Override
	protected void addRowListeners(ContainedTable table) {
		((RowHeaderMultiTableResizer) getRowHeaderResizers().get(table)).addRowIsResizedListener(newHeight -> {
			// The image height follows the row height minus the same 25 pixels used in init.
			// Example: a row dragged to 200 gives a 175-pixel thumbnail.
			imageSize.height = newHeight-25;
			imageEngine.clearRendererBuffer(ImageBufferEvent.imageSizeChanged);
			updateImageDim();
		});
	}


	@Override
	public void resizeCells(int width, int height, String tag) {
		// Cells are capped at 1920 by 1080, then the thumbnail is the cell minus 8 in width and 24
		// in height. Example: a request of 2000 by 300 gives cells of 1920 by 300 and images of
		// 1912 by 276.
		int usedHeight = height;
		int usedWidth = width;
		if (height > 1080D)
		{
			usedHeight = 1080;
		}
		if (width > 1920D)
		{
			usedWidth = 1920;
		}
		super.resizeCells(usedWidth,usedHeight,tag);
		imageSize.height =  usedHeight-24;
		imageSize.width =usedWidth-8;
		imageEngine.clearRendererBuffer(ImageBufferEvent.imageSizeChanged);
		updateImageDim();
	}


	private void impactResize(TableColumn column) {
		// Width and row height are floored at 50, and the image height is the row height minus 20.
		// Example: a 30-pixel column with 135-pixel rows gives a 50-wide image 115 high.
		int w =  (column.getWidth() < 50 ? 50 : column.getWidth());
		int h =  (getRowHeight()< 50 ? 50 : getRowHeight());
		setPreferredColumnWidth(w,"DEFAULT");
		imageSize.width = w;
		imageSize.height = h - 20;
		imageEngine.clearRendererBuffer(ImageBufferEvent.imageSizeChanged);
		updateImageDim();
	}


	private void updateImageDim() {
		// Hands the live size to the configuration, the same source getStoredImageDim reads.
		operationUserConfiguration.setCategImageSize(imageSize);
	}


	private CustomSelectionListener getSelectionListener() {
		// One instance for all tables, so the boomerang flag and the pending start cell are
		// shared.
		if (tableSelectionListener == null) {
			tableSelectionListener = new CustomSelectionListener();
		}
		return tableSelectionListener;
	}


	@Override
	public boolean isSelected(ContainedTable caller, int row, int col) {
		// Converts the caller's local indices to grid ones with its first row and first column;
		// returns false while there are no tables.
		if (!getTables().isEmpty()) {
			RowColumnIntervalTableModel lModel = (RowColumnIntervalTableModel) caller.getModel();
			int fromCol = lModel.getColFrom();
			int fromRow = lModel.getFirstRow();
			return model.isSelected(row+fromRow, col+fromCol);
		}
		return false;
	}


	public void refreshOtherModel() {
		// repaint des composants des autres modeles
		List<LayerListenerManager> l = layerListenerUnificateur.getOtherManagers(model.getLayerListenerManager());
		if (!l.isEmpty()) { // si la liste n'est pas vide
			l.stream().map(s -> s.getToRefresh()).forEach(f -> f.repaint());
		}
	}
	
	// met a jour la visibilite des primitives et redessine
	public void setVisibleLayersAndRefresh() {
		// Without an NClass nothing is updated or repainted.
		if (operationModel.getNClass() != null) {
			model.getLayerListenerManager().updatePrimitiveVisibility();
			JLayerCategTableContainer.this.repaint();
		}
	}


	/**
	 * Renvoie vrai si une selection a lieu sur l'autre modele.<br>
	 * 
	 * @return vrai si une selection a lieu sur l'autre modele.
	 */


	private boolean isThereSelectionOnOtherModel()
	{
		// True when the other managers together hold at least one selected layer.
		List<LayerListenerManager> l = layerListenerUnificateur.getOtherManagers(model.getLayerListenerManager());
		return  (!l.isEmpty()) && (l.stream().map(s -> s.getSelectedLayer()).mapToInt(List::size).sum() > 0);
	}


	// Efface la selection des autres modeles.
	public void clearOtherSelection()
	{
		
		// Empties the selection of every other manager; this model's selection is left as it is.
		List<LayerListenerManager> l = layerListenerUnificateur.getOtherManagers(model.getLayerListenerManager());
		if (!l.isEmpty()) { 
			l.forEach(s -> s.clearSelection());
		}
	}






	// fait defiler les tables jusqu'a la couche cible
	public void focusOn(NLayer target) {
		// Looks up the layer's grid cell, then scrolls each table that holds its column and row to
		// that cell, converted to the table's local indices.
		PositionInGrid ingrid = model.getPositionOfLayer(target);	
		// recherche des tables contenant la col de l'objet
		List<ContainedTable> ltables = getTableContainingCol(ingrid.getCol());
		ltables.stream()
		.filter(c -> c.getModel().isRowInside(ingrid.getRow()))
		.forEachOrdered(c ->  	c.scrollRectToVisible(c.getCellRect(ingrid.getRow()-c.getModel().getFirstRow(), ingrid.getCol()-c.getModel().getColFrom(), true)));

	}



	public void highLight(NLayer target) {
		// Unlike focusOn, this also checks that the column is inside the table before marking the
		// cell as highlighted, with local indices.
		PositionInGrid ingrid = model.getPositionOfLayer(target);	
		// recherche des tables contenant la col de l'objet
		List<ContainedTable> ltables = getTableContainingCol(ingrid.getCol());
		ltables.stream()
		.filter(c -> c.getModel().isRowInside(ingrid.getRow()) && c.getModel().isColInside(ingrid.getCol()) )
		.forEachOrdered(c ->  
		{
			PositionInGrid nIng = new PositionInGrid(ingrid.getRow()-c.getModel().getFirstRow(),ingrid.getCol()-c.getModel().getColFrom());
			c.setHighLighted(nIng);
		});
	}




	public void clearStructure() {
		// clear des vignettes
		if (renderComponent != null) {
			renderComponent.clear();
			renderComponent = null;
			imageEngine.clearStructure();
		}
	}

}
