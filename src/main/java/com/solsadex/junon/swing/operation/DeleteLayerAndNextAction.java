/*
 * Swing action that deletes each selected layer whose nature is not UNSET, together with the chain
 * of layers hanging from it. For each such layer, deleteLayerAndChained repeatedly takes the last
 * layer on the path from the part root, detaches any dependent tool, clears the layer's nature,
 * and optionally deletes its primitives, until the clicked layer itself has been handled. The
 * fields deleteContent, cancelled and askAgain carry the user's answers from one layer to the
 * next, so a "to all" answer or a cancel made once applies to every later layer in the same run.
 * The layer tables are refreshed only after every layer has been processed.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.impl.JunonPriImpl;
import com.solsadex.junon.impl.JunonR2PriImpl;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.impl.JunonUndoImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NC10nType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.common.DeleteDependenciesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class DeleteLayerAndNextAction implements ActionListener {
	
	private static final LoggerIF LOGGER = Logger.getLogger(DeleteLayerAndNextAction.class);
	
	private final NClass nClass;
	private final NProject nProject;
	private final NLayer[] nLayers;
	private final AbstractJunonPanel parentFrame;
	private final CommonC10NPopupMenu.RefreshableParentIF refresher;
	/**
	 * Whether primitives of the current layer are deleted; set from the last answer given and
	 * reused without asking while askAgain is false.
	 */
	private boolean deleteContent;
	private boolean cancelled;
	/**
	 * Starts true; becomes false after "Yes to all" or "No to all", so later layers, including
	 * those of other selected layers, are handled without a dialog.
	 */
	private boolean askAgain;
	private final C10NPopupMenuWaitDialog waitDialog;

	public DeleteLayerAndNextAction(NClass nClass,
			NProject nProject,
			NLayer[] nLayers,
			AbstractJunonPanel parentFrame,
			CommonC10NPopupMenu.RefreshableParentIF refresher, C10NPopupMenuWaitDialog waitDialog) {
		this.nClass = nClass;
		this.nProject = nProject;
		this.nLayers = nLayers;
		this.parentFrame = parentFrame;
		this.refresher = refresher;
		this.waitDialog = waitDialog;
		this.deleteContent = false;
		this.cancelled = false;
		this.askAgain = true;
	}

	/**
	 * Returns the index of the chosen button in the order of the boutons array (0 yes, 1 yes to
	 * all, 2 no, 3 no to all, 4 cancel), or -1 when the dialog is closed without a choice; Yes is
	 * preselected.
	 */
	private int askDeleteLayerContent(NProject nProject, NLayer nLayer) {
		String layerName = nLayer.getLayerNumberAndName(nProject);
		String[] boutons = new String[] { parentFrame.getString("Dial_Yes"),
				parentFrame.getString("Dial_Yes_To_All"),
				parentFrame.getString("Dial_No"),
				parentFrame.getString("Dial_No_To_All"),
				parentFrame.getString("Dial_Cancel") };
		int answer = JOptionPane
				.showOptionDialog(
						parentFrame,
						parentFrame
								.getString("Dic_R2_Mb_C10n_Ask_To_Delete_Layer_Content")
								+ "\n" + layerName, "", JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, boutons,
						parentFrame.getString("Dial_Yes"));
		return answer;
	}

	/**
	 * Skips the dialog and returns true when every not-deleted dependant is already among the base
	 * primitives; e.g. 3 bases and 3 remaining dependants that are those same bases give a
	 * difference of 0, so there is nothing extra to confirm.
	 */
	private boolean confirmDeleteDependancies(NClass nClass, NProject nProject,
			NPrimitive[] bases, NPrimitive[] deps) {
		NPrimitive[] depsNotDeleted = JunonPriImpl.getInstance().notDeleted(
				nProject, deps);
		NPrimitive[] diff = (NPrimitive.soustraction(depsNotDeleted, bases));
		LOGGER.info("Prims de base = " + bases.length);
		LOGGER.info("Dependantes = " + deps.length);
		LOGGER.info("Dependantes non deleted = " + depsNotDeleted.length);
		LOGGER.info("Difference = " + diff.length);
		if (diff.length == 0) {
			return true;
		}
		DeleteDependenciesDialog confirmDialog = new DeleteDependenciesDialog(
				parentFrame);
		// The dialog lists all not-deleted dependants, not only the difference.
		confirmDialog.prepare(nClass, nProject, depsNotDeleted);
		confirmDialog.setVisible(true);
		return confirmDialog.isValidated();
	}

	private void deleteLayerContent(NClass nClass, NProject nProject, NLayer layer) {
		NPrimitive[] prims = JunonTabCouchesImpl.getInstance().getPrimsToDelete(
				nProject, layer);
		NPrimitive[] dependantes = JunonR2PriImpl.getInstance()
				.getRecDependants(nProject, prims);
		boolean confirmation = confirmDeleteDependancies(nClass, nProject, prims,
				dependantes);
		if (confirmation) {
			// Dependants and base primitives are deleted in a single call, only after
			// confirmation.
			NPrimitive[] entities = NPrimitive.concat(dependantes, prims);
			JunonR2PriImpl.getInstance().delete(nClass, nProject, entities);
		}
	}

	private void deleteLayerAndChained(NLayer nLayer) {
		LOGGER.info("[Tab Operation:delete...] >>  actionPerformed");
		NLayer partRoot = JunonTabCouchesImpl.getInstance().findRootPart(
				nProject, nLayer);
		// The start and stop records bracket every change below, and a cancel only breaks the
		// loop, so recordStop is still reached and the partial deletion stays one undo step.
		JunonUndoImpl.getInstance().recordStart2D(nProject,
				parentFrame.getString("dic_delete..."));
		JunonUndoImpl.getInstance().recordSpecificValueC10nFlag(nProject);
		JunonTabCouchesImpl.getInstance().c10nUpdateAnnotFromData(nProject);
		NC10nGraphElemType lastC10n;
		// Each pass recomputes the path from the part root and handles its last element, so layers
		// go from the far end of the chain back toward nLayer; the loop ends on the pass that
		// handled nLayer.
		do {
			NC10nGraphElemType[] chemin = JunonTabCouchesImpl.getInstance()
					.getPathUpdated(nProject, partRoot);
			int last = chemin.length - 1;
			lastC10n = chemin[last];
			if (askAgain) {
				int answer = askDeleteLayerContent(this.nProject,
						lastC10n.getLayer());
				// -1 means the dialog was closed, which is treated like Cancel.
				if (answer == -1) {
					cancelled = true;
					break;
				}
				// 0 = yes, 1 = yes to all, 2 = no, 3 = no to all, 4 = cancel
				deleteContent = (answer == 0 || answer == 1);
				// Only single-layer answers (yes, no) keep asking; "to all" answers fix
				// deleteContent for the rest of the run.
				askAgain = (answer == 0 || answer == 2);
				if (answer == 4) {
					cancelled = true;
					break;
				}
			}
			NLayer outilAssocie = JunonTabCouchesImpl.getInstance()
					.getDependantTool(nProject, lastC10n.getLayer(), chemin);
			// If a tool layer depends on this layer, the tool is deleted and reconnected with its
			// former ancestors minus the layer being removed.
			if (outilAssocie != null) {
				NLayer[] operationsLiees = JunonTabCouchesImpl.getInstance()
						.getAncestors(nProject, outilAssocie);
				JunonTabCouchesImpl.getInstance().deleteTool(nProject,
						outilAssocie);
				NLayer[] nouvAncetres = NLayer.remove(operationsLiees,
						lastC10n.getLayer());
				JunonTabCouchesImpl.getInstance().newConnection(nProject,
						outilAssocie, nouvAncetres,
						NC10nType.C10N_OUTILS);
			}
			NLayerNatureType nature = JunonTabCouchesImpl.getInstance()
					.getLayerNature(this.nProject, lastC10n.getLayer());
			switch (nature) {
			// A PIECE layer only loses its nature; the other natures also have their connection
			// deleted.
			case PIECE:
				JunonTabCouchesImpl.getInstance().setNature(
						this.nProject, lastC10n.getLayer(),
						NLayerNatureType.UNSET);
				break;
			case PIECE_PRECOUPE:
			case OPERATION:
			case OUTILS:
			case SUBSET:
				JunonTabCouchesImpl.getInstance().setNature(
						this.nProject, lastC10n.getLayer(),
						NLayerNatureType.UNSET);
				JunonTabCouchesImpl.getInstance().deleteC10n(
						this.nProject, lastC10n.getLayer());
				break;
			case UNSET:
				LOGGER.error("Unset not allowed");
				break;
			default:
				throw new AssertionError();
			}
			if (this.deleteContent) {
				deleteLayerContent(nClass, this.nProject, lastC10n.getLayer());
			}
		} while (!nLayer.equals(lastC10n.getLayer()));
		JunonTabCouchesImpl.getInstance().c10nUpdateAnnotFromData(nProject);
		JunonUndoImpl.getInstance().recordStop(nProject);
		LOGGER.info("[Tab Operation:delete...] <<  actionPerformed");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		parentFrame.doWaitCursor();
		if (this.waitDialog != null) {			
			this.waitDialog.setVisible(true);
		}
		for (NLayer currentLayer : nLayers) {
			// Once a dialog was cancelled, the remaining selected layers are skipped.
			if (this.cancelled)
				continue;
			// Layers already UNSET have no chain to delete and are skipped.
			if (!JunonTabCouchesImpl.getInstance().getLayerNature(
					nProject, currentLayer).equals(NLayerNatureType.UNSET)) {
				deleteLayerAndChained(currentLayer);
			}
		}
		if (this.waitDialog != null) {			
			this.waitDialog.setVisible(false);
		}
		// Selection is cleared and everything refreshed once, after all layers, rather than per
		// layer.
		refresher.unselectAll();
		refresher.refreshAll(true);
		parentFrame.noWaitCursor();
	}

}
