package com.zenrira.jai.outlookbar;

import com.solsadex.util.swing.RendererConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Provides a component that contains an OutlookBar navigation component.<br>
 */
public class JOutlookBar extends JComponent implements ActionListener, OutlookBarModelListener, MouseListener {

	/**
	 * Pairs one tab's header button with its scrolling item list. Entries live in mOutlookBarTabs
	 * at the tab's index.
	 */
	private final class OutlookBarTab {
		private JButton mHeaderComponent = null;
		private JOutlookBarContentComponent mContentComponent = null;

		public OutlookBarTab(JButton pHeaderComponent, JOutlookBarContentComponent pContentComponent) {
			mHeaderComponent = pHeaderComponent;
			mContentComponent = pContentComponent;
		}

		public void setHeaderComponent(JButton pComponent) {
			mHeaderComponent = pComponent;
		}

		public JButton getHeaderComponent() {
			return mHeaderComponent;
		}

		public JOutlookBarContentComponent getContentComponent() {
			return mContentComponent;
		}
	}

	/**
	 * Scroll pane for one tab. Its viewport view is mItemsPanel, and each child of that panel is
	 * one rendered item, in model order.
	 */
	private final class JOutlookBarContentComponent extends JScrollPane {
		private JPanel mItemsPanel;

		public JOutlookBarContentComponent() {
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			setOpaque(true);
			mItemsPanel = new JPanel(new OutlookBarVerticalColumnLayout(5, 5, 5, 1));
			mItemsPanel.setOpaque(false);
			setViewportView(mItemsPanel);
			getViewport().setBackground(RendererConstants.getCellBackgroundColor());
			// The panel itself also reports presses. A press on empty space between items has the
			// panel as source, so the index lookup gives -1 and the item selection is cleared.
			mItemsPanel.addMouseListener(JOutlookBar.this);
		}

		/**
		 * Rebuilds every item component from the model. The mouse-over highlight applies only on
		 * the open tab. Focus is always passed as false.
		 */
		public void _updateContent(int pTabIndex, OutlookBarModel pDataModel) {
			mItemsPanel.removeAll();
			int tItemCount = pDataModel.getItemCount(pTabIndex);
			for (int tItemIndex = 0; tItemIndex < tItemCount; tItemIndex++) {
				Object tValue = pDataModel.getValueAt(pTabIndex, tItemIndex);
				boolean tIsSelected =
					pTabIndex == JOutlookBar.this.mSelectedItemTabIndex && tItemIndex == JOutlookBar.this.mSelectedItemIndex;
				boolean tIsMouseOver = pTabIndex == JOutlookBar.this.mSelectedTabIndex && tItemIndex == JOutlookBar.this.mIsOverIndex;
				Component tItemComponent =
					JOutlookBar.this.getOutlookBarItemRenderer().getOutlookBarItemRendererComponent(
						JOutlookBar.this,
						tValue,
						tIsSelected,
						tIsMouseOver,
						false,
						pTabIndex,
						tItemIndex);
				tItemComponent.addMouseListener(JOutlookBar.this);
				mItemsPanel.add(tItemComponent);
			}
			// updateUI re-installs the panel's UI delegate, which revalidates and repaints, so the
			// new children get laid out.
			mItemsPanel.updateUI();
		}

		/**
		 * While locked, no scrollbar appears as the viewport height changes during the slide.
		 */
		private synchronized void _setLockScrollFeature(boolean pLockScrollFeature) {
			if (pLockScrollFeature) {
				setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			} else {
				setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			}
		}

		/**
		 * Child position equals item index because items are added in model order. Returns -1 for
		 * any component that is not a direct child, including the items panel itself.
		 */
		public int getOutlookBarItemRendererComponentIndex(Component pComponentToSearch) {
			JPanel tViewportView = (JPanel) getViewport().getView();
			int tComponentCount = tViewportView.getComponentCount();
			for (int tIndex = 0; tIndex < tComponentCount; tIndex++) {
				if (tViewportView.getComponent(tIndex) == pComponentToSearch) {
					return tIndex;
				}
			}
			return -1;
		}
	}

	/**
	 * Drives the slide off the event thread. Each step runs on the EDT through invokeAndWait, and
	 * only the sleep runs on this thread.
	 */
	private final class AnimationThread extends Thread {
		private JAnimationPanel mAnimationPanel;

