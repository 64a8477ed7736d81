package com.zenrira.jai.outlookbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Places the items of an outlook bar tab from top to bottom, in a given number of columns
 * (row by row), each component taking the width of its column and its preferred height.
 */
public class OutlookBarVerticalColumnLayout implements LayoutManager {

	private final int mHorizontalMargin;
	private final int mVerticalMargin;
	private final int mGap;
	private final int mColumns;

	/**
	 * @param pHorizontalMargin margin on the left and the right
	 * @param pVerticalMargin margin on the top and the bottom
	 * @param pGap gap between two items (horizontally and vertically)
	 * @param pColumns number of columns
	 */
	public OutlookBarVerticalColumnLayout(int pHorizontalMargin, int pVerticalMargin, int pGap, int pColumns) {
		mHorizontalMargin = pHorizontalMargin;
		mVerticalMargin = pVerticalMargin;
		mGap = pGap;
		// A column count below 1 is raised to 1, so the later divisions and remainders never
		// divide by zero.
		mColumns = Math.max(1, pColumns);
	}

	/**
	 * Components are read from the container at each layout, so nothing is kept here.
	 */
	public void addLayoutComponent(String pName, Component pComponent) {
	}

	public void removeLayoutComponent(Component pComponent) {
	}

	private Dimension layoutSize(Container pParent, boolean pPreferred) {
		synchronized (pParent.getTreeLock()) {
			Insets tInsets = pParent.getInsets();
			int tCount = pParent.getComponentCount();
			int tMaxWidth = 0;
			int tHeight = 0;
			int tRowHeight = 0;
			for (int tIndex = 0; tIndex < tCount; tIndex++) {
				Component tComponent = pParent.getComponent(tIndex);
				Dimension tSize = pPreferred ? tComponent.getPreferredSize() : tComponent.getMinimumSize();
				tMaxWidth = Math.max(tMaxWidth, tSize.width);
				tRowHeight = Math.max(tRowHeight, tSize.height);
				// A row ends at its last column or at the last component, and a gap is added only
				// between rows. Example: 5 items in 2 columns end rows at indexes 1, 3 and 4,
				// giving 3 row heights and 2 gaps.
				if (tIndex % mColumns == mColumns - 1 || tIndex == tCount - 1) {
					tHeight += tRowHeight + (tIndex < tCount - 1 ? mGap : 0);
					tRowHeight = 0;
				}
			}
			// Every column gets the widest component's width. With fewer components than columns,
			// only the used columns count; no components gives width 0 plus margins.
			int tColumns = Math.min(mColumns, Math.max(1, tCount));
			return new Dimension(tInsets.left + tInsets.right + 2 * mHorizontalMargin + tColumns * tMaxWidth + (tColumns - 1) * mGap,
				tInsets.top + tInsets.bottom + 2 * mVerticalMargin + tHeight);
		}
	}

	public Dimension preferredLayoutSize(Container pParent) {
		return layoutSize(pParent, true);
	}

	public Dimension minimumLayoutSize(Container pParent) {
		return layoutSize(pParent, false);
	}

	public void layoutContainer(Container pParent) {
		synchronized (pParent.getTreeLock()) {
			Insets tInsets = pParent.getInsets();
			int tCount = pParent.getComponentCount();
			int tWidth = pParent.getWidth() - tInsets.left - tInsets.right - 2 * mHorizontalMargin;
			// Columns share the inner width equally and are never negative; the remainder of the
			// division stays unused at the right. Example: width 100, 3 columns, gap 5 gives (100
			// - 10) / 3 = 30.
			int tColumnWidth = Math.max(0, (tWidth - (mColumns - 1) * mGap) / mColumns);
			int tY = tInsets.top + mVerticalMargin;
			int tRowHeight = 0;
			for (int tIndex = 0; tIndex < tCount; tIndex++) {
				Component tComponent = pParent.getComponent(tIndex);
				int tColumn = tIndex % mColumns;
				// The height is always the preferred one, while the width is forced to the column
				// width.
				int tHeight = tComponent.getPreferredSize().height;
				tComponent.setBounds(tInsets.left + mHorizontalMargin + tColumn * (tColumnWidth + mGap), tY, tColumnWidth, tHeight);
				tRowHeight = Math.max(tRowHeight, tHeight);
				// Unlike layoutSize, a last partial row does not move tY, since nothing is placed
				// after it.
				if (tColumn == mColumns - 1) {
					tY += tRowHeight + mGap;
					tRowHeight = 0;
				}
			}
		}
	}
}
