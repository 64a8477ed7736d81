package com.solsadex.junon.swing.operation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JToolTip;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Une des tables de la grille découpée d'un {@link TablesContainer} : elle affiche la sous-zone
 * (lignes et colonnes) de la grille que son {@link RowColumnIntervalTableModel} délimite.
 */
public class ContainedTable extends javax.swing.JTable {

	private static final long serialVersionUID = 1L;

	/** Durée de la surbrillance temporaire d'une cellule (ms). */
	private static final int HIGHLIGHT_DELAY = 4000;

	private final TablesContainer parentContainer;
	private String tag;
	private final EventListenerList actionListeners = new EventListenerList();
	private TableColumn lastModifiedColumn;
	private TableColumn resizedColumn;
	private MouseListener mouseListener;
	private PositionInGrid highLighted;
	private Timer highLightTimer;
	private Image tipImage;

	public ContainedTable(TablesContainer parentContainer, String tag) {
		super(new RowColumnIntervalTableModel(null, 0, -1, 0, -1));
		this.parentContainer = parentContainer;
		this.tag = tag;
		// fin d'un redimensionnement de colonne par l'utilisateur : on prévient les abonnés
		final JTableHeader header = getTableHeader();
		if (header != null) {
			MouseAdapter resizeWatcher = new MouseAdapter() {
				@Override
				public void mouseDragged(MouseEvent e) {
					// The column is kept during the drag, so the release still knows which column
					// was resized, whatever the header reports at that point.
					if (header.getResizingColumn() != null) {
						resizedColumn = header.getResizingColumn();
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					// Only drags that resized a column notify listeners; clicks and other drags
					// fire nothing.
					if (resizedColumn != null) {
						lastModifiedColumn = resizedColumn;
						resizedColumn = null;
						fireActionPerformed();
					}
				}
			};
			header.addMouseListener(resizeWatcher);
			header.addMouseMotionListener(resizeWatcher);
		}
	}

	@Override
	public RowColumnIntervalTableModel getModel() {
		// The cast requires that any model set later be a RowColumnIntervalTableModel.
		return (RowColumnIntervalTableModel) super.getModel();
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public TablesContainer getParentContainer() {
		return parentContainer;
	}

	/**
	 * Vrai pendant qu'une colonne est redimensionnée dans l'en-tête : la table ne doit pas être déplacée.
	 */
	public boolean isLocked() {
		return getTableHeader() != null && getTableHeader().getResizingColumn() != null;
	}

	/**
	 * @param listener prévenu quand l'utilisateur a fini de redimensionner une colonne ({@link #getLastModifiedColumn()})
	 */
	public void addActionListener(ActionListener listener) {
		actionListeners.add(ActionListener.class, listener);
	}

	private void fireActionPerformed() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "columnResized");
		// getListeners returns a copy, so a listener added during dispatch is not called for this
		// event.
		for (ActionListener listener : actionListeners.getListeners(ActionListener.class)) {
			listener.actionPerformed(event);
		}
	}

	public TableColumn getLastModifiedColumn() {
		return lastModifiedColumn;
	}

	/**
	 * Remplace l'écouteur souris posé par un appel précédent.
	 */
	public void setMouseListener(MouseListener listener) {
		// Only the listener installed through this method is replaced; listeners added otherwise
		// are untouched.
		if (mouseListener != null) {
			removeMouseListener(mouseListener);
		}
		mouseListener = listener;
		if (listener != null) {
			addMouseListener(listener);
		}
	}

	/**
	 * Surligne en rouge, quelques secondes, la cellule donnée (position locale à cette table).
	 */
	public void setHighLighted(PositionInGrid position) {
		highLighted = position;
		// The older timer is stopped so it cannot clear the new highlight early; each call
		// restarts the full 4 s.
		if (highLightTimer != null) {
			highLightTimer.stop();
		}
		// The Swing timer runs this on the event thread.
		highLightTimer = new Timer(HIGHLIGHT_DELAY, e -> {
			highLighted = null;
			repaint();
		});
		highLightTimer.setRepeats(false);
		highLightTimer.start();
		repaint();
	}

	/**
	 * Image montrée dans l'info-bulle (null : texte seul).
	 */
	public void setTipImage(Image image) {
		tipImage = image;
	}

	@Override
	public JToolTip createToolTip() {
		// The image is read when the tip is created, so setTipImage affects only tips created
		// afterwards.
		C10NToolTip tip = new C10NToolTip();
		tip.setComponent(this);
		tip.setTipImage(tipImage);
		return tip;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		PositionInGrid position = highLighted;
		// The rows or columns may have shrunk during the highlight, so the position is checked
		// against the current size.
		if (position != null && position.getRow() < getRowCount() && position.getCol() < getColumnCount()) {
			Rectangle rect = getCellRect(position.getRow(), position.getCol(), false);
			// Alpha 100 of 255 keeps the cell content visible under the red, which is painted
			// after the table.
			g.setColor(new Color(255, 0, 0, 100));
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
		}
	}
}
