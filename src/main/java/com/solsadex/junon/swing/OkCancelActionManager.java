package com.solsadex.junon.swing;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Gère les actions de la boite de dialogue
 */
public class OkCancelActionManager {

    private static final LoggerIF LOGGER = Logger
                    .getLogger(OkCancelActionManager.class);

    private Action       okAction;
    private Action       cancelAction;
    private Component    comp;

    /**
     * @param comp
     *            le JComponent sur lequel s'applique les action
     */
    public OkCancelActionManager(final Component comp) {
        // Starts with a default cancel action, so cancelActionPerformed works until
        // setCancelAction changes it. Passing null there makes it throw.
        cancelAction = new DefaultCancelJunonDialogAction(comp);
        this.comp = comp;
    }

    /**
     * @param action
     *            l'action à effectuer sur ok
     */
    public void setOkAction(Action action) {
        okAction = action;
    }

    /**
     * @return true si une action sur ok a été effectuée
     */
    public boolean okActionPerformed(ActionEvent evt) {
        // The component is hidden only after an OK action has run. With no OK action it stays
        // visible and false is returned.
        if (okAction != null) {
            okAction.actionPerformed(evt);
            comp.setVisible(false);
            return true;
        }
        return false;
    }

    /**
     * @param action
     *            l'action à effectuer sur cancel
     */
    public void setCancelAction(Action action) {
        cancelAction = action;
    }

    /**
     * Lance l'action d'annulation
     */
    public void cancelActionPerformed(final ActionEvent evt) {
        cancelAction.actionPerformed(evt);
    }

}
