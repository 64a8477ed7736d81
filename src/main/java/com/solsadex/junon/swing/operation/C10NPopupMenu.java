package com.solsadex.junon.swing.operation;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.impl.JunonLayImpl;
import com.solsadex.junon.impl.JunonR2LayImpl;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerCapacityType;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NLayersCapType;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NR2QualificationType;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.layer.AddNewButtonActionListenerIF;
import com.solsadex.junon.swing.layer.LayerImageDisplayPanel;
import com.solsadex.junon.swing.layer.LayerSelectionDialog;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.swing.StrMenuItem;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Context menu of the operations table. construct rebuilds it from scratch, choosing items from
 * the nature of the layer and the capabilities of the clicked cell. Each creating or deleting
 * action ends with refreshAll(true).
 */
public class C10NPopupMenu extends CommonC10NPopupMenu {

	private static final long serialVersionUID = 1L;

	private static final LoggerIF LOGGER = Logger.getLogger(C10NPopupMenu.class);

	// Listeners
	private final AddNewButtonActionListenerIF addNewButtonActionListener;

	// Renderer de la liste
	private final OperationLayerListCellRenderer operationLayerListCellRenderer;

	// Boîte de dialogue
	private OperationWithqualificationDialog dialogNatureAndQualif;

	// Boîte de dialogue pour intervenir sur le comportement de la copie des FDP de la couche d'origine.
	private CopyEntitiesOptionsOkCancelDialog dialogOptionsCopy;

	// Autorisation de la sous-fonctionnalité de décalage de l'opération relativement à sa couche d'origine
	private final boolean shiftOperationAllowed = false;

	public C10NPopupMenu(AbstractJunonPanel parentPanel, RefreshableParentIF refresher, OperationModel operationModel) {
		super(parentPanel, refresher, operationModel);
		// Munitions des listeners
		addNewButtonActionListener = this::addNewActionPerformed;
		operationLayerListCellRenderer = new OperationLayerListCellRenderer(operationModel.getNProject());
	}

	/**
	 * True once the last construct call has added at least one item.
	 */
	public boolean willDisplay() {
		return getComponentCount() > 0;
	}

	/**
	 * Chooses the nature dialog. With an external contour, the qualification dialog is shown and a
	 * qualification may be chosen.
	 */
	private boolean isLayerWithContourExt(NProject nProject, NLayer nLayer) {
		return JunonR2LayImpl.getInstance().containsContourExt(nProject, nLayer);
	}

	/**
	 * The default operation layer name depends on the parent layer and on the id of the chosen
	 * nature.
	 */
	private String getNewLayerName(NLayer parentLayer, OperationNature operationNature) {
		final NProject nProject = operationModel.getNProject();
		return JunonTabCouchesImpl.getInstance().getOperationLayerDefaultName(nProject, parentLayer, operationNature.getId());
	}

	/**
	 * Only OUTILS, SUBSET and PIECE_PRECOUPE have a default name. Any other nature gives an empty
	 * string, which then serves as the filter text of the selection dialog.
	 */
	public static String getNewLayerName(NProject nProject, NLayer parentLayer, NLayerNatureType newType) {
		switch (newType) {
		case OUTILS:
			return JunonTabCouchesImpl.getInstance().getToolLayerDefaultName(nProject, parentLayer);
		case SUBSET:
			return JunonTabCouchesImpl.getInstance().getSubsetLayerDefaultName(nProject, parentLayer);
		case PIECE_PRECOUPE:
			return JunonTabCouchesImpl.getInstance().getPrecutLayerDefaultName(nProject, parentLayer);
		default:
			return "";
		}
	}

	// Retourne un tableau avec le layer donné en premier, suivi des layers du tableau d'origine
	private static NLayer[] concat(NLayer lay, NLayer[] tab) {

		// A null layer returns the same array instance, not a copy. tab itself must not be null.
		if (lay == null) {
			return tab;
		}

		// Example: lay X and tab [A, B] give [X, A, B].
		NLayer[] result = new NLayer[tab.length + 1];
		result[0] = lay;

		System.arraycopy(tab, 0, result, 1, tab.length);

		return result;
	}

	public static NLayer[] getDirectParents(NProject nProject, NLayer layOrigin) {
		return JunonTabCouchesImpl.getInstance().getAncestors(nProject, layOrigin);
	}

	/**
	 * Collects every ancestor depth first. Each direct parent comes first, then its own ancestors,
	 * and the second parent's branch is appended after the first's. Only the first two direct
	 * parents are walked. A layer reached through both parents is listed once per path, so the
	 * result may hold duplicates. Example: if C has parents A and B, and both have the parent R,
	 * the result for C is [A, R, B, R].
	 */
	public static NLayer[] getAllAscendant(NProject nProject, NLayer layOrigin) {
		// On prend en compte tous les ascendants (au plus deux parents directs par couche).
		final NLayer[] parents = getDirectParents(nProject, layOrigin);
		// An empty array ends the recursion at a root layer and is returned as is.
		if (parents.length == 0) {
			return parents;
		} else if (parents.length == 1) {
			return concat(parents[0], getAllAscendant(nProject, parents[0]));
		}
		
		final NLayer[] result0 = concat(parents[0], getAllAscendant(nProject, parents[0]));
		final NLayer[] result1 = concat(parents[1], getAllAscendant(nProject, parents[1]));
		final NLayer[] result = new NLayer[result0.length + result1.length];
		System.arraycopy(result0, 0, result, 0, result0.length);
		System.arraycopy(result1, 0, result, result0.length, result1.length);
		return result;
	}

	/**
	 * Builds the forbidden list handed to every LayerSelectionDialog of this menu: the origin
	 * layer first, then all its ascendants. Example: origin C with ascendants [A, R, B, R] gives
	 * [C, A, R, B, R]; a root layer gives [C].
	 */
	public static NLayer[] getForbiddenLayers(NProject nProject, NLayer layOrigin) {
		final NLayer[] forbidden = getAllAscendant(nProject, layOrigin);

		// Gives the same one-element array that concat would build for an empty ascendant list, so
		// a root layer is forbidden only to itself.
		if (forbidden.length == 0) {
			NLayer[] result = new NLayer[1];
			result[0] = layOrigin;

			return result;
		}

		return concat(layOrigin, forbidden);
	}

	// Listeners
	private void addNewActionPerformed(String filteringText, NLayerNatureType nature) {
		JunonTabCouchesImpl.getInstance().getNextAvailableLayer(operationModel.getNProject(), filteringText, nature);
	}

	/**
	 * Construction du début du menu contextuel (commun à toutes les cellules) : possibilité de renommage.
	 * 
	 * @param valueGetter Objet permettant de récupérer l'élément actuellement sélectionné.
	 * @param selectedElement L'élément graphique actuellement sélectionné lors de la demande d'affichage du menu.
	 */
	private void constructCommonStart(C10nValueGetterIF valueGetter, NC10nGraphElemType selectedElement) {
		// Renommage
		add(new StrMenuItem(getString("dic_rename"), IconManagement.getIcon(IconKey.RENAME), e -> {
			LayerNameOkCancelDialog dialog = new LayerNameOkCancelDialog(parentFrame, operationModel.getNProject(),
					selectedElement.getLayer());
			// Affichage de la boîte de dialogue pour avoir le nouveau nom.
			dialog.setVisible(true);
			// A status of 1 means the new name was validated. Any other status leaves the layer
			// unchanged.
			if (dialog.getReturnStatus() == 1) {
				// La demande a été validée, on renomme la couche et on la repositionne.
				String newName = dialog.getNewName();
				selectedElement.getLayer().setName(operationModel.getNProject(), newName);
				JunonLayerUtil.postRenameLayerAction(parentFrame, operationModel.getNProject(),
						selectedElement.getLayer());
			}
		}));
	}

