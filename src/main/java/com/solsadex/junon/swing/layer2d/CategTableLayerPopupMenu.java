/*
 * Builds the right-click menu for one layer in the category layer table, offering rename plus
 * either "new precut" for a part or "delete precut" for anything else. Call prepare with the
 * clicked layer before each show, because it rebuilds the menu's items. Each action reads and
 * changes the project held by the OperationModel through the JunonTabCouchesImpl singleton. After
 * a precut is created or deleted, the RefreshableParentIF refresher redraws the table; a new
 * precut is also selected.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerCapacityType;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.layer.AddNewButtonActionListenerIF;
import com.solsadex.junon.swing.layer.LayerImageDisplayPanel;
import com.solsadex.junon.swing.layer.LayerSelectionDialog;
import com.solsadex.junon.swing.operation.C10NPopupMenu;
import com.solsadex.junon.swing.operation.CommonC10NPopupMenu;
import com.solsadex.junon.swing.operation.LayerNameOkCancelDialog;
import com.solsadex.junon.swing.operation.OperationLayerImageProvider;
import com.solsadex.junon.swing.operation.OperationLayerListCellRenderer;
import com.solsadex.junon.swing.operation.OperationModel;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.StrMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class CategTableLayerPopupMenu extends JPopupMenu {
	private final JLayerCategTableContainer jLayerCategTableContainer;
	private final OperationModel operationModel;
	private final StringsIF strings = BasicPluginManagement.getInstance();
	private final AbstractJunonPanel parentPanel;
	private final CommonC10NPopupMenu.RefreshableParentIF refresher;
	/**
	 * Handed to every precut LayerSelectionDialog for its add-new button; it asks the layer table
	 * for the next available layer matching the dialog's filter text and nature in the model's
	 * project.
	 */
	private final AddNewButtonActionListenerIF addNewButtonActionListener;
	private final OperationLayerListCellRenderer operationLayerListCellRenderer;
	
	public CategTableLayerPopupMenu(AbstractJunonPanel parentPanel, CommonC10NPopupMenu.RefreshableParentIF refresher,JLayerCategTableContainer jLayerCategTableContainer,final OperationModel operationModel) {
		this.parentPanel = parentPanel;
		this.refresher = refresher;
		this.jLayerCategTableContainer = jLayerCategTableContainer;
		this.operationModel = operationModel;
		addNewButtonActionListener = new AddNewButtonActionListenerIF() {
			@Override
			public void actionPerformed(String filteringText, NLayerNatureType nature) {
				JunonTabCouchesImpl.getInstance().getNextAvailableLayer(operationModel.getNProject(),filteringText,nature);
			}
		};
		// Built once per menu and bound to the project known at construction, then reused by each
		// precut dialog this menu opens.
		operationLayerListCellRenderer = new OperationLayerListCellRenderer(operationModel.getNProject());
	}
	
	public void prepare(final NLayer selectedElement) {
		// Clears the items built for the previous selection so that repeated calls do not pile up
		// duplicate entries.
		removeAll();
		// Rename is offered for every layer, whether part or precut; the new name is applied only
		// when the dialog reports OK.
		add(new StrMenuItem(BasicPluginManagement.getInstance().getString("dic_rename"), IconManagement.getIcon(IconKey.RENAME), new ActionListener(
				) {
			@Override
			public void actionPerformed(ActionEvent e) {
				LayerNameOkCancelDialog dialog = new LayerNameOkCancelDialog(jLayerCategTableContainer.getParentFrame(), jLayerCategTableContainer.getOperationModel().getNProject(), selectedElement);
				dialog.setVisible(true);
				// 1 is the dialog's OK return status
				if(dialog.getReturnStatus() == 1) {
					String newName = dialog.getNewName();
					selectedElement.setName(jLayerCategTableContainer.getOperationModel().getNProject(), newName);
				}
			}
		}));
		// Parts can only gain a precut here, and any other layer is treated as a precut that can
		// be deleted; in both branches the item appears only when layerCaps grants that capability
		// for the layer's graph path.
		if (operationModel.isAPart(selectedElement)) {
			final NC10nGraphElemType partElement = operationModel.getPathOfLayer(selectedElement);
			if (JunonTabCouchesImpl.getInstance().layerCaps(operationModel.getNProject(), partElement, NLayerCapacityType.PRECUT_CAN_BE_ADDED)) {
				add(new StrMenuItem(strings.getString("dic_r2_new_precut"), IconManagement.getIcon(IconKey.PRECUT_PART_NEW), e-> {
					final LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
					final OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(operationModel.getNClass());
					// The dialog lists only PIECE_PRECOUPE layers and excludes the forbidden
					// layers derived from the part's own layer.
					final LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentPanel, layerImageDisplayPanel, operationModel.getNClass(), addNewButtonActionListener, NLayerNatureType.PIECE_PRECOUPE,operationLayerImageProvider,C10NPopupMenu.getForbiddenLayers(operationModel.getNProject(),partElement.getLayer()));
					// Pre-fills the filter with the name proposed for a new precut of this part's
					// layer.
					dialogLayer.setFilteringText(C10NPopupMenu.getNewLayerName(operationModel.getNProject(), partElement.getLayer(),NLayerNatureType.PIECE_PRECOUPE));
					dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
					dialogLayer.setVisible(true);
					// Only the dialog's default action creates the precut, copying from the part's
					// layer into the chosen destination; the localized menu label is passed as the
					// operation's label.
					if (dialogLayer.isDefaultAction()) {
						final NLayer coucheDest = dialogLayer.getSelectedLayer();
						final NLayer newLayer = JunonTabCouchesImpl.getInstance().newPrecut(operationModel.getNProject(), partElement.getLayer(),coucheDest,strings.getString("dic_r2_new_precut"));
						// Refreshes the whole table first, then selects the newly created precut
						// layer.
						refresher.refreshAll(true);
						refresher.selectLayer(newLayer,true);
					}
				}));
			}
		} else {
			final NC10nGraphElemType precutElement = operationModel.getPathOfLayer(selectedElement);
			if (JunonTabCouchesImpl.getInstance().layerCaps(operationModel.getNProject(), precutElement, NLayerCapacityType.PRECUT_CAN_BE_DELETED)) {
				add(new StrMenuItem(strings.getString("dic_r2_delete_precut"), null, new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						final String layerName = precutElement.getLayer().getLayerNumberAndName(operationModel.getNProject()); 
						// Asks a three-way question showing the layer's number and name under the
						// localized prompt.
						final int answer = javax.swing.JOptionPane.showConfirmDialog(parentPanel, strings.getString("Dic_R2_Mb_C10n_Ask_To_Delete_Layer_Content")+"\n"+layerName,strings.getString("dic_r2_delete_precut"),javax.swing.JOptionPane.YES_NO_CANCEL_OPTION,javax.swing.JOptionPane.QUESTION_MESSAGE);
						// YES calls suppressPrecut with true and NO calls it with false; Cancel or
						// closing the dialog falls to default and calls nothing.
						switch(answer) {
							case JOptionPane.YES_OPTION:
								JunonTabCouchesImpl.getInstance().suppressPrecut(operationModel.getNProject(), precutElement.getLayer(),true,strings.getString("dic_r2_delete_precut"));
							break;
							case JOptionPane.NO_OPTION:
								JunonTabCouchesImpl.getInstance().suppressPrecut(operationModel.getNProject(), precutElement.getLayer(),false,strings.getString("dic_r2_delete_precut"));
							break;
							default:
						}
						// The refresh runs after every answer, Cancel included.
						refresher.refreshAll(true);
					}
				}));
			}
		}
	}
}
