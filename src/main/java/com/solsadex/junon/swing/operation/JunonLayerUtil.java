package com.solsadex.junon.swing.operation;

import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.AbstractJunonPanel;

import java.util.List;

/**
 * Traitements communs sur les couches, partagés par les tables d'opérations.
 */
public final class JunonLayerUtil {

	private JunonLayerUtil() {
	}

	/**
	 * Après le renommage d'une couche : propose de renommer les couches qui en dépendent (noms par défaut
	 * dérivés du nom de la couche renommée), renomme celles que l'utilisateur a retenues, puis repositionne la
	 * couche : la table qui la montre (rafraîchissable) est rafraîchie, comme après les autres actions du menu.
	 */
	public static void postRenameLayerAction(AbstractJunonPanel parent, NProject nProject, NLayer renamedLayer) {
		NLayer[] impactedLayers = JunonTabCouchesImpl.getInstance().getImpactedLayersAfterRename(nProject, renamedLayer);
		// The dialog appears only when some layer depends on the renamed one.
		if (impactedLayers != null && impactedLayers.length > 0) {
			LayerRenameImpactDialog dialog = new LayerRenameImpactDialog(parent, nProject);
			dialog.prepare(impactedLayers);
			// The modal dialog blocks here until it is closed.
			dialog.setVisible(true);
			if (dialog.getReturnStatus() == LayerRenameImpactDialog.ReturnValue.OK_VALUE) {
				List<NLayer> selectedLayers = dialog.getSelectedLayers();
				// Only the layers kept by the user are renamed, each with the name the dialog
				// gives it.
				if (selectedLayers != null) {
					for (NLayer layer : selectedLayers) {
						layer.setName(nProject, dialog.getNewLayerName(layer));
					}
				}
			}
		}
		// The refresh runs in every case, including cancel and no impacted layers, but only for a
		// refreshable parent.
		if (parent instanceof CommonC10NPopupMenu.RefreshableParentIF) {
			((CommonC10NPopupMenu.RefreshableParentIF) parent).refreshAll(true);
		}
	}
}
