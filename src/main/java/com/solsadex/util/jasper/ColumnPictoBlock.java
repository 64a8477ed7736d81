/*
 * Lays out PictoColumn items side by side and paints them onto one white image, optionally inside
 * a black grid. processLayout must run before getNewImage. It fits every column to the tallest
 * main element, assigns x positions from left to right, and then places each column's details
 * against the horizontal separator line. The bounding boxes and lines are worked out again from
 * the columns on every call.
 */
package com.solsadex.util.jasper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class ColumnPictoBlock {


	/**
	 * The constructor adds the first column, so the list holds at least one entry when the
	 * bounding boxes are combined.
	 */
	final List<PictoColumn> columns=new ArrayList<PictoColumn>();

	private final boolean withBorder;

	public ColumnPictoBlock(PictoColumn firstRow, boolean withBorder) {
		columns.add(firstRow);
		this.withBorder=withBorder;
	}

	public void addColumn(PictoColumn row) {
		columns.add(row);
	}

	public void processLayout() {
		int lastX=0;
		for (PictoColumn column : columns) {
			column.compatToMini(getMaxHeaderHeight());
			column.setX(lastX);
			// X positions accumulate: widths 30 and 50 put the columns at x 0 and 30.
			lastX+=column.getBoundingBox().width;
		}

		// A second pass is needed because getVertiLine uses the union of all the boxes, and that
		// union is only final once every x position is set.
		for (PictoColumn column : columns) {
			column.processXLocation();
			column.handleDetailPosition((int)getVertiLine().getY1());
		}
	}

	private int getMaxHeaderHeight() {
		int max=0;
		for (PictoColumn column : columns) {
			if(column.getMainElement().getHeight()>max) {
				max=column.getMainElement().getHeight();
			}
		}
		return max;
	}

	public Rectangle getBoundingBox() {
		//calcul max rectangle
		Rectangle rect=null;
		for (PictoColumn column : columns) {
			if(rect==null) {
				rect=column.getBoundingBox();
			} else {
				rect.add(column.getBoundingBox());
			}
		}
		return rect;
	}

	public Line2D getVertiLine() {
		int maxHoriLimit=0;
		for (PictoColumn column : columns) {
			int value = column.getHeaderHeight();
			if(value>maxHoriLimit) {
				maxHoriLimit=value;
			}
		}
		Rectangle bb=getInnerBB();
		// The separator sits below the tallest header and spans the inner width.
		return new Line2D.Double(bb.x,bb.y+maxHoriLimit,bb.x+bb.width,bb.y+maxHoriLimit);
	}

	/**
	 * The box shrinks by one pixel on each side, so 0,0,100,60 becomes 1,1,98,58.
	 */
	public Rectangle getInnerBB() {
		Rectangle globalBB=getBoundingBox();
		globalBB.x++;
		globalBB.y++;
		globalBB.width-=2;
		globalBB.height-=2;
		return globalBB;
	}

	public BufferedImage getNewImage() {
		Rectangle bb=getBoundingBox();

		BufferedImage img = new BufferedImage(bb.width,bb.height,BufferedImage.TYPE_4BYTE_ABGR);

		Graphics2D g2=img.createGraphics();

		//fond blanc
		g2.setColor(Color.white);
	    g2.fill(bb);

		for (PictoColumn column : columns) {
			column.draw(g2);
		}


		if(withBorder) {
			Rectangle innerBB=getInnerBB();
			//draw outer rectangle
			drawBlackRectangle(g2,innerBB);

			//draw horizontal
			drawBlackLine(g2,getVertiLine());
			//draw vertical lines
			for (PictoColumn column : columns) {
				Rectangle columnBB=column.getBoundingBox();
				// Each vertical line runs one pixel to the right of its column's edge, down the
				// inner height.
				Line2D line=new Line2D.Double(columnBB.getX()+columnBB.getWidth()+1,columnBB.getY()+1,columnBB.getX()+columnBB.getWidth()+1,columnBB.getY()+innerBB.getHeight());
				drawBlackLine(g2,line);
			}
		}
		return img;
	}


	public void setStroke(Graphics2D g2) {
		// A two-pixel stroke with butt caps and miter joins is set; the callers restore the color
		// afterwards but leave this stroke on the graphics.
		g2.setStroke(new BasicStroke(2.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
	}

	public void drawBlackRectangle(Graphics2D g2, Rectangle rect) {
	    Color c =g2.getColor();
	    g2.setColor(Color.BLACK);
	    setStroke(g2);
	    g2.draw(rect);
	    g2.setColor(c);
	}

	public void drawBlackLine(Graphics2D g2, Line2D line) {
	    Color c =g2.getColor();
	    g2.setColor(Color.BLACK);
	    setStroke(g2);
	    g2.draw(line);
	    g2.setColor(c);
	}





}
