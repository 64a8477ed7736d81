/*
 * Shows the layers of a class as a grid of thumbnail cells, where each cell holds one layer and
 * its "on" flag is the real selection state. The thumbnail images come from a Layer2dImageEngine.
 * Mouse, keyboard and JTable selection events change those flags and report them to a
 * LayerListenerManager. That manager is registered with a shared unificateur, so other layer views
 * can clear, query and repaint one another. Depending on a preference, selecting a layer may also
 * make it the project's current layer. Changes to column width, row height and the toolbar options
 * clear the engine's render buffer, so the thumbnails are redrawn at the new size. changeViewport
 * binds a class: it closes the previous vignettes, builds a new engine and refills the table
 * model.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.R2PredefinedNPreferences.Preference;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.common.Layer2DOptionsPopupMenu;
import com.solsadex.junon.swing.common.LayerListenerManager;
import com.solsadex.junon.swing.common.LayerListenerUnificateur;
import com.solsadex.junon.swing.common.NoEditOnEscKeyAdapter;
import com.solsadex.junon.swing.layer.LayerImagePropertiesProviderIF;
import com.solsadex.junon.swing.operation.ContainedTable;
import com.solsadex.junon.swing.operation.NoEnterKeyAdapter;
import com.solsadex.util.IconManagement;
import com.solsadex.util.swing.ColorIcon;
import com.solsadex.util.swing.table.AutoAdaptiveTableColumnModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.TimerTask;
import java.util.function.Supplier;
import java.util.stream.BaseStream;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Map all layer in a table
 */
public class Layer2dAdvancedTablePanel extends AbstractJunonPanel implements ToolBarAbbleIF, LayerImagePropertiesProviderIF {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Class whose layers are shown. close() sets it to null, and after that the selection supplier
	 * is empty and updatePrimitivesVisibility does nothing.
	 */
	private NClass nClass;

	private Layer2dAdvancedTableModel tableModel;

	private AutoAdaptiveTableColumnModel autoAdaptiveTableColumnModel;

	private boolean isSortedByLayer=true;

	/**
	 * Layers read from the vignettes of JunonTabCouchesImpl. setValue sets it to null when the
	 * only entry is null or has id -1, so that case is treated as having no layers.
	 */
	private NLayer[] nLayers;

	/**
	 * One shared Dimension that getImgSize overwrites and returns, so every caller holds the same
	 * instance and it changes on the next call.
	 */
	private Dimension visuSize = new Dimension();

	private Layer2dToolBar toolbar;

	/**
	 * When true, setValue neither re-sorts nor prepares the vignettes. It only reads the vignette
	 * layers that already exist.
	 */
	private boolean isPassive;

	private Layer2dImageEngine imageEngine;

	private  LayerListenerManager layerListenerManager;

	private Layer2dMainFrameIF mainFrame;

	/**
	 * Set by refreshAllOnNextDraw and cleared in paint, so refresh() runs once, on the next paint.
	 */
	private boolean refreshOnNextPaint;

	/**
	 * Row and column of the last cell that was touched. Both are -1 until a selection or a right
	 * click sets them, and the arrow-key handler moves from this position.
	 */
	private int curRow = -1;

	private int curCol = -1;

	private LayerListenerUnificateur layerListenerUnificateur;

	/**
	 * Constructor with a default image size of 220x150
	 */
	public Layer2dAdvancedTablePanel(NClass nClass, Layer2dMainFrameIF mainFrame, boolean withToolBar, boolean isPassive, 
			LayerListenerUnificateur unificateur) {
		// With the 220x150 default, the panel's preferred size becomes 250x180 and the column
		// model starts at 220 wide by 175 high.
		this(nClass, mainFrame, withToolBar, isPassive, new Dimension(220, 150), unificateur);
	}



