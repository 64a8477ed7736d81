/*
 * Builds a vertical tool bar of six icon toggle buttons for a 2D layer view and forwards each
 * button click to the matching toggle method of the ToolBarAbbleIF given at construction. The bar
 * keeps no model of its own. The owner sets what the buttons show through updateBtDisplay, which
 * reloads the construction-lines and centres-and-relations buttons from predefined preferences and
 * sets the by-layer and by-category pair. It also uses the colour, background and visibility
 * setters. Mouse presses and releases on the bar itself are passed to Layer2DOptionsPopupMenu
 * along with the same owner and frame.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.R2PredefinedNPreferences;
import com.solsadex.junon.swing.common.Layer2DOptionsPopupMenu;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class Layer2dToolBar extends javax.swing.JToolBar {
	/**
	 * Receives every button action; the bar calls it but never reads state back from it.
	 */
	private final ToolBarAbbleIF toolbarAbbleParent;
	/**
	 * Only passed on to the options popup menu; the bar does not call it directly.
	 */
	private final Layer2dMainFrameIF parentFrame;
	private javax.swing.JToggleButton jToggleButtonConstructLines;
	private javax.swing.JToggleButton jToggleButtonCentresAndRelations;
	private javax.swing.JToggleButton jToggleButtonByLayer;
	private javax.swing.JToggleButton jToggleButtonByCategory;
	private javax.swing.JToggleButton jToggleButtonNatColor;
	private javax.swing.JToggleButton jToggleButtonBackground;
	/**
	 * Localised text source used to look up tooltip texts by key.
	 */
	private final StringsIF  strings = BasicPluginManagement.getInstance();


	/** Creates new form Layer2dToolBar */
	public Layer2dToolBar(final ToolBarAbbleIF parent, final Layer2dMainFrameIF parentFrame) {
		this.toolbarAbbleParent = parent;
		this.parentFrame = parentFrame;
		init();
	}

	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void init() { 
		// All buttons are created before any is configured, and their order in the bar follows the
		// add calls below: construction lines, centres and relations, by layer, by category,
		// nature colour, background.
		jToggleButtonConstructLines = new javax.swing.JToggleButton();
		jToggleButtonCentresAndRelations = new javax.swing.JToggleButton();
		jToggleButtonByLayer = new javax.swing.JToggleButton();
		jToggleButtonByCategory = new javax.swing.JToggleButton();
		jToggleButtonNatColor = new javax.swing.JToggleButton();
		jToggleButtonBackground = new javax.swing.JToggleButton();
		// Orientation 1 is the vertical constant of SwingConstants; six buttons of 25 by 25 pixels
		// stack to exactly the 150 pixels of height asked for here.
		setOrientation(1);
		setPreferredSize(new java.awt.Dimension(25, 150));
		jToggleButtonConstructLines.setIcon(IconManagement.getIcon(IconKey.LAYER_NATURE_CONSTRUCT_LINES));
		// Starts selected, but updateBtDisplay overwrites this from the preference, so this value
		// only shows until that call.
		jToggleButtonConstructLines.setSelected(true);
		// Non-focusable, so a click does not take keyboard focus from the component that held it.
		jToggleButtonConstructLines.setFocusable(false);
		jToggleButtonConstructLines.setHorizontalTextPosition(0);
		jToggleButtonConstructLines.setPreferredSize(new java.awt.Dimension(25, 25));
		jToggleButtonConstructLines.setVerticalTextPosition(3);
		jToggleButtonConstructLines.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				Layer2dToolBar.this.jToggleButtonConstructLinesActionPerformed(evt);}
		});
		add(jToggleButtonConstructLines);
		jToggleButtonCentresAndRelations.setIcon(IconManagement.getIcon(IconKey.LAYER_NATURE_CENTERS_AND_RELATIONS));
		jToggleButtonCentresAndRelations.setSelected(true);
		jToggleButtonCentresAndRelations.setFocusable(false);
		jToggleButtonCentresAndRelations.setHorizontalTextPosition(0);
		jToggleButtonCentresAndRelations.setPreferredSize(new java.awt.Dimension(25, 25));
		jToggleButtonCentresAndRelations.setVerticalTextPosition(3);
		jToggleButtonCentresAndRelations.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				Layer2dToolBar.this.jToggleButtonCentresAndRelationsActionPerformed(evt);}
		});
		add(jToggleButtonCentresAndRelations);
		jToggleButtonByLayer.setIcon(IconManagement.getIcon(IconKey.LAYER_SORT_BY_LAYER));
		// Gets no tooltip and no initial selection here; updateBtDisplay later sets it and the
		// category button to opposite states.
		jToggleButtonByLayer.setFocusable(false);
		jToggleButtonByLayer.setHorizontalTextPosition(0);
		jToggleButtonByLayer.setPreferredSize(new java.awt.Dimension(25, 25));
		jToggleButtonByLayer.setVerticalAlignment(3);
		jToggleButtonByLayer.setVerticalTextPosition(3);
		jToggleButtonByLayer.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				Layer2dToolBar.this.jToggleButtonByLayerActionPerformed(evt);}
		});
		add(jToggleButtonByLayer);
		jToggleButtonByCategory.setIcon(IconManagement.getIcon(IconKey.LAYER_SORT_BY_CATEGORY));
		jToggleButtonByCategory.setFocusable(false);
		jToggleButtonByCategory.setHorizontalTextPosition(0);
		jToggleButtonByCategory.setPreferredSize(new java.awt.Dimension(25, 25));
		jToggleButtonByCategory.setVerticalAlignment(3);
		jToggleButtonByCategory.setVerticalTextPosition(3);
		jToggleButtonByCategory.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				Layer2dToolBar.this.jToggleButtonByCategoryActionPerformed(evt);}
		});
		add(jToggleButtonByCategory);
		jToggleButtonNatColor.setIcon(IconManagement.getIcon(IconKey.LAYER_NATURE_COLOR));
		// Unlike the first two buttons, this one gets its tooltip at construction rather than in
		// updateBtDisplay.
		jToggleButtonNatColor.setToolTipText(strings.getString("dic_r2_layer_2d_nature_color"));
		jToggleButtonNatColor.setFocusable(false);
		jToggleButtonNatColor.setHorizontalTextPosition(0);
		jToggleButtonNatColor.setPreferredSize(new java.awt.Dimension(25, 25));
		jToggleButtonNatColor.setVerticalTextPosition(3);
		jToggleButtonNatColor.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				Layer2dToolBar.this.jToggleButtonNatColorActionPerformed(evt);}
		});
		add(jToggleButtonNatColor);
		jToggleButtonBackground.setIcon(IconManagement.getIcon(IconKey.LAYER_NATURE_BACKGROUND));
		jToggleButtonBackground.setToolTipText(strings.getString("dic_r2_layer_2d_nature_background"));
		jToggleButtonBackground.setFocusable(false);
		jToggleButtonBackground.setHorizontalTextPosition(0);
		jToggleButtonBackground.setPreferredSize(new java.awt.Dimension(25, 25));
		jToggleButtonBackground.setVerticalTextPosition(3);
		jToggleButtonBackground.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				Layer2dToolBar.this.jToggleButtonBackgroundActionPerformed(evt);}
		});
		add(jToggleButtonBackground);
		// Listens on the bar itself, so it sees presses and releases on the bar's own area rather
		// than on the buttons, which handle their own mouse events; both are forwarded unchanged
		// with this bar as the invoker.
		this.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(final MouseEvent e) {
				Layer2DOptionsPopupMenu.launchNewInstance(toolbarAbbleParent, parentFrame, Layer2dToolBar.this, e);
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				Layer2DOptionsPopupMenu.launchNewInstance(toolbarAbbleParent, parentFrame, Layer2dToolBar.this, e);
			}

		});
	}


	/**
	 * Reads the button's current state, which a user click may have flipped since the owner last
	 * set it.
	 */
	public boolean isNatColorSelected() {
		return jToggleButtonNatColor.isSelected();
	}


	public void setNatColorSelected(final boolean isSelected) {
		jToggleButtonNatColor.setSelected(isSelected);
	}

	public boolean isBackgroundSelected() {
		return jToggleButtonBackground.isSelected();
	}


	public void setBackgroundSelected(final boolean isSelected) {
		jToggleButtonBackground.setSelected(isSelected);
	}


	/**
	 * Hides or shows the by-layer button; the bar's preferred size stays 25 by 150 either way.
	 */
	public void setByLayerVisible(final boolean isVisible) {
		jToggleButtonByLayer.setVisible(isVisible);
	}


	public void setByCatVisible(final boolean isVisible) {
		jToggleButtonByCategory.setVisible(isVisible);
	}


	public void setNatTypeVisible(@SuppressWarnings("unused") final boolean isVisible) {
	}


	/**
	 * Resyncs four buttons with outside state. The first two come from predefined preferences
	 * whose values are cast to Boolean and unboxed, so each must hold a non-null Boolean. The sort
	 * pair comes from the argument, so exactly one of them ends selected: true selects by-layer
	 * and clears by-category, false the reverse. The first two buttons only get their tooltips
	 * from this call.
	 */
	public void updateBtDisplay(final boolean isSortedByLayer) {
		final NPreference  constructLinesPref = 
			NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_SHOW_CONSTRUCTIVE_LINES);
		jToggleButtonConstructLines.setSelected((Boolean)constructLinesPref.getValue());
		jToggleButtonConstructLines.setToolTipText(strings.getString("dic_r2_layer_construction_entities"));


		final NPreference  curLayerPref = 
			NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_DISPLAY_GRADING_INFO);
		jToggleButtonCentresAndRelations.setSelected((Boolean)curLayerPref.getValue());
		jToggleButtonCentresAndRelations.setToolTipText(strings.getString("dic_r2_layer_centers_and_relations"));

		jToggleButtonByLayer.setSelected(isSortedByLayer);
		jToggleButtonByCategory.setSelected(!isSortedByLayer);
	}

	/**
	 * By the time this runs, JToggleButton has already flipped its own selection; like the five
	 * handlers below, it passes no state and only asks the owner to toggle.
	 */
	private void jToggleButtonConstructLinesActionPerformed(final java.awt.event.ActionEvent evt) {
		toolbarAbbleParent.toggleConstructLines();
	}

	private void jToggleButtonCentresAndRelationsActionPerformed(final java.awt.event.ActionEvent evt) {
		toolbarAbbleParent.toggleCentresAndRelations();
	}

	private void jToggleButtonByLayerActionPerformed(final java.awt.event.ActionEvent evt) {
		toolbarAbbleParent.toggleByLayer();
	}

	private void jToggleButtonByCategoryActionPerformed(final java.awt.event.ActionEvent evt) {
		toolbarAbbleParent.toggleByCategory();
	}

	private void jToggleButtonNatColorActionPerformed(final java.awt.event.ActionEvent evt) {
		toolbarAbbleParent.toggleNatColor();
	}

	private void jToggleButtonBackgroundActionPerformed(final java.awt.event.ActionEvent evt) {
		toolbarAbbleParent.toggleBackground();
	}


}