	/**
	 * Construction commune au menu contextuel pour la suppression de la couche et de ses suivants, ceci pour une unique
	 * cellule de la table.
	 * <p>
	 * À noter qu'une vérification est faite pour savoir si la suppression en cascade et à partir de cette couche est
	 * autorisée.<br>
	 * 
	 * @param nClass La Classe R2MachBase qui contient le layer en cours
	 * @param nProject Le projet associé à l'arbre courant.
	 * @param c10nGraphElem Le c10nGraphElem à partir duquel va être effectuée la suppression.
	 * @param nLayer La couche de départ de la suppression en cascade.
	 */
	private void constructCommonDeleteAllLinks(NClass nClass, NProject nProject, NC10nGraphElemType c10nGraphElem,
			NLayer nLayer) {
		// Cascade deletion starts from the single layer of this cell and is preceded by a
		// separator unless one is already last.
		if (isElemOkToDeleteAll(nProject, c10nGraphElem)) {
			addSeparatorIfNeeded();
			final NLayer[] nLayers = { nLayer };
			DeleteLayerAndNextAction deleteLayerAndNext = new DeleteLayerAndNextAction(nClass, nProject, nLayers,
					parentFrame, refresher, null);
			add(new StrMenuItem(getString("dic_r2_delete_following_operations..."), null, deleteLayerAndNext));
		}
	}

