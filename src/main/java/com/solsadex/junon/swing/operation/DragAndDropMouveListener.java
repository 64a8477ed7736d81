/*
 * Mouse listener on a ContainedTable's header that lets the user drag a column header to shift
 * that column by one position in a TablesContainer. A press records the start point; a drag of
 * more than one pixel calls start, which switches to the move cursor and shows an undecorated
 * frame holding an image of the column that follows the pointer. Further drags set outDir by
 * comparing the pointer's x with the start x, and mouseExited/mouseEntered track whether the
 * pointer is over the header. On release outside the header the column is moved one step in that
 * direction, and free always resets the drag state.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.util.WindowUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;

class DragAndDropMouveListener implements MouseListener, MouseMotionListener {
	
	private final ContainedTable referenceTable;
	private final TablesContainer container;
	
	/**
	 * Where the button was pressed; null when no press is pending, and only the first press after
	 * a reset is kept.
	 */
	private Point initialisationPoint;
	private Point startPosition;
	/**
	 * Absolute column index in the container: the model's getColFrom offset plus the view column,
	 * e.g. offset 5 and view column 2 give 7; -1 after free.
	 */
	private int startColumn;
	private Point currentPos;	
	/**
	 * Only getDirection assigns this, so it holds LEFT or RIGHT.
	 */
	private Direction outDir;	
	private javax.swing.JFrame dynamicFrame;
	private boolean isInside;
	
	private enum Direction {LEFT, RIGHT, TOP, BOTTOM }
	
	DragAndDropMouveListener(TablesContainer container, ContainedTable table) {		
		this.referenceTable = table;
		this.container = container;		
		eventSubsciption();
	}
	
	private void eventSubsciption() {
		// A table without a header gets no listeners, so it cannot be dragged.
		if (referenceTable.getTableHeader() == null) {
			return;
		}
		referenceTable.getTableHeader().addMouseListener(this);
		referenceTable.getTableHeader().addMouseMotionListener(this);
	}
	
	private boolean isDraggable(int columnId) {
		return container.canBeMovedLeft(columnId) || container.canBeMovedRight(columnId);
	}
	
	/**
	 * A pointer at exactly the start x counts as LEFT.
	 */
	private Direction getDirection(Point p) {
		if (p.x > startPosition.x) {
			return Direction.RIGHT;
		} 
		return Direction.LEFT;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// do nothing
	}
	
	/**
	 * Offsets a point by the on-screen location of the table's parent, giving the screen position
	 * where the drag frame is placed.
	 */
	private Point getPointFrom(Point p) {
		return new Point(p.x + referenceTable.getParent().getLocationOnScreen().x, 
				p.y + referenceTable.getParent().getLocationOnScreen().y);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (referenceTable.isLocked()) {
			return;
		}		
		if (initialisationPoint == null) {
			initialisationPoint = e.getPoint();
		}			
	}
	
	private void start(Point position) {
		int columnId = referenceTable.columnAtPoint(position);
		int actualColumnId = referenceTable.getModel().getColFrom() + columnId;
		// A column that can move neither way never starts a drag; free also clears the press
		// point, so the rest of this drag is ignored.
		if (isDraggable(actualColumnId)) {
			startPosition = position;
			isInside = true;
			startColumn = actualColumnId;
			container.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			dynamicFrame = createDynamicFrame(columnId);
			dynamicFrame.setLocation(getPointFrom(position));
			dynamicFrame.setVisible(true);
		} else {			
			free();
		}
	}	
	
	private JFrame createDynamicFrame(int columnId) {
	    TableColumn column = referenceTable.getColumnModel().getColumn(columnId);
	    int w = column.getWidth();
	    // Uses the viewport's height so the drag image covers the visible height of the column.
	    JViewport pane = (JViewport) referenceTable.getParent();
	    int h = pane.getHeight();	    
		JFrame frame = new DraggingView(referenceTable, columnId, w, h);
		frame.setPreferredSize(new Dimension(w, h));
		frame.pack();
		return frame;
	}
	
	private void free() {
		startColumn = -1;
		initialisationPoint = null;
		startPosition = null;
		container.setCursor(Cursor.getDefaultCursor());
		if (this.dynamicFrame != null) {
			this.dynamicFrame.setVisible(false);
			this.dynamicFrame = null;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The column moves only when the button is released outside the header; releasing over the
		// header leaves the order unchanged.
		if (outDir != null && !isInside) {
			manageOut();
		}
		free();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		isInside = true;		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		isInside = false;		
	}

	private void manageOut() {
		isInside = false;
		switch (outDir) {
		case LEFT:
			if (container.canBeMovedLeft(startColumn)) {
				container.moveLeft(startColumn);			
			}			
			break;
		case RIGHT:
			if (container.canBeMovedRight(startColumn)) {
				container.moveRight(startColumn);
			}							
			break;
		default:
			throw new Error("Unexpected value " + outDir);
		}
	}

	/**
	 * Apres un delta de 1 pixel pour qu'un click seul ne fasse pas les decalages
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (startPosition == null) {
			// A distance greater than 1 pixel is required, so a plain click never starts a drag.
			if (initialisationPoint != null && initialisationPoint.distance(e.getPoint()) > 1) {
				if (referenceTable.isLocked()) {
					return;
				}
				start(e.getPoint());			
			}
		} else {
			currentPos = e.getPoint();
			if (this.dynamicFrame != null) {
				this.dynamicFrame.setLocation(getPointFrom(e.getPoint()));
			}
			if (startPosition != null) {
				outDir = getDirection(currentPos);
			}			
		}		
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// do nothing		
	}	
	
	@SuppressWarnings("serial")
	private final static class DraggingView extends javax.swing.JFrame {
		
		private final int w;		
		private final int h;
		private final ContainedTable table;
		private final int columnIndex;
		private BufferedImage buffImg;
		
		/**
		 * Shown at half opacity only where window translucency is supported, otherwise fully
		 * opaque.
		 */
		private DraggingView(ContainedTable table, int columnIndex, int w, int h) {
			super();
			this.setUndecorated(true);
			if (WindowUtil.isWindowTranslucencySupported()) {
				this.setOpacity(0.5f);
			}
			this.table = table;
			this.columnIndex = columnIndex;
			this.w = w;
			this.h = h;
			initBufferedView();
		}
		
		/**
		 * Paints the whole table into an image of its preferred size, then copies the w by h
		 * region starting at the column's left edge into buffImg.
		 */
		private void initBufferedView() {
			BufferedImage bufferImg = new BufferedImage(
					table.getPreferredSize().width,
					table.getPreferredSize().height,
					BufferedImage.TYPE_4BYTE_ABGR);			
    		Graphics g = bufferImg.createGraphics();
    		table.paint(g);
    		g.dispose();
    		buffImg = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
    		Graphics g2 = buffImg.createGraphics();
    		Point topLeft = getTopLeftFromColumn();
    		g2.drawImage(bufferImg, 0, 0, w, h,
    				topLeft.x, topLeft.y, topLeft.x + w, topLeft.y + h, this);
    		g2.dispose();
		}
		
		/**
		 * The left edge is columnIndex times the dragged column's width, e.g. column 3 of width 80
		 * starts at x 240; this matches the real position only when the columns to its left share
		 * that width.
		 */
		private Point getTopLeftFromColumn() {
			return new Point(columnIndex * w,
					0);
		}
		
		@Override
		public void paint(Graphics g) {
			super.paint(g);
    		g.drawImage(buffImg, 0, 0, w, h, this);
    		g.dispose();
		}
		
	}

}
