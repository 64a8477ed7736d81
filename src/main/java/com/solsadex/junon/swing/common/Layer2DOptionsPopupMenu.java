/*
 * Context menu of check-box items that toggle predefined layer-table preferences: proportional
 * display, grading information (only when JunonRxDefImpl reports footwear), changing the active
 * layer, and automatic zoom adjustment. A new menu is built for each popup trigger, so every
 * item's check state is read from the current preference value at that moment. The first two items
 * call back into the ToolBarAbbleIF, while the last two write their preferences directly.
 */
package com.solsadex.junon.swing.common;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.junon.impl.JunonRxDefImpl;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.R2PredefinedNPreferences;
import com.solsadex.junon.swing.layer2d.Layer2dMainFrameIF;
import com.solsadex.junon.swing.layer2d.ToolBarAbbleIF;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.StrCheckBoxMenuItem;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class Layer2DOptionsPopupMenu extends JPopupMenu {

	private final ToolBarAbbleIF toolBarAction;
	private final Layer2dMainFrameIF parentFrame;

	public static void launchNewInstance(ToolBarAbbleIF toolBarAction, Layer2dMainFrameIF parentFrame, Component invoker, MouseEvent evt){
		// isPopupTrigger depends on the platform, firing on press on some and on release on
		// others, so callers can forward both mouse events and only the triggering one opens the
		// menu.
		if ( evt.isPopupTrigger() ){
			Layer2DOptionsPopupMenu popupMenu = new Layer2DOptionsPopupMenu( toolBarAction, parentFrame);
			popupMenu.show(invoker, evt.getX(), evt.getY());
		}
	}

	private final StringsIF strings = BasicPluginManagement.getInstance();

	public Layer2DOptionsPopupMenu(ToolBarAbbleIF toolBarAction, Layer2dMainFrameIF parentFrame) {
		super();
		this.parentFrame = parentFrame;
		// init runs before toolBarAction is assigned; the listeners built there read the field
		// only when an item is chosen, which is after construction has finished.
		init();
		this.toolBarAction = toolBarAction;
	}

	private void init() {
		ActionListener proportionnalListener = e -> toolBarAction.toggleProportionnal();
		NPreference proportionnalPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_PROPORTIONAL_DISPLAY);
		// The value goes through toString and Boolean.valueOf, so either a stored Boolean or a
		// "true"/"false" string gives the initial check state.
		add(new StrCheckBoxMenuItem(proportionnalPref.getDisplayName(), null, proportionnalListener, Boolean.valueOf(proportionnalPref.getValue().toString())));

		if ( JunonRxDefImpl.getInstance().isFootwear() ){
			ActionListener centresEtRelationsListener = e -> toolBarAction.toggleCentresAndRelations();
			NPreference centresEtRelationsPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_DISPLAY_GRADING_INFO);
			add(new StrCheckBoxMenuItem(centresEtRelationsPref.getDisplayName(), null, centresEtRelationsListener, (Boolean)centresEtRelationsPref.getValue()));
		}

		NPreference curLayerPref = NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_MODIFY_ACTIVE_LAYER);
		ActionListener activeLayerListener = e -> curLayerPref.setValue( ! Boolean.valueOf(curLayerPref.getValue().toString()));
		add(new StrCheckBoxMenuItem(strings.getString("dic_lt_Tableau_Couches_Modify_Active_Layer"), null, activeLayerListener, (Boolean)curLayerPref.getValue()));

		NPreference ajustementPref = NPreference.getPredefinedNPreference( R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_ZOOM_AUTO_ADJUSTMENT);
		ActionListener ajustementListener =  e -> {
			// Runs while the preference still holds its old value, so false here means the user is
			// switching adjustment on; Yes stores true in the always-zoom preference, and No or
			// closing the dialog stores false.
			if (! ((Boolean) ajustementPref.getValue())  ) {
				//si l'ajustement était false, c'est qu'on l'a rendu true : on demande la confirmation
				int always = JOptionPane.showConfirmDialog(parentFrame.getComponent(), strings.getString("Dic_lt_always"), strings.getString("dic_r2_Tableau_Couches_Avec_Ajustement"),JOptionPane.YES_NO_OPTION);
				boolean result= always==JOptionPane.YES_OPTION;
				NPreference zoomPref=NPreference.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_ZOOM_ALWAYS);
				zoomPref.setValue(result);
			}
			// The adjustment preference is flipped in both cases, after any confirmation.
			ajustementPref.setValue( ! (Boolean) ajustementPref.getValue());
		};
		add(new StrCheckBoxMenuItem(strings.getString("dic_r2_Tableau_Couches_Avec_Ajustement"),null,ajustementListener,(Boolean)ajustementPref.getValue()));
	}

}