	/**
	 * Vérifie que la suppression en cascade à partir de cette couche est autorisée.
	 * <p>
	 * Pour cela on vérifie que l'élément n'a ni la capacité PART_CAN_BE_SET ni la capacité TOOL_CAN_BE_DELETED.
	 * 
	 * @param nProject Le projet associé à l'arbre courant.
	 * @param c10nGraphElem Le c10nGraphElem à partir duquel va être effectuée la suppression.
	 * @return True si la suppression est autorisée, false sinon.
	 */
	private boolean isElemOkToDeleteAll(NProject nProject, NC10nGraphElemType c10nGraphElem) {
		// Both capacities must be false. A cell that is a settable part or a deletable tool is
		// excluded from cascade deletion. In the multi-cell variant, one such cell removes the
		// item for the whole selection.
		return !JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem, NLayerCapacityType.PART_CAN_BE_SET)
				&& !JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem, NLayerCapacityType.TOOL_CAN_BE_DELETED);
	}

	// Couches portées par les éléments graphiques donnés.
	private NLayer[] getLayersToDelete(List<NC10nGraphElemType> c10nGraphElems) {
		// Keeps the order of the list, including any duplicate layers.
		return c10nGraphElems.stream().map(NC10nGraphElemType::getLayer).toArray(NLayer[]::new);
	}

	/**
	 * Construction commune au menu contextuel pour la suppression de la couche et de ses suivants, ceci pour plusieurs
	 * cellules de la table.
	 * <p>
	 * À noter qu'une vérification est faite pour savoir si la suppression en cascade et à partir de ces couches est
	 * autorisée.<br>
	 * 
	 * @param nClass La Classe R2MachBase qui contient le layer en cours
	 * @param nProject Le projet associé à l'arbre courant.
	 * @param c10nGraphElems Les c10nGraphElems à partir desquels va être effectuée la suppression.
	 */
	private void constructCommonDeleteAllLinks(NClass nClass, NProject nProject,
			List<NC10nGraphElemType> c10nGraphElems) {
		// allMatch is true on an empty list, so an empty selection still gets the cascade deletion
		// item, with an empty layer array.
		if (c10nGraphElems.stream().allMatch(c10nGraphElem -> isElemOkToDeleteAll(nProject, c10nGraphElem))) {
			addSeparatorIfNeeded();
			DeleteLayerAndNextAction deleteLayerAndNext = new DeleteLayerAndNextAction(nClass, nProject,
					getLayersToDelete(c10nGraphElems), parentFrame, refresher, null);
			add(new StrMenuItem(getString("dic_r2_delete_following_operations..."), null, deleteLayerAndNext));
		}
	}

	/**
	 * Vérification avant l'ajout d'un séparateur que le dernier composant du menu contextuel n'est pas déjà un
	 * séparateur..
	 */
	private void addSeparatorIfNeeded() {
		// Checking the count first keeps a separator from opening an empty menu. The instanceof
		// test prevents two separators in a row.
		if (getComponentCount() > 0 && !((getComponent(getComponentCount() - 1)) instanceof JPopupMenu.Separator)) {
			addSeparator();
		}
	}

	/**
	 * Item de menu pour un nouvel item de la couche d'opérations.
	 * 
	 * @param c10nGraphElem L'élément graphique de la table à considérer pour voir s'il est possible d'ajouter une
	 *        opération.
	 * @param nProject Le NProject concerné
	 * @param nLayer Le layer à partir duquel le nouvel élément devrait se rattacher
	 * @param nClass La NClass concernée
	 */
	private void addOperation(NC10nGraphElemType c10nGraphElem, NProject nProject, NLayer nLayer, NClass nClass) {
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem, NLayerCapacityType.OPERATION_CAN_BE_ADDED)) {
			add(new StrMenuItem(getString("dic_r2_New_Operation..."), IconManagement.getIcon(IconKey.OPERATIONS_NEW), e -> {
				LOGGER.info("[Tab Operation:addOperation] >> actionPerformed");
				// Indique si la boîte de dialogue de choix de la nature a été validée.
				boolean dialogValidated = false;
				int natureId = 0;
				OperationNature nature = null;
				NR2QualificationType qualifChoisie = null;
				boolean hasExternalContour = isLayerWithContourExt(nProject, nLayer);
				if (!hasExternalContour) {
					OperationNatureDialog dialog = new OperationNatureDialog(parentFrame, nProject, nLayer);
					// Affichage de la boîte de dialogue.
					dialog.setVisible(true);
					if (dialog.hasValidate()) {
						dialogValidated = true;
						natureId = dialog.getSelectedValueId();
						nature = dialog.getSelectedValue();
						// On this path qualifChoisie stays null, which later selects newOperation
						// rather than newOperationWithMargin.
						qualifChoisie = null;
					}
				} else {
					// The qualification dialog is created once and reused across invocations.
					// prepare reloads it for the current layer, so it must run before each
					// setVisible.
					if (dialogNatureAndQualif == null) {
						dialogNatureAndQualif = new OperationWithqualificationDialog(parentFrame);
					}
					// Préchargement de la boîte de dialogue pour la couche.
					dialogNatureAndQualif.prepare(nProject, nLayer);
					// Affichage de la boîte de dialogue.
					dialogNatureAndQualif.setVisible(true);
					if (dialogNatureAndQualif.hasValidate()) {
						// La demande a été validée.
						dialogValidated = true;
						natureId = dialogNatureAndQualif.getSelectedValueId();
						nature = dialogNatureAndQualif.getSelectedValue();
						qualifChoisie = dialogNatureAndQualif.getSelectedQualification();
					}
				}
				if (!dialogValidated) {
					return;
				}

				LOGGER.info("[Tab Operation:addOperation] : nature" + nature + " qualif : " + qualifChoisie);
				// Created lazily and shared by every action of this menu instance.
				if (dialogOptionsCopy == null) {
					dialogOptionsCopy = new CopyEntitiesOptionsOkCancelDialog(parentFrame);
				}
				// The return status is read right after setVisible, so the dialog is expected to
				// block until it is closed. A status other than 1 stops the action and creates
				// nothing, even after a nature was chosen.
				dialogOptionsCopy.setVisible(true);
				if (dialogOptionsCopy.getReturnStatus() == 1) {
					CopyEntitiesOptionsOkCancelDialog.ChoixCopy choix = dialogOptionsCopy.getChoice();
					LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
					OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(nClass);
					LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentFrame, layerImageDisplayPanel,
							nClass, addNewButtonActionListener, NLayerNatureType.OPERATION, operationLayerImageProvider,
							getForbiddenLayers(nProject, nLayer));
					dialogLayer.setFilteringText(getNewLayerName(nLayer, nature));
					dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
					// Affichage de la boîte de dialogue de choix du layer correspondant.
					dialogLayer.setVisible(true);
					if (dialogLayer.isDefaultAction()) {
						final NLayer coucheDest = dialogLayer.getSelectedLayer();
						NLayer newLayer;
						// Nouveau layer à rajouter
						if (qualifChoisie != null) {
							// Contrôle qualification
							newLayer = JunonTabCouchesImpl.getInstance().newOperationWithMargin(nProject, nLayer, coucheDest,
									choix.getAdaValue(), qualifChoisie, getString("dic_r2_New_Operation..."));
						} else {
							newLayer = JunonTabCouchesImpl.getInstance().newOperation(nProject, nLayer, coucheDest,
									choix.getAdaValue(), natureId, getString("dic_r2_New_Operation..."));
						}
						LOGGER.info("[Tab Operation:addOperation] : refreshAll(true)");
						// The order is refresh, select, then focus. The focus is deferred with
						// invokeLater so that it runs after the events queued by refreshAll and
						// selectLayer.
						refresher.refreshAll(true);
						LOGGER.info("[Tab Operation:addOperation] : select Layer(" + newLayer + ")");
						refresher.selectLayer(newLayer, true);
						// Focus différé en fin de file des événements.
						SwingUtilities.invokeLater(() -> refresher.focusOn(newLayer));
					}
				}
				LOGGER.info("[Tab Operation:addOperation] << actionPerformed");
			}));
		}
	}

	/**
	 * Item de menu pour insérer en cours de séquence.
	 * 
	 * @param c10nGraphElem L'élément graphique de la table à considérer pour voir s'il est possible d'ajouter une
	 *        opération.
	 * @param nProject Le NProject concerné
	 * @param nLayer Le layer à partir duquel le nouvel élément devrait se rattacher
	 * @param nClass La NClass concernée
	 */
	private void insertOperation(NC10nGraphElemType c10nGraphElem, NProject nProject, NLayer nLayer, NClass nClass) {
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem,
				NLayerCapacityType.OPERATION_CAN_BE_INSERTED)) {
			add(new StrMenuItem(getString("dic_r2_insert_operation..."), null, e -> {
				LOGGER.info("[Tab Operation:insertOperation] >> actionPerformed");
				// Indique si la boîte de dialogue de choix de la nature a été validée.
				boolean dialogValidated = false;
				int natureId = 0;
				OperationNature nature = null;
				NR2QualificationType qualifChoisie = null;
				boolean hasExternalContour = isLayerWithContourExt(nProject, nLayer);
				if (!hasExternalContour) {
					OperationNatureDialog dialog = new OperationNatureDialog(parentFrame, nProject, nLayer);
					// Affichage de la boîte de dialogue.
					dialog.setVisible(true);
					if (dialog.hasValidate()) {
						dialogValidated = true;
						natureId = dialog.getSelectedValueId();
						nature = dialog.getSelectedValue();
						qualifChoisie = null;
					}
				} else {
					if (dialogNatureAndQualif == null) {
						dialogNatureAndQualif = new OperationWithqualificationDialog(parentFrame);
					}
					// Préchargement de la boîte de dialogue pour la couche.
					dialogNatureAndQualif.prepare(nProject, nLayer);
					// Affichage de la boîte de dialogue.
					dialogNatureAndQualif.setVisible(true);
					if (dialogNatureAndQualif.hasValidate()) {
						// La demande a été validée.
						dialogValidated = true;
						natureId = dialogNatureAndQualif.getSelectedValueId();
						nature = dialogNatureAndQualif.getSelectedValue();
						qualifChoisie = dialogNatureAndQualif.getSelectedQualification();
					}
				}
				if (!dialogValidated) {
					return;
				}

				LOGGER.info("[Tab Operation:insertOperation] : nature" + nature + " qualif : " + qualifChoisie);
				if (dialogOptionsCopy == null) {
					dialogOptionsCopy = new CopyEntitiesOptionsOkCancelDialog(parentFrame);
				}
				dialogOptionsCopy.setVisible(true);
				if (dialogOptionsCopy.getReturnStatus() == 1) {
					CopyEntitiesOptionsOkCancelDialog.ChoixCopy choix = dialogOptionsCopy.getChoice();
					LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
					OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(nClass);
					LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentFrame, layerImageDisplayPanel,
							nClass, addNewButtonActionListener, NLayerNatureType.OPERATION, operationLayerImageProvider,
							getForbiddenLayers(nProject, nLayer));
					dialogLayer.setFilteringText(getNewLayerName(nLayer, nature));
					dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
					// Affichage de la boîte de dialogue de choix du layer correspondant.
					dialogLayer.setVisible(true);
					if (dialogLayer.isDefaultAction()) {
						final NLayer coucheDest = dialogLayer.getSelectedLayer();
						// Insertion seulement si la couche de destination est vide (nature UNSET).
						if (JunonTabCouchesImpl.getInstance().getLayerNature(nProject, coucheDest) == NLayerNatureType.UNSET) {
							int choiceId = choix.getAdaValue();
							NLayer ancestor = c10nGraphElem.getAncestor();
							NLayer newLayer = null;
							if (qualifChoisie != null) {
								newLayer = JunonTabCouchesImpl.getInstance().insertOperationWithMargin(nProject, nLayer,
										ancestor, coucheDest, choiceId, qualifChoisie,
										getString("dic_r2_insert_operation..."));
							} else {
								newLayer = JunonTabCouchesImpl.getInstance().insertOperation(nProject, nLayer, ancestor,
										coucheDest, choiceId, natureId, getString("dic_r2_insert_operation..."));
							}
							LOGGER.info("[Tab Operation:insertOperation]  : refreshAll(true)");
							refresher.refreshAll(true);
							LOGGER.info("[Tab Operation:insertOperation]  : select Layer(" + newLayer + ")");
							refresher.selectLayer(newLayer, true);
						}
					}
				}
				LOGGER.info("[Tab Operation:insertOperation] << actionPerformed");
			}));
		}
	}

	/**
	 * Item de menu pour un nouvel item de la couche d'outils.
	 * 
	 * @param c10nGraphElem L'élément graphique de la table à considérer pour voir s'il est possible d'ajouter un nouvel
	 *        outil.
	 * @param nProject Le NProject concerné
	 * @param nLayer Le layer à partir duquel le nouvel élément devrait se rattacher
	 * @param nClass La NClass concernée
	 */

	private void newTool(NC10nGraphElemType c10nGraphElem, NProject nProject, NLayer nLayer, NClass nClass) {
		// Tools have no nature dialog. Only the copy options and the destination layer are asked
		// for.
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem, NLayerCapacityType.TOOL_CAN_BE_ADDED)) {
			add(new StrMenuItem(getString("dic_r2_new_outil"), IconManagement.getIcon(IconKey.OPERATION_2D_TOOL_NEW), e -> {
				LOGGER.info("[Tab Operation:newTool]  >>  ActionPerformed");
				if (dialogOptionsCopy == null) {
					dialogOptionsCopy = new CopyEntitiesOptionsOkCancelDialog(parentFrame);
				}
				dialogOptionsCopy.setVisible(true);
				if (dialogOptionsCopy.getReturnStatus() == 1) {
					CopyEntitiesOptionsOkCancelDialog.ChoixCopy choix = dialogOptionsCopy.getChoice();
					LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
					OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(nClass);
					LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentFrame, layerImageDisplayPanel,
							nClass, addNewButtonActionListener, NLayerNatureType.OUTILS, operationLayerImageProvider,
							getForbiddenLayers(nProject, nLayer));
					dialogLayer.setFilteringText(getNewLayerName(nProject, nLayer, NLayerNatureType.OUTILS));
					dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
					// Affichage de la boîte de dialogue de choix du layer correspondant.
					dialogLayer.setVisible(true);
					if (dialogLayer.isDefaultAction()) {
						final NLayer coucheDest = dialogLayer.getSelectedLayer();
						NLayer newLayer = JunonTabCouchesImpl.getInstance().newTool(nProject, nLayer, coucheDest,
								choix.getAdaValue(), getString("dic_r2_new_outil"));
						LOGGER.info("[Tab Operation:newTool]  : refreshAll(true)");
						refresher.refreshAll(true);
						LOGGER.info("[Tab Operation:newTool]  : select Layer(" + newLayer + ")");
						refresher.selectLayer(newLayer, true);
					}
				}
				LOGGER.info("[Tab Operation:newTool]  <<  ActionPerformed");
			}));
		}
	}

	/**
	 * Construction du contenu du menu pour une opération.
	 * 
	 * @param c10nGraphElem L'élément graphique pour lequel sont proposées les différentes opérations possibles.
	 * @param nProject Le NProject concerné
	 * @param nLayer Le layer qui a été click droit
	 * @param nClass La NClass concernée
	 */
	private void constructOperations(NC10nGraphElemType c10nGraphElem, NProject nProject, NLayer nLayer,
			NClass nClass) {
		// Used only for the precut default name, which is built from the ancestor. The other
		// default names in this method use nLayer.
		final NLayer parentLayer = c10nGraphElem.getAncestor();
		addOperation(c10nGraphElem, nProject, nLayer, nClass);
		insertOperation(c10nGraphElem, nProject, nLayer, nClass);
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem, NLayerCapacityType.OPERATION_CAN_BE_DELETED)) {
			add(new StrMenuItem(getString("dic_r2_delete_Operation..."), IconManagement.getIcon(IconKey.OPERATIONS_DELETE),
					e -> {
						LOGGER.info("[Tab Operation:delete operation]  >>  ActionPerformed");
						String layerName = nLayer.getLayerNumberAndName(nProject);
						int answer = JOptionPane.showConfirmDialog(parentFrame,
								getString("Dic_R2_Mb_C10n_Ask_To_Delete_Layer_Content") + "\n" + layerName,
								getString("dic_r2_delete_Operation"), JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE);
						// YES deletes the layer together with its NCurve entities, and NO deletes
						// it without them. CANCEL or closing the dialog deletes nothing.
						// refreshAll runs in every case.
						switch (answer) {
						case JOptionPane.YES_OPTION:
							// Avec les NCurve
							JunonTabCouchesImpl.getInstance().suppressOperation(nProject, nLayer, true,
									getString("dic_r2_delete_Operation..."));
							break;
						case JOptionPane.NO_OPTION:
							// Sans les NCurve
							JunonTabCouchesImpl.getInstance().suppressOperation(nProject, nLayer, false,
									getString("dic_r2_delete_Operation..."));
							break;
						default:
							// Pas de suppression
							break;
						}
						LOGGER.info("[Tab Operation:delete operation] delete operation : " + (answer == 0));
						refresher.refreshAll(true);
						LOGGER.info("[Tab Operation:delete operation]  <<  ActionPerformed");
					}));
		}
		// Both stream items appear only for a second-stream cell that has the capability, and they
		// are always added together.
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem,
				NLayerCapacityType.OPERATION_MAINSTREAM_CAN_BE_SET) && c10nGraphElem.isSecondStream()) {
			add(new StrMenuItem(getString("dic_r2_set_as_mainstream"),
					IconManagement.getIcon(IconKey.OPERATION_SEQUENCE_MAIN_STREAM), e -> {
						LOGGER.info("[Tab Operation:SetAsMainStream]  >>  ActionPerformed");
						JunonTabCouchesImpl.getInstance().setAsMainStreamLine(nProject, c10nGraphElem.getLayer(),
								c10nGraphElem.getAncestor(), getString("dic_r2_set_as_mainstream"));
						refresher.refreshAll(true);
						LOGGER.info("[Tab Operation:SetAsMainStream]  <<  ActionPerformed");
					}));
			add(new StrMenuItem(getString("dic_r2_focus_main_stream"), null, e -> {
				LOGGER.info("[Tab Operation:focusMainStream]  >>  ActionPerformed");
				refresher.focusMainStreamFor(c10nGraphElem);
				LOGGER.info("[Tab Operation:focusMainStream]  <<  ActionPerformed");
			}));

		}
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem,
				NLayerCapacityType.OPERATION_NATURE_CAN_BE_MODIFIED)) {
			add(new StrMenuItem(getString("dic_r2_modify_operation_nature..."), null, e -> {
				LOGGER.info("[Tab Operation:modifyOperationNature]  >>  ActionPerformed");
				OperationNatureDialog dialog = new OperationNatureDialog(parentFrame, nProject, nLayer);
				// Affichage de la boîte de dialogue.
				dialog.setVisible(true);
				if (dialog.hasValidate()) {
					// La demande a été validée.
					int newId = dialog.getSelectedValueId();
					JunonR2LayImpl.getInstance().setLayOpNature(nProject, nLayer, newId);
				}
				LOGGER.info("[Tab Operation:modifyOperationNature]  <<  ActionPerformed");
			}));
		}
		newTool(c10nGraphElem, nProject, nLayer, nClass);
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem,
				NLayerCapacityType.SUBSET_CAN_BE_ADDED)) {
			add(new StrMenuItem(getString("dic_r2_new_subset..."), null, e -> {
				LOGGER.info("[Tab Operation:newSubset]  >>  ActionPerformed");
				if (dialogOptionsCopy == null) {
					dialogOptionsCopy = new CopyEntitiesOptionsOkCancelDialog(parentFrame);
				}
				dialogOptionsCopy.setVisible(true);
				if (dialogOptionsCopy.getReturnStatus() == 1) {
					CopyEntitiesOptionsOkCancelDialog.ChoixCopy choix = dialogOptionsCopy.getChoice();
					LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
					OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(nClass);
					LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentFrame, layerImageDisplayPanel,
							nClass, addNewButtonActionListener, NLayerNatureType.SUBSET, operationLayerImageProvider,
							getForbiddenLayers(nProject, nLayer));
					dialogLayer.setFilteringText(getNewLayerName(nProject, nLayer, NLayerNatureType.SUBSET));
					dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
					// Affichage de la boîte de dialogue de choix du layer correspondant.
					dialogLayer.setVisible(true);
					if (dialogLayer.isDefaultAction()) {
						final NLayer coucheDest = dialogLayer.getSelectedLayer();
						NLayer newLayer = JunonTabCouchesImpl.getInstance().newSubset(nProject, nLayer, coucheDest,
								choix.getAdaValue(), getString("dic_r2_new_subset..."));
						LOGGER.info("[Tab Operation:newSubset]  : refreshAll(true)");
						refresher.refreshAll(true);
						LOGGER.info("[Tab Operation:newSubset]  : select Layer(" + newLayer + ")");
						refresher.selectLayer(newLayer, true);
					}
				}
				LOGGER.info("[Tab Operation:newSubset]  <<  ActionPerformed");
			}));
		}
		// The same element is passed twice, so the ancestor comes from the clicked cell.
		insertSubset(nProject, c10nGraphElem, nClass, nLayer, c10nGraphElem);
		// Precut insertion skips the copy options dialog, so no copy choice is passed.
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem, NLayerCapacityType.PRECUT_CAN_BE_INSERTED)) {
			add(new StrMenuItem(getString("dic_r2_insert_precut..."), null, e -> {
				LOGGER.info("[Tab Operation:insertPrecut]  >>  ActionPerformed");
				LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
				OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(nClass);
				LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentFrame, layerImageDisplayPanel, nClass,
						addNewButtonActionListener, NLayerNatureType.PIECE_PRECOUPE, operationLayerImageProvider,
						getForbiddenLayers(nProject, nLayer));
				dialogLayer.setFilteringText(getNewLayerName(nProject, parentLayer, NLayerNatureType.PIECE_PRECOUPE));
				dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
				// Affichage de la boîte de dialogue de choix du layer correspondant.
				dialogLayer.setVisible(true);
				if (dialogLayer.isDefaultAction()) {
					final NLayer coucheDest = dialogLayer.getSelectedLayer();
					NLayer newLayer = JunonTabCouchesImpl.getInstance().insertPrecut(nProject, nLayer,
							c10nGraphElem.getAncestor(), coucheDest, getString("dic_r2_insert_precut"));
					LOGGER.info("[Tab Operation:insertPrecut]  : refreshAll(true)");
					refresher.refreshAll(true);
					LOGGER.info("[Tab Operation:insertPrecut]  : select Layer(" + newLayer + ")");
					refresher.selectLayer(newLayer, true);
				}
				LOGGER.info("[Tab Operation:insertPrecut]  <<  ActionPerformed");
			}));
		}
	}

	/**
	 * The capability is checked on c10nGraphElem, while the ancestor for the insertion comes from
	 * selectedElement. constructPhase passes the selected element, and constructOperations passes
	 * the clicked cell for both.
	 */
	private void insertSubset(NProject nProject, NC10nGraphElemType c10nGraphElem, NClass nClass, NLayer nLayer,
			NC10nGraphElemType selectedElement) {
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem,
				NLayerCapacityType.SUBSET_CAN_BE_INSERTED)) {
			add(new StrMenuItem(getString("dic_r2_insert_Subset..."), null, e -> {
				LOGGER.info("[Tab Operation:insertSubset]  >>  ActionPerformed");
				if (dialogOptionsCopy == null) {
					dialogOptionsCopy = new CopyEntitiesOptionsOkCancelDialog(parentFrame);
				}
				dialogOptionsCopy.setVisible(true);
				if (dialogOptionsCopy.getReturnStatus() == 1) {
					CopyEntitiesOptionsOkCancelDialog.ChoixCopy choix = dialogOptionsCopy.getChoice();
					LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
					OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(nClass);
					LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentFrame, layerImageDisplayPanel,
							nClass, addNewButtonActionListener, NLayerNatureType.SUBSET, operationLayerImageProvider,
							getForbiddenLayers(nProject, nLayer));
					dialogLayer.setFilteringText(getNewLayerName(nProject, nLayer, NLayerNatureType.SUBSET));
					dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
					// Affichage de la boîte de dialogue de choix du layer correspondant.
					dialogLayer.setVisible(true);
					if (dialogLayer.isDefaultAction()) {
						final NLayer coucheDest = dialogLayer.getSelectedLayer();
						NLayer newLayer = JunonTabCouchesImpl.getInstance().insertSubset(nProject, nLayer,
								selectedElement.getAncestor(), coucheDest, choix.getAdaValue(),
								getString("dic_r2_insert_Subset..."));
						LOGGER.info("[Tab Operation:insertSubset]  : refreshAll(true)");
						refresher.refreshAll(true);
						LOGGER.info("[Tab Operation:insertSubset]  : select Layer(" + newLayer + ")");
						refresher.selectLayer(newLayer, true);
					}
				}
				LOGGER.info("[Tab Operation:insertSubset]  <<  ActionPerformed");
			}));
		}
	}

	/**
	 * Construction du contenu du menu pour un outil.
	 * 
	 * @param c10nGraphElem L'élément graphique pour lequel sont proposées les différentes opérations possibles.
	 * @param nProject Le NProject concerné
	 * @param nLayer Le layer qui a été click droit
	 */
	private void constructOutils(NC10nGraphElemType c10nGraphElem, NProject nProject, NLayer nLayer) {
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem, NLayerCapacityType.TOOL_CAN_BE_DELETED)) {
			add(new StrMenuItem(getString("dic_shoe_delete_tool"), IconManagement.getIcon(IconKey.OPERATION_2D_TOOL_DELETE),
					e -> {
						LOGGER.info("[Tab Operation:deleteTool]  >>  ActionPerformed");
						String layerName = nLayer.getLayerNumberAndName(nProject);
						int answer = JOptionPane.showConfirmDialog(parentFrame,
								getString("Dic_R2_Mb_C10n_Ask_To_Delete_Layer_Content") + "\n" + layerName,
								getString("dic_shoe_delete_tool"), JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE);
						// Same three-way choice as for operations: YES keeps the NCurve entities
						// in the deletion, NO leaves them out, and anything else deletes nothing.
						switch (answer) {
						case JOptionPane.YES_OPTION:
							// Avec les NCurve
							JunonTabCouchesImpl.getInstance().suppressTool(nProject, nLayer, true,
									getString("dic_shoe_delete_tool"));
							break;
						case JOptionPane.NO_OPTION:
							// Sans les NCurve
							JunonTabCouchesImpl.getInstance().suppressTool(nProject, nLayer, false,
									getString("dic_shoe_delete_tool"));
							break;
						default:
							// Pas de suppression
							break;
						}
						refresher.refreshAll(true);
						LOGGER.info("[Tab Operation:deleteTool]  <<  ActionPerformed");
					}));
		}
	}

	/**
	 * Construction du contenu du menu pour une pièce.
	 * 
	 * @param nProject Le NProject concerné
	 * @param c10nGraphElem L'élément graphique pour lequel sont proposées les différentes opérations possibles.
	 * @param nClass La NClass concernée
	 * @param nLayer Le layer qui a été click droit
	 */
	private void constructPiece(NProject nProject, NC10nGraphElemType c10nGraphElem, NClass nClass, NLayer nLayer) {
		// Turns the part back into a construction layer, then reselects the same layer with false
		// as the second argument.
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem, NLayerCapacityType.PART_CAN_BE_UNSET)) {
			// Redéfinition de la pièce en couche de construction.
			add(new StrMenuItem(getString("dic_r2_layer_define_as_construction"), null, e -> {
				JunonTabCouchesImpl.getInstance().setAsConstruction(operationModel.getNProject(), nLayer);
				refresher.refreshAll(true);
				refresher.selectLayer(nLayer, false);
			}));
		}
		addOperation(c10nGraphElem, nProject, nLayer, nClass);
		newTool(c10nGraphElem, nProject, nLayer, nClass);
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem,
				NLayerCapacityType.PRECUT_CAN_BE_ADDED)) {
			add(new StrMenuItem(getString("dic_r2_new_precut"), IconManagement.getIcon(IconKey.PRECUT_PART_NEW), e -> {
				LOGGER.info("[Tab Operation:newPrecut]  >>  ActionPerformed");
				LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
				OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(nClass);
				LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentFrame, layerImageDisplayPanel, nClass,
						addNewButtonActionListener, NLayerNatureType.PIECE_PRECOUPE, operationLayerImageProvider,
						getForbiddenLayers(nProject, nLayer));
				dialogLayer.setFilteringText(getNewLayerName(nProject, nLayer, NLayerNatureType.PIECE_PRECOUPE));
				dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
				// Affichage de la boîte de dialogue de choix du layer correspondant.
				dialogLayer.setVisible(true);
				if (dialogLayer.isDefaultAction()) {
					final NLayer coucheDest = dialogLayer.getSelectedLayer();
					NLayer newLayer = JunonTabCouchesImpl.getInstance().newPrecut(nProject, nLayer, coucheDest,
							getString("dic_r2_new_precut"));
					LOGGER.info("[Tab Operation:newPrecut]  : refreshAll(true)");
					refresher.refreshAll(true);
					LOGGER.info("[Tab Operation:newPrecut]  : select Layer(" + newLayer + ")");
					refresher.selectLayer(newLayer, true);
				}
				LOGGER.info("[Tab Operation:newPrecut]  <<  ActionPerformed");
			}));
		}
		// The last-operation item is always present for a part, after a separator.
		addSeparatorIfNeeded();
		add(new StrMenuItem(getString("dic_r2_select_last_operation"), null,
				e -> refresher.focusLast(c10nGraphElem.getLayer())));
	}

	/**
	 * Construction du contenu du menu pour une pièce prédécoupée.
	 * 
	 * @param nProject Le NProject concerné
	 * @param c10nGraphElem L'élément graphique pour lequel sont proposées les différentes opérations possibles.
	 * @param nClass La NClass concernée
	 * @param nLayer Le layer qui a été click droit
	 */

	private void constructPiecePrecoupe(NProject nProject, NC10nGraphElemType c10nGraphElem, NClass nClass,
			NLayer nLayer) {
		addOperation(c10nGraphElem, nProject, nLayer, nClass);
		newTool(c10nGraphElem, nProject, nLayer, nClass);
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem,
				NLayerCapacityType.PRECUT_CAN_BE_DELETED)) {
			add(new StrMenuItem(getString("dic_r2_delete_precut"), null, e -> {
				LOGGER.info("[Tab Operation:deletePrecut]  >>  ActionPerformed");
				String layerName = nLayer.getLayerNumberAndName(nProject);
				int answer = JOptionPane.showConfirmDialog(parentFrame,
						getString("Dic_R2_Mb_C10n_Ask_To_Delete_Layer_Content") + "\n" + layerName,
						getString("dic_r2_delete_precut"), JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				// YES deletes with the NCurve entities, NO without them, and any other answer
				// deletes nothing. The table is refreshed either way.
				switch (answer) {
				case JOptionPane.YES_OPTION:
					// Avec les NCurve
					JunonTabCouchesImpl.getInstance().suppressPrecut(nProject, nLayer, true,
							getString("dic_r2_delete_precut"));
					break;
				case JOptionPane.NO_OPTION:
					// Sans les NCurve
					JunonTabCouchesImpl.getInstance().suppressPrecut(nProject, nLayer, false,
							getString("dic_r2_delete_precut"));
					break;
				default:
					// Pas de suppression
					break;
				}
				refresher.refreshAll(true);
				LOGGER.info("[Tab Operation:deletePrecut]  <<  ActionPerformed");
			}));
		}
	}

	/**
	 * Construction du contenu du menu pour une phase.
	 * 
	 * @param nProject Le NProject concerné
	 * @param c10nGraphElem L'élément graphique pour lequel sont proposées les différentes opérations possibles.
	 * @param selectedElement L'élément graphique actuellement sélectionné.
	 * @param nClass La NClass concernée
	 * @param nLayer Le layer qui a été click droit
	 */

	private void constructPhase(NProject nProject, NC10nGraphElemType c10nGraphElem, NC10nGraphElemType selectedElement,
			NClass nClass, NLayer nLayer) {
		addOperation(c10nGraphElem, nProject, nLayer, nClass);
		insertOperation(c10nGraphElem, nProject, nLayer, nClass);
		// The capability is checked on the clicked cell, but the shift acts on the layer of
		// selectedElement.
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem,
				NLayerCapacityType.SUBSET_CAN_BE_RIGHT_SHIFTED)) {
			add(new StrMenuItem(getString("dic_r2_shift_Subset"), null, e -> {
				LOGGER.info("[Tab Operation:shiftSubset]  >>  ActionPerformed");
				JunonTabCouchesImpl.getInstance().shiftSubset(nProject, selectedElement.getLayer(),
						getString("dic_r2_shift_Subset"));
				refresher.refreshAll(true);
				LOGGER.info("[Tab Operation:shiftSubset]  <<  ActionPerformed");
			}));
		}
		if (JunonTabCouchesImpl.getInstance().layerCaps(nProject, c10nGraphElem,
				NLayerCapacityType.SUBSET_CAN_BE_DELETED)) {
			add(new StrMenuItem(getString("dic_r2_delete_subset"), null, e -> {
				LOGGER.info("[Tab Operation:deleteSubset]  >>  ActionPerformed");
				String layerName = nLayer.getLayerNumberAndName(nProject);
				int answer = JOptionPane.showConfirmDialog(parentFrame,
						getString("Dic_R2_Mb_C10n_Ask_To_Delete_Layer_Content") + "\n" + layerName,
						getString("dic_r2_delete_subset"), JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				// YES deletes with the NCurve entities, NO without them, and any other answer
				// deletes nothing. The table is refreshed either way.
				switch (answer) {
				case JOptionPane.YES_OPTION:
					// Avec les NCurve
					JunonTabCouchesImpl.getInstance().suppressSubset(nProject, nLayer, true,
							getString("dic_r2_delete_subset"));
					break;
				case JOptionPane.NO_OPTION:
					// Sans les NCurve
					JunonTabCouchesImpl.getInstance().suppressSubset(nProject, nLayer, false,
							getString("dic_r2_delete_subset"));
					break;
				default:
					// Pas de suppression
					break;
				}
				refresher.refreshAll(true);
				LOGGER.info("[Tab Operation:deleteSubset]  <<  ActionPerformed");
			}));
		}
		insertSubset(nProject, c10nGraphElem, nClass, nLayer, selectedElement);
	}

	// Couches des éléments donnés, sauf mainSelection (aucune exclusion si mainSelection est null).
	private NLayer[] getSelectedLayerExcept(NLayer mainSelection, List<NC10nGraphElemType> elements) {
		return elements.stream().map(NC10nGraphElemType::getLayer)
				.filter(layer -> mainSelection == null || !mainSelection.equals(layer))
				.toArray(NLayer[]::new);
	}

	/**
	 * Builds the menu for a multi-cell selection. The clicked cell supplies the main layer and the
	 * ancestor, and the whole selection drives the capability checks. Cascade deletion is always
	 * the last item.
	 */
	public void construct(C10nValueGetterIF valueGetter, List<NC10nGraphElemType> selectedElements, NClass nClass,
			int row, int col) {
		NC10nGraphElemType c10nGraphElem = valueGetter.getValueAt(row, col);

		// Returns before removeAll, so an empty cell leaves the items of the previous call in the
		// menu, and willDisplay reflects that content.
		if (c10nGraphElem == null) {
			return;
		}

		removeAll();
		final NProject nProject = operationModel.getNProject();
		final NLayer nLayer = c10nGraphElem.getLayer();

		// The selection is copied into an array in list order for the layersCaps checks.
		final NC10nGraphElemType[] path = new NC10nGraphElemType[selectedElements.size()];
		selectedElements.toArray(path);

		// Test de capacité
		if (JunonTabCouchesImpl.getInstance().layersCaps(nProject, path,
				NLayersCapType.ASSEMBLING_OPERATION_CAN_BE_ADDED)) {
			add(new StrMenuItem(getString("dic_r2_New_Operation_n..."), null, e -> {
				LOGGER.info("[Tab Operation:newOperationN]  >>  ActionPerformed");
				OperationNatureDialog dialogNature = new OperationNatureDialog(parentFrame, nProject, nLayer);
				// Affichage de la boîte de dialogue.
				dialogNature.setVisible(true);
				if (dialogNature.hasValidate()) {
					// La demande a été validée.
					int natureId = dialogNature.getSelectedValueId();
					OperationNature nature = dialogNature.getSelectedValue();
					// Boîte de dialogue pour intervenir sur le comportement de la copie des FDP.

					if (dialogOptionsCopy == null) {
						dialogOptionsCopy = new CopyEntitiesOptionsOkCancelDialog(parentFrame);
					}
					dialogOptionsCopy.setVisible(true);
					if (dialogOptionsCopy.getReturnStatus() == 1) {
						CopyEntitiesOptionsOkCancelDialog.ChoixCopy choix = dialogOptionsCopy.getChoice();
						LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
						OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(nClass);
						LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentFrame, layerImageDisplayPanel,
								nClass, addNewButtonActionListener, NLayerNatureType.OPERATION, operationLayerImageProvider,
								getForbiddenLayers(nProject, nLayer));
						dialogLayer.setFilteringText(getNewLayerName(nLayer, nature));
						dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
						// Affichage de la boîte de dialogue de choix du layer correspondant.
						dialogLayer.setVisible(true);
						if (dialogLayer.isDefaultAction()) {
							final NLayer coucheDest = dialogLayer.getSelectedLayer();
							// Same rule as for single insertion: an operation over n layers is
							// created only in an UNSET destination.
							if (JunonTabCouchesImpl.getInstance().getLayerNature(nProject,
									coucheDest) == NLayerNatureType.UNSET) {

								// The clicked layer is passed on its own and is filtered out of
								// the other layers, so it is not given twice.
								NLayer newLayer = JunonTabCouchesImpl.getInstance().newOperationNLayers(nProject,
										nLayer, getSelectedLayerExcept(nLayer, selectedElements), coucheDest,
										choix.getAdaValue(), natureId, getString("dic_r2_New_Operation..."));
								LOGGER.info("[Tab Operation:newOperationN]  : refreshAll(true)");
								refresher.refreshAll(true);
								LOGGER.info("[Tab Operation:newOperationN]  : select Layer(" + newLayer + ")");
								refresher.selectLayer(newLayer, true);
							}
						}
					}
				}

				LOGGER.info("[Tab Operation:newOperationN]  <<  ActionPerformed");
			}));
		}

		// Insertion de n opérations si la cellule porte la couche courante.
		if (JunonLayImpl.getInstance().getCurrentLayer(nProject).equals(c10nGraphElem.getLayer())
				&& (JunonTabCouchesImpl.getInstance().layersCaps(nProject, path,
						NLayersCapType.ASSEMBLING_OPERATION_CAN_BE_INSERTED))) {
			add(new StrMenuItem(getString("dic_r2_Insert_Operation_n..."), null, e -> {
				LOGGER.info("[Tab Operation:insertOperationN]  <<  ActionPerformed");
				OperationNatureDialog dialogNature = new OperationNatureDialog(parentFrame, nProject, nLayer);
				// Affichage de la boîte de dialogue.
				dialogNature.setVisible(true);
				if (dialogNature.hasValidate()) {
					// La demande a été validée.
					int natureId = dialogNature.getSelectedValueId();
					OperationNature nature = dialogNature.getSelectedValue();
					if (dialogOptionsCopy == null) {
						dialogOptionsCopy = new CopyEntitiesOptionsOkCancelDialog(parentFrame);
					}
					dialogOptionsCopy.setVisible(true);
					if (dialogOptionsCopy.getReturnStatus() == 1) {
						CopyEntitiesOptionsOkCancelDialog.ChoixCopy choix = dialogOptionsCopy.getChoice();
						LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
						OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(nClass);
						LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentFrame, layerImageDisplayPanel,
								nClass, addNewButtonActionListener, NLayerNatureType.OPERATION, operationLayerImageProvider,
								getForbiddenLayers(nProject, nLayer));
						dialogLayer.setFilteringText(getNewLayerName(nLayer, nature));
						dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
						// Affichage de la boîte de dialogue de choix du layer correspondant.
						dialogLayer.setVisible(true);
						if (dialogLayer.isDefaultAction()) {
							final NLayer coucheDest = dialogLayer.getSelectedLayer();
							if (JunonTabCouchesImpl.getInstance().getLayerNature(nProject,
									coucheDest) == NLayerNatureType.UNSET) {
								// c'est une opération à insérer, donc insérée en cours de séquence.
								int choiceId = choix.getAdaValue();
								NLayer ancestor = c10nGraphElem.getAncestor();
								NLayer newLayer = JunonTabCouchesImpl.getInstance().insertOperationNLayers(nProject,
										nLayer, getSelectedLayerExcept(nLayer, selectedElements), ancestor, coucheDest,
										choiceId, natureId, getString("dic_r2_insert_operation..."));
								LOGGER.info("[Tab Operation:insertOperationN]  : refreshAll(true)");
								refresher.refreshAll(true);
								LOGGER.info("[Tab Operation:insertOperationN]  : select Layer(" + newLayer + ")");
								refresher.selectLayer(newLayer, true);
							}
						}
					}
				}

				LOGGER.info("[Tab Operation:insertOperationN]  >>  ActionPerformed");
			}));
		}

		if (JunonTabCouchesImpl.getInstance().layersCaps(nProject, path,
				NLayersCapType.TOOLS_MULTI_OPERATIONS_CAN_BE_ADDED)) {
			add(new StrMenuItem(getString("dic_r2_new_tool_n..."), null, e -> {
				LOGGER.info("[Tab Operation:newToolsN]  >>  ActionPerformed");
				if (dialogOptionsCopy == null) {
					dialogOptionsCopy = new CopyEntitiesOptionsOkCancelDialog(parentFrame);
				}
				dialogOptionsCopy.setVisible(true);
				if (dialogOptionsCopy.getReturnStatus() == 1) {
					CopyEntitiesOptionsOkCancelDialog.ChoixCopy choix = dialogOptionsCopy.getChoice();
					LayerImageDisplayPanel layerImageDisplayPanel = new LayerImageDisplayPanel();
					OperationLayerImageProvider operationLayerImageProvider = new OperationLayerImageProvider(nClass);
					LayerSelectionDialog dialogLayer = new LayerSelectionDialog(parentFrame, layerImageDisplayPanel,
							nClass, addNewButtonActionListener, NLayerNatureType.OUTILS, operationLayerImageProvider,
							getForbiddenLayers(nProject, nLayer));
					dialogLayer.setFilteringText(getNewLayerName(nProject, nLayer, NLayerNatureType.OUTILS));
					dialogLayer.setLayerListCellRenderer(operationLayerListCellRenderer);
					// Affichage de la boîte de dialogue de choix du layer correspondant.
					dialogLayer.setVisible(true);
					if (dialogLayer.isDefaultAction()) {
						final NLayer coucheDest = dialogLayer.getSelectedLayer();
						// Tools have no main layer. Passing null as the exclusion hands every
						// selected layer to newToolNlayers.
						NLayer newLayer = JunonTabCouchesImpl.getInstance().newToolNlayers(nProject,
								getSelectedLayerExcept(null, selectedElements), coucheDest, choix.getAdaValue(),
								getString("dic_r2_new_tool_n"));
						LOGGER.info("[Tab Operation:newToolsN]  : refreshAll(true)");
						refresher.refreshAll(true);
						LOGGER.info("[Tab Operation:newToolsN]  : select Layer(" + newLayer + ")");
						refresher.selectLayer(newLayer, true);
					}
				}
				LOGGER.info("[Tab Operation:newToolsN]  <<  ActionPerformed");
			}));
		}
		constructCommonDeleteAllLinks(nClass, nProject, selectedElements);
	}

	/**
	 * Builds the menu for a single cell. The layer nature comes from selectedElement, while
	 * capabilities are checked on the element at row and col, so the two may differ. Items are
	 * added in a fixed order: rename, a separator, the nature-specific items, then cascade
	 * deletion.
	 */
	public void construct(C10nValueGetterIF valueGetter, NC10nGraphElemType selectedElement, NClass nClass, int row,
			int col) {
		NC10nGraphElemType c10nGraphElem = valueGetter.getValueAt(row, col);

		if (c10nGraphElem == null) {
			return;
		}

		NLayer nLayer = selectedElement.getLayer();
		NProject nProject = operationModel.getNProject();

		removeAll();
		// Construction du début commun à toutes les cellules.
		constructCommonStart(valueGetter, selectedElement);

		// Séparateur pour la construction du contenu proprement dit.
		addSeparatorIfNeeded();

		// Construction du reste pour le type d'élément sélectionné.
		NLayerNatureType natureType = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, nLayer);
		// Any nature other than the five handled, UNSET included, throws an Error. By then the
		// rename item and its separator have already been added.
		switch (natureType) {
		case OUTILS:
			constructOutils(c10nGraphElem, nProject, nLayer);
			break;
		case SUBSET: // couche de phases
			constructPhase(nProject, c10nGraphElem, selectedElement, nClass, nLayer);
			break;
		case PIECE_PRECOUPE:
			constructPiecePrecoupe(nProject, c10nGraphElem, nClass, nLayer);
			break;
		case OPERATION:
			constructOperations(c10nGraphElem, nProject, nLayer, nClass);
			break;
		case PIECE: // couche de construction de la pièce.
			constructPiece(nProject, c10nGraphElem, nClass, nLayer);
			break;

		default:
			throw new Error("Unexpected Value " + natureType);
		}

		// Construction de la fin commune à toutes les cellules.
		constructCommonDeleteAllLinks(nClass, nProject, c10nGraphElem, nLayer);
	}

	/**
	 * Décale d'une position vers la droite l'opération actuelle.
	 * 
	 * @param nProject le projet de travail
	 * @param c10nGraphElem L'élément graphique concerné par le décalage.
	 * @param e l'action liée à ce traitement.
	 */
	private void shiftOperationActionPerformed(NProject nProject, NC10nGraphElemType c10nGraphElem, ActionEvent e) {
		LOGGER.info("[Tab Operation:shiftOperation]  >>  ActionPerformed");
		// Demande de décalage de l'opération.
		JunonTabCouchesImpl.getInstance().shiftOperation(nProject, c10nGraphElem.getLayer(),
				getString("dic_r2_shift_Operation"));
		refresher.refreshAll(true);
		LOGGER.info("[Tab Operation:shiftOperation]  >>  ActionPerformed");
	}

	/**
	 * Resolves a table cell to its graphic element. Both construct methods treat null as an empty
	 * cell.
	 */
	public interface C10nValueGetterIF {
		/**
		 * Fournit la valeur contenue au niveau des paramètres passés indiquant la cellule.
		 * 
		 * @param row Numéro de la ligne pour lequel l'élement graphique est cherché
		 * @param col Numéro de la colonne pour laquelle l'élement graphique est cherché
		 * @return L'élément graphique de la table à partir des coordonnées passées.
		 */
		NC10nGraphElemType getValueAt(int row, int col);

	}

}
