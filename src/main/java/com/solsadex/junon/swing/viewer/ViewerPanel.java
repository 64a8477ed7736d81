/*
 * Lays out a document viewer beside a layer panel in a horizontal split pane. The layer panel sits
 * on the left and starts collapsed because the divider starts at 0. The viewer's layer action
 * toggles the left side by moving the divider, and the layer panel's Refresh property changes
 * repaint the viewer. The remaining public methods forward to the JPanelCDBViewer, which also
 * supplies the viewport the layer panel works on.
 */
package com.solsadex.junon.swing.viewer;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.swing.cdbrenderer.LabelActionIF;
import com.solsadex.junon.swing.cdbrenderer.PrimitiveContextualMenuProviderIF;
import com.solsadex.junon.swing.layer.LayerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Viewer panel (docviewpanel/layerpanel)
 */
public class ViewerPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/* ------- data members ------- */
	private final JPanelCDBViewer jPanelCDBViewer;
	private final LayerPanel layerPanel;
	/* ------- UI Components ------- */
	private JSplitPane jSplitPaneMain;
	
	/**
	 * @return the jPanelCDBViewer
	 */
	public JPanelCDBViewer getjPanelCDBViewer () {
		return jPanelCDBViewer;
	}
	/**
	 * Creates new Panel with the specified nClass
	 * 
	 * @param nClass
	 *            NClass
	 */
	public ViewerPanel (NClass nClass) {
		// Runs first so jSplitPaneMain exists before the viewer and the layer panel are placed
		// into it.
		initComponents ();
		jPanelCDBViewer = new JPanelCDBViewer (nClass);
		jPanelCDBViewer.setLayerAction (new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent e) {
				toggleLayerPanel ();
			}
		});
		jSplitPaneMain.setRightComponent (jPanelCDBViewer);
		// Created after the viewer because it needs the viewer's viewport.
		layerPanel = new LayerPanel (jPanelCDBViewer.getNViewport ());
		/* propagate layer panel repaint to viewer panel */
		layerPanel.addPropertyChangeListener ("Refresh", new PropertyChangeListener () {
			@Override
			public void propertyChange (PropertyChangeEvent evt) {
				jPanelCDBViewer.repaint ();
			}
		});
		jSplitPaneMain.setLeftComponent (layerPanel);
		jSplitPaneMain.setContinuousLayout (true);
	}
	/**
	 * set Document menu items
	 * 
	 * @param documentMenuItems
	 */
	public void setDocumentMenuItems (List <JComponent> documentMenuItems) {
		jPanelCDBViewer.setDocumentMenuItems (documentMenuItems);
	}
	/**
	 * add a primitive contextual menu item provider
	 * 
	 * @param primitiveContextualMenuProvider
	 */
	public void addPrimitiveContextualMenuItemsProvider (
	    PrimitiveContextualMenuProviderIF primitiveContextualMenuProvider) {
		jPanelCDBViewer.addPrimitiveContextualMenuItemsProvider (primitiveContextualMenuProvider);
	}
	/**
	 * @return associated nViewport
	 */
	public NViewport getNViewport () {
		return jPanelCDBViewer.getNViewport ();
	}
	/**
	 * set label action
	 * 
	 * @param labelAction
	 *            LabelActionIF
	 */
	public void setLabelAction (LabelActionIF labelAction) {
		jPanelCDBViewer.setLabelAction (labelAction);
	}
	/**
	 * sub panels cleanup
	 */
	public void closePanel () {
		jPanelCDBViewer.closePanel ();
	}
	/**
	 * set layer panel visible/invisible
	 */
	private void toggleLayerPanel () {
		// The layer panel counts as collapsed when the divider is at or left of the left inset. To
		// reopen it, the last divider location is reused; if that is collapsed too, the location
		// becomes the panel's preferred width plus the inset, so an inset of 0 and a width of 220
		// give 220.
		if (jSplitPaneMain.getDividerLocation () <= jSplitPaneMain.getInsets ().left) {
			int dv = jSplitPaneMain.getLastDividerLocation ();
			if (dv <= jSplitPaneMain.getInsets ().left) {
				dv = layerPanel.getPreferredSize ().width + jSplitPaneMain.getInsets ().left;
			}
			jSplitPaneMain.setDividerLocation (dv);
		}
		else {
			// Collapses the layer panel by moving the divider to the left inset.
			jSplitPaneMain.setDividerLocation (jSplitPaneMain.getInsets ().left);
		}
	}
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents () {
		
		jSplitPaneMain = new JSplitPane ();
		setMinimumSize (new Dimension (960, 250));
		setLayout (new BorderLayout ());
		
		// A divider at 0 starts the layer panel collapsed until the layer action or the one-touch
		// arrows open it.
		jSplitPaneMain.setDividerLocation (0);
		jSplitPaneMain.setDividerSize (10);
		jSplitPaneMain.setMinimumSize (new Dimension (900, 500));
		jSplitPaneMain.setOneTouchExpandable (true);
		jSplitPaneMain.setPreferredSize (new Dimension (1000, 600));
		add (jSplitPaneMain, BorderLayout.CENTER);
		
	}
}
