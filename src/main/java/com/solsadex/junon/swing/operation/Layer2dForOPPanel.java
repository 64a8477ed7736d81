package com.solsadex.junon.swing.operation;

import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerCapacityType;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.common.Layer2DOptionsPopupMenu;
import com.solsadex.junon.swing.common.LayerCommonParentPanel;
import com.solsadex.junon.swing.common.LayerListenerUnificateur;
import com.solsadex.junon.swing.layer2d.Layer2dAdvancedTableCell;
import com.solsadex.junon.swing.layer2d.Layer2dAdvancedTablePanel;
import com.solsadex.junon.swing.layer2d.Layer2dMainFrameIF;
import com.solsadex.util.swing.StrMenuItem;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Bandeau des vignettes des couches de construction (nature non définie) affiché au-dessus de la grille des
 * opérations ou des catégories. Son menu contextuel permet de définir une couche comme pièce.
 */
public class Layer2dForOPPanel extends Layer2dAdvancedTablePanel {

	private static final long serialVersionUID = 1L;

	private LayerCommonParentPanel parentPanel;
	private CommonC10NPopupMenu.RefreshableParentIF refresher;
	private OperationModel operationModel;

	public Layer2dForOPPanel(NClass nClass, Layer2dMainFrameIF mainFrame, boolean withToolBar, boolean isPassive,
			OperationUserConfiguration operationUserConfiguration, LayerListenerUnificateur unificateur) {
		// The row height comes from the construction thumbnail size in the user configuration.
		super(nClass, mainFrame, withToolBar, isPassive, operationUserConfiguration.getConstructVisuSize(), unificateur);
	}

	/**
	 * @param parent le panneau qui contient ce bandeau (actions de la barre d'outils commune)
	 * @param refresher rafraîchi après une modification du graphe des opérations
	 * @param operationModel le modèle des opérations affiché à côté
	 */
	public void init(LayerCommonParentPanel parent, CommonC10NPopupMenu.RefreshableParentIF refresher,
			OperationModel operationModel) {
		this.parentPanel = parent;
		this.refresher = refresher;
		this.operationModel = operationModel;
	}

	public int getRowHeight() {
		return getTable().getRowHeight();
	}

	@Override
	protected void showPopupIfTriggered(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int row = getTable().rowAtPoint(e.getPoint());
		int col = getTable().columnAtPoint(e.getPoint());
		// A click outside any cell gives -1, which leads to the generic menu.
		Object value = (row < 0 || col < 0) ? null : getModel().getValueAt(row, col);
		// Before init, operationModel is null and only the generic menu is offered.
		if (operationModel != null && value instanceof Layer2dAdvancedTableCell) {
			final NProject nProject = operationModel.getNProject();
			final NLayer nLayer = ((Layer2dAdvancedTableCell) value).getLayer();
			final NC10nGraphElemType elem = NC10nGraphElemType.getNewInstance(nLayer, null, "", 1);
			// The "define as part" menu appears only when the kernel allows it for this layer.
			if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, elem, NLayerCapacityType.PART_CAN_BE_SET)) {
				JPopupMenu popup = new JPopupMenu();
				popup.add(new StrMenuItem(getString("dic_r2_layer_define_as_part"), null, ae -> {
					JunonTabCouchesImpl.getInstance().setAsPart(nProject, nLayer);
					refresher.refreshAll(true);
					// The layer is selected after the refresh, so the refreshed view shows it as
					// selected.
					refresher.selectLayer(nLayer, false);
				}));
				popup.show(getTable(), e.getX(), e.getY());
				// Returning here keeps the generic menu from opening as well.
				return;
			}
		}
		// Without a parent panel, this panel itself serves as the toolbar action.
		Layer2DOptionsPopupMenu.launchNewInstance(parentPanel != null ? parentPanel.getToolBarAction() : this,
				getMainFrame(), getTable(), e);
	}
}