	/**
	 * Full constructor
	 */
	public Layer2dAdvancedTablePanel(NClass nClass, Layer2dMainFrameIF mainFrame, boolean withToolBar, boolean isPassive,
			Dimension defaultImageSize, LayerListenerUnificateur unificateur) {
		// initComponents must run before any listener is attached, because it creates
		// jTableLayer2d. The toolbar is added afterwards and goes to the WEST of the scroll pane.
		this.layerListenerUnificateur=unificateur;

		this.initComponents();

		this.mainFrame = mainFrame;

		this.isPassive = isPassive;

		if (withToolBar) {
			this.addToolBar();
		}

		// Pads the image size by 30 on each axis. For example, 220x150 gives a preferred size of
		// 250x180.
		super.setPreferredSize(new Dimension(defaultImageSize.width + 30, defaultImageSize.height + 30));

		// This manager answers selection queries from the cells' on flags, not from the JTable
		// selection. CustomSelectionListener clears the JTable selection after every change, so
		// the flags are the only lasting record.
		layerListenerManager = unificateur.addNewManager(new LayerListenerManager(unificateur, this, mainFrame){
			public boolean isLayerSelected(NLayer nLayer) {
				return nLayer != null && getSelectedValuesStreamSupplier().get().anyMatch(nLayer::equals);
			}
			public boolean isSelectionEmpty() {
				return !hasSelection();
			}
			// Turns off every cell that is on and fires an update for each changed cell only, so
			// cells that were already off are not repainted.
			public void clearSelection() {
				for (int r = 0; r < tableModel.getRowCount(); r++) {
					for (int c = 0; c < tableModel.getColumnCount(); c++) {
						Layer2dAdvancedTableCell advancedTableCell = (Layer2dAdvancedTableCell)tableModel.getValueAt(r, c);
						if ((advancedTableCell != null) && advancedTableCell.isOn()) {
							advancedTableCell.setOn(false);
							tableModel.fireTableCellUpdated(r, c);
						}
					}
				}
			}
			public List<NLayer> getSelectedLayer() {
				return getSelectedValuesStreamSupplier().get().collect(Collectors.toList());
			}
		}, this.getClass().toString());


		// The column height is the image height plus 25, which is the height of the renderer's
		// title strip. getImgSize subtracts the 25 again to get the picture size.
		autoAdaptiveTableColumnModel = new AutoAdaptiveTableColumnModel(jTableLayer2d, defaultImageSize.width, defaultImageSize.height+25);

		// One listener instance handles both column margin changes and changes to the table's
		// rowHeight property.
		ResetRenderBufferOnChange resetRenderBufferOnChange = new ResetRenderBufferOnChange();
		autoAdaptiveTableColumnModel.addColumnModelListener(resetRenderBufferOnChange);
		jTableLayer2d.addPropertyChangeListener("rowHeight", resetRenderBufferOnChange);

		jTableLayer2d.getSelectionModel().addListSelectionListener(new CustomSelectionListener());

		// With cell selection and both row and column selection allowed, a drag selects a
		// rectangular block of cells. CustomSelectionListener then turns that block into on flags.
		jTableLayer2d.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		jTableLayer2d.setCellSelectionEnabled(true);
		jTableLayer2d.setColumnSelectionAllowed(true);
		jTableLayer2d.setRowSelectionAllowed(true);
		jTableLayer2d.getTableHeader().setReorderingAllowed(false);
		jTableLayer2d.getTableHeader().setResizingAllowed(true);

		tableModel = new Layer2dAdvancedTableModel(autoAdaptiveTableColumnModel);
		jTableLayer2d.setModel(tableModel);


		jTableLayer2d.addMouseListener(new ActiveLayerMouseListener());
		jTableLayer2d.setRowMargin(0);

		// Must come after setModel, because setValue calls tableModel.setValues. When nClass is
		// null, no image engine is created here.
		changeViewport(nClass);

		CustomTableCellRenderer renderer = new CustomTableCellRenderer();
		jTableLayer2d.setDefaultRenderer(Object.class, renderer);

		this.jTableLayer2d.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// An arrow key looks up the neighbouring cell of curRow/curCol. For example, with
				// curRow=2, curCol=3 and LEFT, it looks up (2,2). If that cell exists, every layer
				// is unselected through the manager. The event is not consumed, so the JTable
				// still handles the key itself.
				if ((e.getKeyCode() == KeyEvent.VK_LEFT) || (e.getKeyCode() == KeyEvent.VK_RIGHT) || (e.getKeyCode() == KeyEvent.VK_UP)
						|| (e.getKeyCode() == KeyEvent.VK_DOWN)) {
					int decalRow = 0;
					int decalCol = 0;
					switch (e.getKeyCode()) {
					case KeyEvent.VK_LEFT: decalCol = -1; break;
					case KeyEvent.VK_RIGHT: decalCol = 1; break;
					case KeyEvent.VK_UP: decalRow = -1;break;
					case KeyEvent.VK_DOWN: decalRow = 1;break;
					}

					int row = getCurRow()+decalRow;
					int col = getCurCol()+decalCol;
					Layer2dAdvancedTableCell cell = (Layer2dAdvancedTableCell) tableModel.getValueAt(row, col);

					if (cell != null) {
						unselectAll();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_A && e.isControlDown()) {
					// Ctrl+A turns every cell on directly. Consuming the event keeps the JTable's
					// own select-all binding from running as well.
					for (Layer2dAdvancedTableCell tableCell : tableModel.getAdvancedTableCells()) {
						tableCell.setOn(true);
					}
					updatePrimitivesVisibility();
					repaint();
					e.consume();
				}
			}
		});
		// Blocks the Enter key and keeps Esc from starting an edit in the table.
		jTableLayer2d.addKeyListener(new NoEnterKeyAdapter());
		jTableLayer2d.addKeyListener(new NoEditOnEscKeyAdapter());

		// A plain left press, without Ctrl, clears the selection in every other view that shares
		// the unificateur.
		this.jTableLayer2d.addMouseListener(new MouseInputAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!e.isControlDown()&&!SwingUtilities.isRightMouseButton(e)) {
					clearOtherSelection(); // a plain click clears the selection of the other tables //
				}
			}
		});

		// After setViewportView, the parent is the JViewport, so presses and releases on the empty
		// area around the table also reach the popup launcher.
		this.jTableLayer2d.getParent().addMouseListener( new MouseInputAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				Layer2DOptionsPopupMenu.launchNewInstance(Layer2dAdvancedTablePanel.this, getMainFrame(),
						Layer2dAdvancedTablePanel.this.getTable(), e);
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				Layer2DOptionsPopupMenu.launchNewInstance(Layer2dAdvancedTablePanel.this, getMainFrame(),
						Layer2dAdvancedTablePanel.this.getTable(), e);
			}
		});

		// The popup menu on right click //
		this.jTableLayer2d.addMouseListener(new MouseInputAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				showPopupIfTriggered(e);
			}


			@Override
			public void mouseReleased(MouseEvent e) {
				// A right release over a cell that is off turns it on and makes its layer current.
				// Other selections are cleared first unless Ctrl, Alt or Shift is held. A cell
				// that is already on keeps the existing selection untouched.
				if (SwingUtilities.isRightMouseButton(e)) {
					Point p = e.getPoint();
					JTable maTable = (JTable) e.getSource();
					int rowNumber = maTable.rowAtPoint( p );
					int colNumber = maTable.columnAtPoint( p );
					Layer2dAdvancedTableCell tableCell = (Layer2dAdvancedTableCell)tableModel.getValueAt(rowNumber, colNumber);
					if ((tableCell != null) && !tableCell.isOn()) {
						if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown()) {
							unselectAll();
						}
						tableCell.setOn(true);
						NProject nProject = nClass.getMainProject();
						tableCell.getLayer().setCurrent(nProject);

						repaint();
						refreshOtherModel();
						tableModel.fireTableCellUpdated(rowNumber, colNumber);

						// The cursor moves only when both indices are above 0. A right click in
						// row 0 or column 0 leaves curRow and curCol unchanged.
						if ((rowNumber > 0) && (colNumber > 0)) {
							setCurCol(colNumber);
							setCurRow(rowNumber);
						}
						updatePrimitivesVisibility();
					}
				}
				// Runs after the selection update, so the popup is launched with the clicked cell
				// already on.
				showPopupIfTriggered(e);
			}
		});

		// setting size //
		jTableLayer2d.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click on the header spreads the columns over the visible width.
				if (e.getClickCount() == 2) {
					fitColsToSize(jTableLayer2d);
				}
			}
		});

		// Fixes the header height at 20 and keeps the width the header computes.
		jTableLayer2d.getTableHeader().setPreferredSize(
				new Dimension(jTableLayer2d.getTableHeader().getPreferredSize().width, 20));
	}



	/**
	 * Splits the viewport width evenly across the columns, with a minimum of 50 each. For example,
	 * 600 pixels over 4 columns gives 150, and over 20 columns gives 30, which is raised to 50.
	 * The buffer is then cleared with imageSizeChanged so the images are rebuilt at the new width.
	 */
	private void fitColsToSize(JTable table) {
		// Resize to viewport extra width
		JViewport jvp = (JViewport)table.getParent();
		int width = jvp.getViewRect().width;
		int newWidth = width / table.getColumnCount();
		if (newWidth < 50) newWidth = 50;
		autoAdaptiveTableColumnModel.adapt(newWidth);

		imageEngine.clearRendererBuffer(ImageBufferEvent.imageSizeChanged);
	}



	protected LayerListenerUnificateur getLayerListenerUnificateur() {
		return layerListenerUnificateur;
	}



	/**
	 * Rereads the vignette layers without re-sorting or preparing them, unlike setValue. The
	 * buffer is cleared first so stale images are not reused.
	 */
	public void refresh() {
		if (imageEngine != null) {
			imageEngine.clearRendererBuffer(ImageBufferEvent.structure_changed);
		}
		if (nClass != null) {
			nLayers = JunonTabCouchesImpl.getInstance().getVignettesLayers();
			tableModel.refresh(nClass, nLayers);
		}
	}


	protected void showPopupIfTriggered(MouseEvent e) {
		if (e.isPopupTrigger()) {
			Layer2DOptionsPopupMenu.launchNewInstance(this, getMainFrame(), getTable(), e);
		}
	}

	/**
	 * Needs imageEngine to be set, which happens only after changeViewport has been called with a
	 * non-null class.
	 */
	public void blockRender() {
		imageEngine.blockRender();
	}

	public void linkToToolBar(Layer2dToolBar toolBar) {
		this.toolbar = toolBar;
	}

	public Layer2dAdvancedTableModel getModel() {
		return this.tableModel;
	}


	private void addToolBar() {
		toolbar = new Layer2dToolBar(this, getMainFrame());
		add(toolbar, BorderLayout.WEST);
	}

	public Layer2dToolBar getToolBar() {
		return toolbar;
	}

	@Override
	public Dimension getImgSize(String tag) {
		// Ignores the tag. The height is the column height minus the 25-pixel title strip, with a
		// floor of 50. For example, a column height of 175 gives 150, and a column height of 60
		// gives 35, which is raised to 50.
		int height = autoAdaptiveTableColumnModel.getColumnHeight()-25;
		visuSize.setSize(autoAdaptiveTableColumnModel.getColumnWidth(), height < 50 ? 50 : height);
		return visuSize;
	}

	@Override
	public boolean useDefaultBackground() {
		// Reads the toolbar directly, so it needs a toolbar, either built by the constructor or
		// set with linkToToolBar.
		return toolbar.isBackgroundSelected();
	}


	public LayerListenerManager getLayerListenerManager() {
		return layerListenerManager;
	}


	public void setLayerListenerManager(LayerListenerManager layerListenerManager) {
		this.layerListenerManager = layerListenerManager;
	}


	public Layer2dMainFrameIF getMainFrame() {
		return mainFrame;
	}


	public void setMainFrame(Layer2dMainFrameIF mainFrame) {
		this.mainFrame = mainFrame;
	}


	public int getCurRow() {
		return curRow;
	}


	public void setCurRow(int curRow) {
		this.curRow = curRow;
	}


	public int getCurCol() {
		return curCol;
	}


	public void setCurCol(int curCol) {
		this.curCol = curCol;
	}



	/**
	 * On a plain left press over a cell, clears every layer's selection through the manager.
	 * CustomSelectionListener then sets the new state from the JTable selection.
	 */
	private class ActiveLayerMouseListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			if (!e.isControlDown()&&!SwingUtilities.isRightMouseButton(e)) {
				int row = jTableLayer2d.rowAtPoint(e.getPoint());
				int column = jTableLayer2d.columnAtPoint(e.getPoint());
				Layer2dAdvancedTableCell advancedTableCell = (Layer2dAdvancedTableCell)tableModel.getValueAt(row, column);
				if (advancedTableCell != null) {
					unselectAll();
				}
			}
		}
	}



	/**
	 * Clears the render buffer when the cell size changes, so the thumbnails are redrawn at the
	 * new width or height. The column add, remove, move and selection callbacks deliberately do
	 * nothing.
	 */
	private class ResetRenderBufferOnChange implements TableColumnModelListener, PropertyChangeListener {


		@Override
		public void columnAdded(TableColumnModelEvent e) {
		}


		@Override
		public void columnRemoved(TableColumnModelEvent e) {
		}


		@Override
		public void columnMoved(TableColumnModelEvent e) {
		}

		private ClearThread thread;

		/**
		 * Debounces margin changes. Each change cancels the pending task and schedules a new one
		 * for 100 ms later, so dragging a column edge clears the buffer once, after a 100 ms
		 * pause. purge removes the cancelled tasks from the timer queue.
		 */
		@Override
		public void columnMarginChanged(ChangeEvent e) {

			if (thread != null) {
				thread.cancel();
			}
			mainFrame.getTimerContainer().getTimer().purge();
			thread = new ClearThread();
			mainFrame.getTimerContainer().getTimer().schedule(thread, 100);

		}
		/**
		 * Runs on the java.util.Timer thread of the main frame's timer container, not on the event
		 * dispatch thread.
		 */
		private class ClearThread extends TimerTask {

			@Override
			public void run() {
				clearRendererBuffer();
				repaint();
			}

		}


		@Override
		public void columnSelectionChanged(ListSelectionEvent e) {
		}



		/**
		 * Only the "rowHeight" property is registered, so a row height change clears the buffer
		 * right away, without the debounce.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			clearRendererBuffer();
		}

	}


	/**
	 * True when any other manager sharing the unificateur reports at least one selected layer.
	 */
	private boolean isThereALayerSelectionOnOtherModel() {
		List<LayerListenerManager> managers = layerListenerUnificateur.getOtherManagers(getLayerListenerManager());
		return managers
				.stream()
				.map(LayerListenerManager::getSelectedLayer)
				.mapToInt(List::size)
				.anyMatch(size->size>0);
	}

	/**
	 * Repaints the component that each other manager names with getToRefresh, so their views show
	 * the new selection.
	 */
	public void refreshOtherModel() {
		List<LayerListenerManager> managers = layerListenerUnificateur.getOtherManagers(getLayerListenerManager());
		managers.stream()
		.map(LayerListenerManager::getToRefresh)
		.forEach(Component::repaint);
	}

	/**
	 * Clears each other manager's selection and repaints it right away, one manager after another.
	 */
	public void clearOtherSelection() {
		List<LayerListenerManager> managers = layerListenerUnificateur.getOtherManagers(getLayerListenerManager());
		managers.stream()
		.forEachOrdered(man -> {
			man.clearSelection();
			man.getToRefresh().repaint();
		});

	}

	/**
	 * Turns the JTable's selection block into on flags. firstR and firstC remember the anchor cell
	 * from the first event of a gesture and are reset when the gesture ends.
	 */
	private class CustomSelectionListener implements ListSelectionListener {
		private int firstC = -1;
		private int firstR = -1;


		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (firstR < 0) {
				firstR = jTableLayer2d.getSelectedRow();
				firstC = jTableLayer2d.getSelectedColumn();
			}
			// Acts only when the gesture has finished. The new state is the inverse of the
			// anchor's flag: dragging from an on cell turns the block off, and dragging from an
			// off cell turns it on.
			if (!e.getValueIsAdjusting() && (firstR >= 0)) {
				boolean select = true;
				if (tableModel.getValueAt(firstR, firstC) instanceof Layer2dAdvancedTableCell) {
					select = !((Layer2dAdvancedTableCell)tableModel.getValueAt(firstR, firstC)).isOn();
				}
				Layer2dAdvancedTableCell cell = ((Layer2dAdvancedTableCell) tableModel.getValueAt(firstR, firstC));
				NLayer selectedLayer =  (cell == null) ? null : cell.getLayer();
				int[] rs = jTableLayer2d.getSelectedRows();
				boolean hasSelection = isThereALayerSelectionOnOtherModel();
				int[] cs = jTableLayer2d.getSelectedColumns();

				for (int c = 0; c < cs.length; c++) {
					for (int r = 0; r < rs.length; r++) {
						Layer2dAdvancedTableCell advancedTableCell = (Layer2dAdvancedTableCell)tableModel.getValueAt(rs[r], cs[c]);
						if (advancedTableCell != null) {
							if (cell != null) {
								// Fires the anchor's layer once for every non-null cell in the
								// block, not each cell's own layer.
								getLayerListenerManager().fireLayerIsSelected(selectedLayer, select);
								// If deselecting would turn off the current layer, select is
								// flipped to true. From then on the later cells of the block are
								// turned on too.
								if (!select && cell.getLayer().isCurrent(nClass.getMainProject())) {
									select = !select;
								}

							}
							setCurCol(cs[c]);
							setCurRow(rs[r]);
							advancedTableCell.setOn(select);
							// Runs only for the first cell, and only when no other view has a
							// selection. If the preference allows it and at most one cell is on,
							// that cell's layer becomes current.
							if (!hasSelection) {
								NProject nProject = nClass.getMainProject();
								NPreference curLayerPref = NPreference.getPredefinedNPreference(Preference.PREF_LAYER_TABLE_MODIFY_ACTIVE_LAYER);
								if ((Boolean)curLayerPref.getValue() && select && (getSelectedValuesStreamSupplier().get().count() <= 1)) {
									advancedTableCell.getLayer().setCurrent(nProject);
								}
								hasSelection = true;
							}
							refreshOtherModel();
							tableModel.fireTableCellUpdated(rs[r], cs[c]);
						}
					}
				}
				// Clearing the JTable selection fires valueChanged again. getSelectedRow then
				// returns -1, so firstR stays negative and that second call does nothing.
				jTableLayer2d.clearSelection();
				firstR = -1;
				firstC = -1;
				updatePrimitivesVisibility();
			}
		}
	}

	/**
	 * Updates no cell of the table model; only tells the generic layer listener manager
	 * that all layers are unselected.
	 */
	public void unselectAll() {
		getLayerListenerManager().fireLayersAreUnselected();
	}


	/**
	 * Returns at the first cell that is on. An empty model returns false.
	 */
	private boolean hasSelection() {
		for (int r = 0; r < tableModel.getRowCount(); r++) {
			for (int c = 0; c < tableModel.getColumnCount(); c++) {
				Layer2dAdvancedTableCell advancedTableCell = (Layer2dAdvancedTableCell)tableModel.getValueAt(r, c);
				if ((advancedTableCell != null) && advancedTableCell.isOn()) {
					return true;
				}
			}
		}
		return false;
	}



	/**
	 * A JTable that can overlay one cell in translucent red for four seconds. When proportional
	 * display is on and the engine holds one image per cell, it refreshes primitive visibility
	 * after each paint.
	 */
	private class CustomTable extends JTable {

		private Point highLight;
		private HideHL task;

		@Override
		public void paint(Graphics g) {
			NPreference proportionnalPref = NPreference.getPredefinedNPreference(Preference.PREF_LAYER_TABLE_PROPORTIONAL_DISPLAY);
			if ((Boolean.valueOf(proportionnalPref.getValue().toString()))
					&& (imageEngine.getSize() == (getModel().getRowCount() * getModel().getColumnCount()))) {
				super.paint(g);
				getLayerListenerManager().updatePrimitiveVisibility();
			} else {
				super.paint(g);
			}

			// highLight.x is the row and highLight.y is the column, as passed by the outer
			// highLight(row, col).
			if (highLight != null) {
				Rectangle rect = jTableLayer2d.getCellRect(highLight.x, highLight.y, false);
				g.setColor(new Color(255, 0, 0, 100));
				g.fillRect(rect.x, rect.y, rect.width, rect.height);
			}
		}

		/**
		 * Replaces any earlier highlight. The earlier task is cancelled and a new one clears the
		 * overlay after 4000 ms.
		 */
		public void highLight(Point position) {
			highLight = position;

			if (task != null) {
				task.cancel();
				mainFrame.getTimerContainer().getTimer().purge();
			}
			task = new HideHL((CustomTable)jTableLayer2d);
			mainFrame.getTimerContainer().getTimer().schedule(task, 4000);
		}

		private class HideHL extends TimerTask {

			private final CustomTable t;

			HideHL(CustomTable t) {
				this.t = t;
			}


			@Override
			public void run() {
				t.highLight = null;
				t.repaint();
			}

		}
	}




	/**
	 * A single panel, image label and title strip are reused for every cell. Each call resets
	 * their icon, text and colours so that nothing is left over from the previous cell.
	 */
	private class CustomTableCellRenderer extends DefaultTableCellRenderer {

		private final JPanel rendererPanel = new JPanel();
		private final JLabel rendererLabel = new JLabel();
		private final JLabel titleLabel = new JLabel();
		private final JPanel titlePanel = new JPanel();

		CustomTableCellRenderer() {
			initRendererPanel();
		}

		/**
		 * Builds an HTML tooltip from the cell's text and the display name of the layer's nature.
		 * A null cell removes the tooltip.
		 */
		private void setTooltipText(JComponent c, Layer2dAdvancedTableCell elem) {
			if (elem == null) {
				c.setToolTipText(null);
				return;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			Layer2dAdvancedTableCell layerCell = new Layer2dAdvancedTableCell(nClass, elem.getLayer());
			sb.append(layerCell.toString());
			sb.append("<BR>");
			NLayerNatureType layNat = JunonTabCouchesImpl.getInstance().getLayerNature(nClass.getMainProject(), elem.getLayer());
			sb.append(getString(layNat.getDicDisplayName()));
			sb.append("<BR>");

			c.setToolTipText(sb.toString());
		}

		private void initRendererPanel() {
			rendererPanel.setLayout(new BorderLayout());
			rendererPanel.add(rendererLabel, BorderLayout.CENTER);
			rendererPanel.add(titlePanel, BorderLayout.SOUTH);
			titlePanel.setLayout(new GridBagLayout());

			// The title strip is 25 pixels high, which matches the +25 added to the column height
			// and the -25 in getImgSize.
			titlePanel.setPreferredSize(new Dimension(20, 25));
			titlePanel.setSize(new Dimension(20, 25));
			titleLabel.setOpaque(false);

			GridBagConstraints clabel = new GridBagConstraints();
			clabel.gridx = 0;
			clabel.gridy =0;
			clabel.fill = GridBagConstraints.HORIZONTAL;
			clabel.gridheight = 25;
			clabel.weightx = 20;
			clabel.insets = new Insets(0, 4, 0, 4);

			titlePanel.add(titleLabel, clabel);
		}

		/**
		 * The tag passed to smartGet: the table's own tag for a ContainedTable, and "DEFAULT"
		 * otherwise.
		 */
		private String getTag(JTable table) {
			if (table instanceof ContainedTable) {
				return ((ContainedTable)table).getTag();
			}
			return "DEFAULT";
		}


		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			Layer2dAdvancedTableCell advancedTableCell = (Layer2dAdvancedTableCell)value;


			// Passes "selected" as on-or-selected, so the base renderer gives cells that are on
			// the selection colours even when the JTable selection is empty. A null cell is never
			// passed as selected.
			JLabel comp = (JLabel)super.getTableCellRendererComponent(table, 
					value, (advancedTableCell != null) && (isSelected || advancedTableCell.isOn()), hasFocus, row, column);			

			rendererLabel.setBackground(comp.getBackground());
			rendererLabel.setForeground(comp.getForeground());
			rendererPanel.setBackground(comp.getBackground());
			rendererPanel.setForeground(comp.getForeground());

			rendererLabel.setText(null);

			if (advancedTableCell != null) {
				BufferedImage img = imageEngine.smartGet(advancedTableCell.getLayer().getId(), advancedTableCell.getLayer(), 1, getTag(table));
				img = imageEngine.getWellDisplayedPicture(img,isSelected || advancedTableCell.isOn(), table.getCellRect(row, column,false).getSize());
				rendererLabel.setIcon((img != null) ? new ImageIcon(img) : null);
				rendererLabel.setText("");
				// Selected and on gives a brighter background. Selected and off gives the table
				// background darkened. Neither gives the plain table background. A cell that is on
				// but not selected keeps the base selection colour.
				if (isSelected) {
					if (advancedTableCell.isOn()) {
						rendererLabel.setBackground(rendererLabel.getBackground().brighter());
					} else {
						rendererLabel.setBackground(table.getBackground().darker());
					}
				} else if (!advancedTableCell.isOn()) {
					rendererLabel.setBackground(table.getBackground());
				}


				titleLabel.setText(advancedTableCell.toString(comp.getBackground()));
				NProject nProject = nClass.getMainProject();

				NLayerNatureType natType = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, advancedTableCell.getLayer());
				// Layers with an UNSET nature get no icon. Otherwise the icon is a colour swatch
				// when the toolbar's nature-colour option is on, and the nature's icon otherwise.
				if (natType != NLayerNatureType.UNSET) {
					if ((toolbar != null) && toolbar.isNatColorSelected()) {
						Color natColor = JunonTabCouchesImpl.getInstance().getLayerNatureColor(nProject, advancedTableCell.getLayer());
						titleLabel.setIcon(new ColorIcon(natColor));
					} else {
						titleLabel.setIcon((IconManagement.getIcon(natType.getIconKey())));
					}
				} else {
					titleLabel.setIcon(null);
				}
				titlePanel.setBackground(rendererLabel.getBackground());	
			} else {
				// empty cell: blank white picture
				BufferedImage img = new BufferedImage(getImgSize("DEFAULT").width, getImgSize("DEFAULT").height, BufferedImage.TYPE_4BYTE_ABGR);
				Graphics g = img.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, getImgSize("DEFAULT").width, getImgSize("DEFAULT").height);
				g.dispose();
				// The white picture uses the current getImgSize, so empty cells keep the same size
				// as the thumbnails.
				rendererLabel.setIcon(new ImageIcon(img));
				rendererLabel.setText("");
				titleLabel.setText("");
				titleLabel.setIcon(null);
				if (isSelected) {
					rendererLabel.setBackground(table.getBackground().darker());
					titlePanel.setBackground(rendererLabel.getBackground());
				} else {
					rendererLabel.setBackground(table.getBackground());				
					titlePanel.setBackground(rendererLabel.getBackground());
				}
			}	
			setTooltipText(rendererPanel, advancedTableCell);
			return rendererPanel;
		}
	}


	/**
	 * When not passive, re-sorts the vignettes by layer or by category and prepares them for the
	 * main project before reading them back.
	 */
	private void setValue() {
		if (!isPassive) {
			if (isSortedByLayer) {
				JunonTabCouchesImpl.getInstance().sortOrderByLayer();
			} else {
				JunonTabCouchesImpl.getInstance().sortOrderByCategory();
			}
		}

		if (nClass != null) {
			if (!isPassive) {
				NProject nProject = nClass.getMainProject();
				JunonTabCouchesImpl.getInstance().prepareVignettes(nProject);
			}

			nLayers = JunonTabCouchesImpl.getInstance().getVignettesLayers();
		}
		// A single entry that is null or has id -1 counts as no layers, so the model receives
		// null.
		if ((nLayers != null) && (nLayers.length == 1) && ((nLayers[0]) == null || (nLayers[0].getId() == -1))) {
			nLayers = null;
		}
		tableModel.setValues(nClass, nLayers);
	}


	/**
	 * A null nClass keeps the current class and engine and only reloads the values. The method is
	 * final because the constructor calls it.
	 */
	public final void changeViewport(NClass nClass) {
		// Closes the vignettes of the previous class before the new class and a new engine take
		// its place.
		if (nClass != null) {
			close();
		}

		if (nClass != null) {
			this.nClass = nClass;
			imageEngine = new Layer2dImageEngine(this, nClass);
		}

		this.setValue();

		this.updateBtDisplay();
	}


	private void updateBtDisplay() {
		if (toolbar != null) {
			toolbar.updateBtDisplay(isSortedByLayer);
		}
	}




	/**
	 * Returns a supplier because a Stream can be used only once, so each get() builds a new stream
	 * over the cells that are on. When nClass is null, it gives an empty stream.
	 */
	private Supplier<Stream<NLayer>> getSelectedValuesStreamSupplier() {
		return nClass == null ? Stream::empty : 
			() -> IntStream.range(0, tableModel.getCellCount())														
			.mapToObj(tableModel::getCell)
			.filter(Objects::nonNull)
			.filter(Layer2dAdvancedTableCell::isOn)
			.map(Layer2dAdvancedTableCell::getLayer);
	}

	/**
	 * Manage visibility of all layers/primitives.
	 */
	public void updatePrimitivesVisibility() {
		// Does nothing when no class is bound. Otherwise it also rewrites the column headers,
		// because the layer names shown there can change.
		if (nClass != null) {
			getLayerListenerManager().updatePrimitiveVisibility();

			forceRefreshColumnHeader();
		}
	}


	public void close() {
		if (nClass != null) {	
			JunonTabCouchesImpl.getInstance().closeVignettes(nClass);
		}

		this.nClass = null;
		this.nLayers = null;
	}



	/**
	 * Do not delete, the name of layers can change
	 */
	private void forceRefreshColumnHeader() {
		// Each TableColumn keeps its own header value, so the values are reread from the model
		// using each column's model index.
		TableColumnModel columnModel = jTableLayer2d.getColumnModel();
		Enumeration<TableColumn> e = columnModel.getColumns();	
		while (e.hasMoreElements()) {
			TableColumn c = e.nextElement();
			c.setHeaderValue(tableModel.getColumnName(c.getModelIndex()));
		}
		jTableLayer2d.getTableHeader().resizeAndRepaint();
	}



	/**
	 * Parses the preference from its string form, then stores the negated value. The buffer is
	 * cleared because proportional display changes the images.
	 */
	public void toggleProportionnal() {
		NPreference proportionnalPref = NPreference.getPredefinedNPreference(Preference.PREF_LAYER_TABLE_PROPORTIONAL_DISPLAY);
		proportionnalPref.setValue(!Boolean.valueOf(proportionnalPref.getValue().toString()));
		updateBtDisplay();
		clearRendererBuffer();
		repaint();
	}


	public void toggleConstructLines() {
		NPreference constructLinesPref = NPreference.getPredefinedNPreference(Preference.PREF_LAYER_TABLE_SHOW_CONSTRUCTIVE_LINES);
		// The cast needs the preference value to be a Boolean. Visibility is recomputed after the
		// repaint.
		constructLinesPref.setValue(!(Boolean)constructLinesPref.getValue());	

		repaint();
		updatePrimitivesVisibility();
	}

	public void toggleCentresAndRelations() {
		NPreference curLayerPref = NPreference.getPredefinedNPreference(Preference.PREF_LAYER_TABLE_DISPLAY_GRADING_INFO);
		curLayerPref.setValue(!(Boolean)curLayerPref.getValue());
		repaint();
		updatePrimitivesVisibility();
	}


	/**
	 * Re-sorts and reloads the model by layer, then updates the toolbar buttons to match.
	 */
	public void toggleByLayer() {
		isSortedByLayer = true;
		setValue();
		updateBtDisplay();

	}


	public void toggleByCategory() {
		isSortedByLayer = false;
		setValue();

		updateBtDisplay();
	}


	/**
	 * Only repaints. The renderer reads the toolbar's nature-colour flag each time it draws a
	 * cell.
	 */
	public void toggleNatColor() {
		repaint();
	}


	/**
	 * Clears the cached images first, so they are rebuilt with the new background setting.
	 */
	public void toggleBackground() {
		clearRendererBuffer();
		repaint();
	}


	public void clearRendererBuffer() {
		imageEngine.clearRendererBuffer(ImageBufferEvent.structure_changed);
	}


	protected JTable getTable() {
		return jTableLayer2d;
	}


	/**
	 * Acts on the first cell, in row order, whose layer id matches. It scrolls to the cell and
	 * reports the layer as selected. With andSelect it turns the cell on and may make the layer
	 * current. Otherwise it only highlights the cell for four seconds. Returns false when no cell
	 * matches.
	 */
	public boolean focusOn(int layerNumber, boolean andSelect) {
		for (int r = 0; r < tableModel.getRowCount(); r++) {
			for (int c = 0; c < tableModel.getColumnCount(); c++) {
				Layer2dAdvancedTableCell advancedTableCell = (Layer2dAdvancedTableCell)tableModel.getValueAt(r, c);
				if ((advancedTableCell != null) && (advancedTableCell.getLayer().getId() == layerNumber)) {
					getTable().scrollRectToVisible(getTable().getCellRect(r, c, true));							
					getLayerListenerManager().fireLayerIsSelected(advancedTableCell.getLayer(), true);
					if (andSelect) {
						advancedTableCell.setOn(true);
						if (!isThereALayerSelectionOnOtherModel()) {
							NProject nProject = nClass.getMainProject();
							NPreference layerPref = NPreference.getPredefinedNPreference(Preference.PREF_LAYER_TABLE_MODIFY_ACTIVE_LAYER);
							if ((Boolean)layerPref.getValue()) {
								advancedTableCell.getLayer().setCurrent(nProject);	

							}
						}
						updatePrimitivesVisibility();
					} else {
						highLight(r, c);
					}
					repaint();
					return true;
				}
			}
		}
		return false;
	}




	/**
	 * Appends, in row-major order, every layer whose name in the main project contains name,
	 * ignoring case. flatMap flattens the row streams into one stream of cells. The caller's list
	 * is changed in place.
	 */
	public void addLayerMatching(List<NLayer> layers, String name) {
		IntStream
		.range(0, tableModel.getRowCount())
		.mapToObj(r -> IntStream
				.range(0, tableModel.getColumnCount())
				.mapToObj(c -> tableModel.getValueAt(r, c)))
		.flatMap(BaseStream::sequential)
		.filter(Objects::nonNull)
		.map(Layer2dAdvancedTableCell.class::cast)
		.filter(advancedTableCell -> advancedTableCell.getLayer().getName(this.nClass.getMainProject()).toLowerCase().contains(name.toLowerCase()))
		.map(Layer2dAdvancedTableCell::getLayer)
		.forEachOrdered(layers::add);
	}


	/**
	 * The cast holds because initComponents always creates jTableLayer2d as a CustomTable.
	 */
	private void highLight(int row, int col) {
		((CustomTable)jTableLayer2d).highLight(new Point(row, col));		
	}



	public NClass getNClass() {
		return nClass;
	}


	
	// déclarations des composants
		private JTable jTableLayer2d;
		private void initComponents() {
			JScrollPane jScrollPane = new JScrollPane();
			jTableLayer2d = new CustomTable();
			setLayout(new BorderLayout());
			// With auto-resize off, column widths come only from the column model, and extra
			// columns scroll horizontally.
			jTableLayer2d.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTableLayer2d.setIntercellSpacing(new Dimension(2, 2));
			jScrollPane.setViewportView(jTableLayer2d);
			add(jScrollPane, BorderLayout.CENTER);
		}

	/**
	 * Defers refresh() to the next paint instead of running it now.
	 */
	public void refreshAllOnNextDraw() {
		refreshOnNextPaint = true;
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The flag is cleared before refresh(), so refresh runs only once per request.
		if (refreshOnNextPaint) {
			refreshOnNextPaint = false;
			refresh();
		}
	}



	/**
	 * Clears the engine's buffer and structure and drops nLayers. The model keeps its cells until
	 * the next setValue or refresh.
	 */
	public void clearStructure() {
		if (imageEngine != null) {
			imageEngine.clearRendererBuffer(ImageBufferEvent.structure_changed);
			imageEngine.clearStructure();
		}
		nLayers = null;
	}

}