		public AnimationThread(JAnimationPanel pAnimationPanel) {
			mAnimationPanel = pAnimationPanel;
		}

		public void run() {
			// A one-element array lets the lambda write the flag. invokeAndWait returns only after
			// the step has run, so the next read sees the new value.
			final boolean[] tAnimating = { true };
			try {
				SwingUtilities.invokeAndWait(() -> JOutlookBar.this._setLockScrollFeature(true));
				while (tAnimating[0]) {
					SwingUtilities.invokeAndWait(() -> {
						tAnimating[0] = mAnimationPanel.animate(20);
						if (tAnimating[0]) {
							mAnimationPanel.revalidate();
							mAnimationPanel.repaint();
						}
					});
					if (tAnimating[0]) {
						try {
							// Steps are 20 px apart and this pause is in ms. With 20 ms and about
							// 200 px to cover, the slide takes about 10 steps, roughly 200 ms. A
							// negative value makes sleep throw, which is swallowed, so steps run
							// without pause.
							sleep(JOutlookBar.this.mAnimationSpeed);
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
			}
			// Runs even if an exception ended the loop early. It swaps the animation panel for the
			// static layout of the new tab.
			SwingUtilities.invokeLater(() -> {
				JOutlookBar.this._setLockScrollFeature(false);
				JOutlookBar.this._updateContent();
			});
		}
	}

	/**
	 * Slide transition. With direction >= 0 the new tab lies above: its content grows at the top
	 * and pushes the moving headers down. Otherwise the new content grows at the bottom and the
	 * headers rise.
	 */
	private final class JAnimationPanel extends JPanel {
		private int mPosition = 0;
		private int mDirection = 0;
		private JPanel mTopPanel = new JPanel();
		private JPanel mCenterPanel = new JPanel();
		private JPanel mBottomPanel = new JPanel();
		private JPanel mMovePanel = new JPanel();

		public JAnimationPanel() {
			setLayout(new BorderLayout());
			mMovePanel.setLayout(new BorderLayout());
			mTopPanel.setLayout(new BorderLayout());
			mCenterPanel.setLayout(new BorderLayout());
			mBottomPanel.setLayout(new BorderLayout());
		}

		public void reset(
			Component pFirstComponent,
			Component pSecondComponent,
			Component pCentralComponent,
			int pDirection) {
			mPosition = 0;
			mDirection = pDirection;
			removeAll();
			mTopPanel.removeAll();
			mBottomPanel.removeAll();
			mCenterPanel.removeAll();
			mCenterPanel.add(pCentralComponent);
			if (mDirection >= 0) {
				mTopPanel.add(pSecondComponent);
				mBottomPanel.add(pFirstComponent);
				mMovePanel.add(mTopPanel, BorderLayout.CENTER);
				mMovePanel.add(mCenterPanel, BorderLayout.SOUTH);
				add(mMovePanel, BorderLayout.NORTH);
				add(mBottomPanel, BorderLayout.CENTER);
			} else {
				mTopPanel.add(pFirstComponent);
				mBottomPanel.add(pSecondComponent);
				mMovePanel.add(mBottomPanel, BorderLayout.CENTER);
				mMovePanel.add(mCenterPanel, BorderLayout.NORTH);
				add(mMovePanel, BorderLayout.SOUTH);
				add(mTopPanel, BorderLayout.CENTER);
			}
			// The incoming content starts at height 0. animate then grows it step by step.
			mTopPanel.setPreferredSize(new Dimension(0, 0));
			mBottomPanel.setPreferredSize(new Dimension(0, 0));
		}

		public boolean animate(int pDelta) {
			mPosition += pDelta;
			if (mDirection >= 0) {
				mTopPanel.setPreferredSize(new Dimension(0, mPosition));
			} else {
				mBottomPanel.setPreferredSize(new Dimension(0, mPosition));
			}

			// Space left once the moving header block is subtracted from the panel height.
			int tRemainingSize = getSize().height - mCenterPanel.getPreferredSize().height;
			// With height 300, headers 60 and delta 20, the remaining space is 240. Steps run
			// until the position reaches 220, since 220+20<240 is false. A zero or negative
			// remaining space stops at once.
			return mPosition + pDelta < tRemainingSize && tRemainingSize != 0;
		}
	}

    protected OutlookBarModel mDataModel;

    /**
     * Cache of built tabs, indexed by tab index. It is cleared by _refreshOutlookBarTabs and
     * refilled lazily by _getOutlookBarTab.
     */
    private ArrayList<OutlookBarTab> mOutlookBarTabs = new ArrayList<OutlookBarTab>();
	private int mAnimationSpeed = 20;
    private int mSelectedTabIndex = -1;
    /**
     * The selected item is tracked apart from the open tab, so its tab can differ from
     * mSelectedTabIndex.
     */
    private int mSelectedItemTabIndex = -1;
    private int mSelectedItemIndex = -1;
    /**
     * Item under the mouse on the open tab; -1 for none.
     */
    private int mIsOverIndex = -1;
    private OutlookBarHeaderRenderer mOutlookBarHeaderRenderer;
    private OutlookBarItemRenderer mOutlookBarItemRenderer;
    private boolean mIsDemo = false;
    protected EventListenerList  mSelectionListenersList = new EventListenerList();
	private boolean mLockScrollFeature = false;
	
    public JOutlookBar() {
    	this(null);
    }
    public JOutlookBar(OutlookBarModel pDataModel) {
		// The BorderLayout must exist before setModel, because setModel lays out the tabs with
		// BorderLayout constraints.
		_setupComponents();

		if (pDataModel == null) {
	    	setModel(createDefaultDataModel());
		} else {
			setModel(pDataModel);
		}
    }
    
    private void _setupComponents() {
    	setLayout(new BorderLayout());
		if (mIsDemo) {
		    DemoDailog tDemoDialog = new DemoDailog();
		    tDemoDialog.setVisible(true);		
		}
    }

    /** 
     * Returns an instance of the <code>DefaultOutlookBarModel</code>.<br> 
     * @return - an instance of the <code>DefaultOutlookBarModel</code>.<br> 
     */
    protected OutlookBarModel createDefaultDataModel() {
    	return new DefaultOutlookBarModel();
    }
    
    /**
     * Returns the <code>OutlookBarModel</code> that provides the data that will
     * be displayed.<br>
     * @return The <code>OutlookBarModel</code> that provides the data that will be displayed.<br>
     */
    public OutlookBarModel getModel() {
    	return mDataModel;
    }
    
    /**
     * Sets the <code>OutlookBarModel</code> that provides the data that will be displayed.The new model will
     * be updated to display the outlookbar.<br>
     * @param pNewModel The <code>OutlookBarModel</code> that provides the data that will be displayed.<br>
     */
    public void setModel(OutlookBarModel pNewModel) {
		OutlookBarModel tOldModel = mDataModel;
		if (pNewModel == null) {
		    throw new IllegalArgumentException("Cannot set a null OutlookBarModel"); //$NON-NLS-1$
		}
		// Setting the same model again does nothing and fires no property change.
		if (pNewModel != tOldModel) {
		    if (tOldModel != null) {
		    	tOldModel.removeOutlookBarModelListener(this);
		    }

		    mDataModel = pNewModel;
	    	pNewModel.addOutlookBarModelListener(this);
			_refreshOutlookBarTabs();
			// Keeps the open tab in range for the new model. A model with no tabs gives -1, and
			// _updateContent then shows nothing.
			if (mSelectedTabIndex < 0 || mSelectedTabIndex >= pNewModel.getTabCount()) {
				mSelectedTabIndex = pNewModel.getTabCount() > 0 ? 0 : -1;
			}
			
			_updateContent();
		    firePropertyChange("model", tOldModel, pNewModel); //$NON-NLS-1$
		}
    }
    
    /**
     * Returns the integer value that defines the speed of the animation.<br>
     * @return The integer value that defines the speed of the animation.<br>
     */
    public int getAnimationSpeed() {
    	return mAnimationSpeed;
    }
    
    /**
	 * Sets the speed for the animation (lower value - higher speed)<br>
     * @param pAnimationSpeed the new value for the animation speed.<br>
     */
    public void setAnimationSpeed(int pAnimationSpeed) {
		int tOldSpeed = mAnimationSpeed;
		mAnimationSpeed = pAnimationSpeed;
		firePropertyChange("animationSpeed", tOldSpeed, mAnimationSpeed); //$NON-NLS-1$
    }
    
    /**
     * Returns the index of the currently selected tab.<br>
     * @return The index of the currently selected tab.<br>
     */
	public int getSelectedTabIndex() {
		return mSelectedTabIndex;
	}
	
	/**
	 * Returns the index of the tab that contains the selected item.<br> 
     * @return pSelectedItemTabIndex, the index of the tab that contains the selected item.<br>
	 */
	public int getSelectedItemTabIndex() {
		return mSelectedItemTabIndex;
	}
	
	/**
	 * Returns the index of the selected item.<br> 
     * @return pSelectedItemIndex, the index of the selected item.<br>
	 */
	public int getSelectedItemIndex() {
		return mSelectedItemIndex;
	}
	
    /**
     * Sets the selected tab index.<br>
     * @param pSelectedTabIndex The selected tab index.<br>
     */
    public void setSelectedTabIndex(int pSelectedTabIndex) {
		if (mSelectedTabIndex == pSelectedTabIndex)
		    return;

		mSelectedTabIndex = pSelectedTabIndex;  
		mSelectedItemIndex = getModel().getItemCount(pSelectedTabIndex) > 0 ? 0 : -1;  
		
		_updateContent();

		fireOutlookBarSelectionChanged();
    }

    /**
     * Sets the selected item in the outlook bar.<br>
     * @param pSelectedItemTabIndex The index of the tab containing the selected item.<br>
     * @param pSelectedItemIndex The index of the selected item.<br>
     */
    public void setSelectedItem(int pSelectedItemTabIndex, int pSelectedItemIndex) {
		// Repeating the current selection fires nothing.
		if (mSelectedItemTabIndex == pSelectedItemTabIndex && mSelectedItemIndex == pSelectedItemIndex)
		    return;

		mSelectedItemTabIndex = pSelectedItemTabIndex;  
		mSelectedItemIndex = pSelectedItemIndex;
		updateCurrentBar();
		
		// Clearing the item (index -1) updates the view but fires no selection event.
		if(mSelectedItemIndex>-1) {
		    fireOutlookBarSelectionChanged();
		}
    }

    /**
     * Sets a new header renderer that should be used to display the tab headers.<br>
     * @param pOutlookBarHeaderRenderer A new header renderer that should be used to display the tab headers.<br>
     */
    public void setOutlookBarHeaderRenderer(OutlookBarHeaderRenderer pOutlookBarHeaderRenderer) {
		mOutlookBarHeaderRenderer = pOutlookBarHeaderRenderer;
    }
    
    /**
     * Returns the header renderer that should be used to display the tab headers.<br>
     * @return The header renderer that should be used to display the tab headers.<br>
     */
    public OutlookBarHeaderRenderer getOutlookBarHeaderRenderer() {
		if (mOutlookBarHeaderRenderer == null) {
		    mOutlookBarHeaderRenderer = new DefaultOutlookBarHeaderRenderer();
		}
		return mOutlookBarHeaderRenderer;
    }		
    
    /**
     * Sets a new item renderer that should be used to display the outlook bar item.<br>
     * @param pOutlookBarItemRenderer the new item renderer which should be used.<br>
     */
    public void setOutlookBarItemRenderer(OutlookBarItemRenderer pOutlookBarItemRenderer) {
		mOutlookBarItemRenderer = pOutlookBarItemRenderer;    
    }

    /**
     * Returns the item renderer that should be used to display the outlook bar item.<br>
     * @return The item renderer that should be used to display the outlook bar item.<br>
     */
    public OutlookBarItemRenderer getOutlookBarItemRenderer() {
		if (mOutlookBarItemRenderer == null) {
		    mOutlookBarItemRenderer = new DefaultOutlookBarItemRenderer();
		}
		return mOutlookBarItemRenderer;         
    }
    
    /**
     * Called by the model when its data changes; rebuilds the tabs.<br>
     * @param pEvent The event which initiates the change.<br>
     */
    public void outlookBarChanged(OutlookBarModelEvent pEvent) {
		// Only moves selection from -1 to 0. Every tab component is then rebuilt from the changed
		// model.
		if (mSelectedTabIndex < 0 && getModel().getTabCount() > 0) {
		    mSelectedTabIndex = 0;
		}
		
		_refreshOutlookBarTabs();
	   	
		_updateContent();
    }
    
    /**
     * Returns the tab located at Index pIndex.<br>
     * @param pIndex The index for which the tab should be returned.<br>
     * @return The tab located at Index pIndex.<br>
     */
    private final OutlookBarTab _getOutlookBarTab(int pIndex) {
		OutlookBarTab tTab = null;
		// add(pIndex, ...) throws if pIndex exceeds the list size. Callers therefore first walk
		// the tabs upward from 0 after a clear, and later lookups hit the cache.
		if (pIndex < mOutlookBarTabs.size()) {
		    tTab = mOutlookBarTabs.get(pIndex);
		}
		if (tTab == null) {
		    // The header's selected state is fixed when it is built. It reflects mSelectedTabIndex
		    // at that moment.
		    JButton tHeaderComponent = getOutlookBarHeaderRenderer().getOutlookBarHeaderRendererComponent(this, getModel().getTabName(pIndex), pIndex == this.mSelectedTabIndex, false, pIndex);
		    tHeaderComponent.addActionListener(this);
		    JOutlookBarContentComponent tJOutlookBarContentPanel = new JOutlookBarContentComponent();

		    tJOutlookBarContentPanel._updateContent(pIndex, getModel());

		    tTab = new OutlookBarTab(tHeaderComponent, tJOutlookBarContentPanel);
		    mOutlookBarTabs.add(pIndex, tTab);
		}
		return tTab;
    }
    
    /**
     * Refreshes the Bars in the outlobookbar.<br>
     * 
     */
    private final void _refreshOutlookBarTabs() {
    	// Drops all cached components. The next lookups re-render headers and items from the
    	// current model and selection.
    	mOutlookBarTabs.clear();
    }
    
    /**
     * Overrides the wellknown updateUI method.<br>
     * This method propagates the look and feel to all subcomponents.<br>
     * 
     */
    public void updateUI() {
		// Tabs that are not in the component tree at the moment, such as hidden contents, are not
		// reached by the tree walk. Each one is updated explicitly here.
		OutlookBarModel tModel = getModel();
		int tTabCount = tModel.getTabCount();
		for (int tTabIndex = 0; tTabIndex < tTabCount; tTabIndex++) {
		    OutlookBarTab tTab = _getOutlookBarTab(tTabIndex);
		    if (tTab != null) {
				JComponent headerComponent = tTab.getHeaderComponent();
				if (headerComponent != null) {
				    SwingUtilities.updateComponentTreeUI(headerComponent);
				}
				JComponent contentComponent = tTab.getContentComponent();
				if (contentComponent != null) {
				    SwingUtilities.updateComponentTreeUI(contentComponent);
				}
		    }
		}
		super.updateUI();
    }
    
    /**
     * Shows the Tab with the Index pTabIndex.<br>
     * @param pTabIndex The index of the tab which should be shown.<br>
     */
    private void _showTab(int pTabIndex) {
		// Headers above both the old and new index stay on top, those below both stay at the
		// bottom, and those in between slide. Example with 5 tabs, old 1, new 3: top {0,1}, moving
		// {2,3}, bottom {4}.
		if (pTabIndex == mSelectedTabIndex)
		    return;
	
		removeAll();
	
		JPanel mTopPanel = new JPanel();
		JPanel mCentralPanel = new JPanel();
		JPanel mBottomPanel = new JPanel();
		
		OutlookBarModel tModel = getModel();
		
		_refreshOutlookBarTabs();
		
		int tTabCount = tModel.getTabCount();
		for (int tIndex = 0; tIndex < tTabCount; tIndex++) {
		    OutlookBarTab tOutlookBarTab = _getOutlookBarTab(tIndex);
		    JButton tHeaderComponent = tOutlookBarTab.getHeaderComponent();
		    if (tIndex <= pTabIndex && tIndex <= mSelectedTabIndex) {
				mTopPanel.add(tHeaderComponent);
		    } else if (tIndex > pTabIndex && tIndex > mSelectedTabIndex) {
				mBottomPanel.add(tHeaderComponent);
		    } else {
				mCentralPanel.add(tHeaderComponent);
		    }
		}
		if (mTopPanel.getComponentCount() > 0) {
		    mTopPanel.setLayout(new GridLayout(mTopPanel.getComponentCount(), 1));
		    add(mTopPanel, BorderLayout.NORTH);
		}
		if (mBottomPanel.getComponentCount() > 0) {
		    mBottomPanel.setLayout(new GridLayout(mBottomPanel.getComponentCount(), 1));
		    add(mBottomPanel, BorderLayout.SOUTH);
		}
		if (mCentralPanel.getComponentCount() > 0) {
		    mCentralPanel.setLayout(new GridLayout(mCentralPanel.getComponentCount(), 1));
		}
		// Must read the old index. mSelectedTabIndex is overwritten only below.
		Component tFirstComponent = _getOutlookBarTab(mSelectedTabIndex).getContentComponent();
		Component tSecondComponent = _getOutlookBarTab(pTabIndex).getContentComponent();
		
		JAnimationPanel tAnimationPanel = new JAnimationPanel();
		// The sign gives the direction. Old 1 and new 3 give -2, so the new content grows from the
		// bottom.
		tAnimationPanel.reset(tFirstComponent, tSecondComponent, mCentralPanel, mSelectedTabIndex - pTabIndex);
	
		super.add(tAnimationPanel, BorderLayout.CENTER);
		revalidate();
		repaint();
	
		// Set before the thread starts, so the final _updateContent lays out the new tab.
		mSelectedTabIndex = pTabIndex;
	
		try {
		    (new AnimationThread(tAnimationPanel)).start();
		} catch (Exception err) {
		}
    }
    
    /**
     * Updates the content of the OutlookBar
     * 
     */
    private void _updateContent() {
		super.removeAll();
		int tTabCount = getModel().getTabCount();
		// When this holds, tTopTabs is at least 1, so tTopPanel is never null in the loop.
		// tBottomPanel is null only when no index exceeds the selection.
		if (tTabCount >= 0 && mSelectedTabIndex >= 0 && mSelectedTabIndex < tTabCount) {
		    JPanel tTopPanel = null;
		    JPanel tBottomPanel = null;
		    // 5 tabs with 1 open: the top holds 2 header rows, the bottom 3.
		    int tTopTabs = mSelectedTabIndex + 1;
		    int tBottomTabs = tTabCount - tTopTabs;
		    if (tTopTabs > 0) {
				tTopPanel = new JPanel();
				tTopPanel.setLayout(new GridLayout(tTopTabs, 1));
				add(tTopPanel, BorderLayout.NORTH);
		    } else {
				tTopPanel = null;
		    }
		    if (tBottomTabs > 0) {
				tBottomPanel = new JPanel();
				tBottomPanel.setLayout(new GridLayout(tBottomTabs, 1));
		
				add(tBottomPanel, BorderLayout.SOUTH);
		    }
		    for (int tIndex = 0; tIndex < tTabCount; tIndex++) {
				OutlookBarTab tOutlookBarTab = _getOutlookBarTab(tIndex);
		
				if (tIndex <= mSelectedTabIndex) {
				    tTopPanel.add(tOutlookBarTab.getHeaderComponent());
				} else {
				    tBottomPanel.add(tOutlookBarTab.getHeaderComponent());
				}
		    }
	
		    // Shows the cached content as is, without re-rendering it.
		    Component tSelectedInnerComponent = _getOutlookBarTab(mSelectedTabIndex).getContentComponent();
	
		    add(tSelectedInnerComponent, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
    }
    
    /**
     * Renews the display for the current bar.<br>
     * This gets the ContentComponent of the current Tab and updates its internal JPanel.<br>
     * 
     */
    public void updateCurrentBar(){
    	// No-op while the cache does not yet hold the open tab. Only items are re-rendered;
    	// headers are untouched.
    	if (mSelectedTabIndex < 0 || mSelectedTabIndex >= mOutlookBarTabs.size()) {
    		return;
    	}
    	OutlookBarTab tCurrentTab=  mOutlookBarTabs.get(mSelectedTabIndex);
    	tCurrentTab.getContentComponent()._updateContent(mSelectedTabIndex,getModel());
    }
    
    private  synchronized void _setLockScrollFeature(boolean pLockScrollFeature) {
		int tTabCount = mOutlookBarTabs.size();
		for (int tIndex = 0; tIndex < tTabCount; tIndex++) {
		    (mOutlookBarTabs.get(tIndex)).getContentComponent()._setLockScrollFeature(pLockScrollFeature);
		}
    }

    /** 
     * Handles the ActionEvents for the tabs.<br>
     * 
     * @param pActionEvent - the ActionEvent for the tabs.<br>
     */
    public void actionPerformed(ActionEvent pActionEvent) {
		// Headers are matched by identity. _showTab rebuilds every header, so later iterations
		// cannot match the old source again. Clicking the open tab still clears the item index and
		// fires.
		int tTabsCount = getModel().getTabCount();
		for (int tIndex = 0; tIndex < tTabsCount; tIndex++) {
		    OutlookBarTab tTab = _getOutlookBarTab(tIndex);
		    if (tTab.getHeaderComponent() == pActionEvent.getSource()) {
				_showTab(tIndex);
				mSelectedItemIndex = -1;
				fireOutlookBarSelectionChanged();				
		    }
		}
    }

    /** 
     * Empty method, needed because of the MouseListener.<br>
     * 
     * @param e - the MouseEvent for this mouseClick.<br>
     */
    public void mouseClicked(MouseEvent e) {
    }

    /** 
     * Method to handle the mouse entering an item.<br>
     * 
     * @param e - the MouseEvent for this mouseEntering.<br>
     */
    public void mouseEntered(MouseEvent e) {
		Object tEventSource = e.getSource();
		OutlookBarTab tTab = mOutlookBarTabs.get(this.mSelectedTabIndex);
		// The source is an item component, or the items panel itself, which gives -1.
		mIsOverIndex = tTab.getContentComponent().getOutlookBarItemRendererComponentIndex((Component) tEventSource);			
 		SwingUtilities.invokeLater(this::updateCurrentBar);

    }

    /** 
     * Method to handle the mouse exiting an item.<br>
     * 
     * @param e - the MouseEvent for this mouseExits.<br>
     */
    public void mouseExited(MouseEvent e) {
		mIsOverIndex=-1;
    }

    /** 
     * Method to handle the mouse pressing an item.<br>
     * 
     * @param e - the MouseEvent for this mousePressing.<br>
     */
    public void mousePressed(MouseEvent e) {
		Object tEventSource = e.getSource();
		// Only the primary button selects.
		if (e.getButton() != MouseEvent.BUTTON1) {
		    return;
		}
		OutlookBarTab tTab = mOutlookBarTabs.get(this.mSelectedTabIndex);
		int tIndex = tTab.getContentComponent().getOutlookBarItemRendererComponentIndex((Component) tEventSource);
		class DelayedSelection implements Runnable {
			int mTabIndex, mItemIndex;
			DelayedSelection(int pTabIndex, int pItemIndex) { mTabIndex = pTabIndex; mItemIndex = pItemIndex; }
			public void run() { JOutlookBar.this.setSelectedItem(mTabIndex, mItemIndex); }
		}
	 	// Tab and item are captured now. The deferred call applies these values even if the open
	 	// tab changes before it runs.
	 	SwingUtilities.invokeLater(new DelayedSelection(mSelectedTabIndex, tIndex));
    }

    /** 
     * Empty - needed because of the MouseListener.<br>
     * 
     * @param e - the MouseEvent for this mouseRelease.<br>
     */
    public void mouseReleased(MouseEvent e) {
    }
    /** 
     * Adds an  <code>OutlookBarSelectionListener</code>.<br>
     * @param pListener The  <code>OutlookBarSelectionListener</code> to be added.<br>
     * 
     */
	public void addOutlookBarSelectionListener(OutlookBarSelectionListener pListener) {    	
	    mSelectionListenersList.add(OutlookBarSelectionListener.class, pListener);
    }
	/** 
	 * Removes an <code>OutlookBarSelectionListener</code>.<br>
	 * @param pListener the <code>OutlookBarSelectionListener</code> to remove.<br>
	 */
	public void removeOutlookBarSelectionListener(OutlookBarSelectionListener pListener) {
        mSelectionListenersList.remove(OutlookBarSelectionListener.class, pListener);
    }
        
    
    /** 
     * Notifies all listeners that have registered interest for notification on this event type.<br>
     * 
     */
    protected void fireOutlookBarSelectionChanged() {
	    Object[] tListeners = mSelectionListenersList.getListenerList();
	    // The event carries the open tab, not mSelectedItemTabIndex.
	    OutlookBarSelectionEvent tEvent = new OutlookBarSelectionEvent(this,mSelectedTabIndex,mSelectedItemIndex);
	    
	    // EventListenerList stores class/listener pairs. Walking backwards in steps of two
	    // notifies the most recently added listener first.
	    for (int tIndex = tListeners.length - 2; tIndex >= 0; tIndex -= 2) {
			if (tListeners[tIndex]==OutlookBarSelectionListener.class) {
				((OutlookBarSelectionListener)tListeners[tIndex + 1]).valueChanged(tEvent);
			}	       
	    }
    }
}
