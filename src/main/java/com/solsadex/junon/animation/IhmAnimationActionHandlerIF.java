package com.solsadex.junon.animation;

import com.solsadex.junon.shared.NInputAsker;
import com.solsadex.junon.shared.NPrintOption;

/**
 * Interface qui contient les méthodes non disponibles par librairie partagée, a implementer par les IHM
 */
public interface IhmAnimationActionHandlerIF {

    /**
    * Ouvre et initialise la boite de dialogue pour l'animation en mode texte
    */
    void initTextAnimationDialog();

    /**
     * Initialise l'afficheur permettant d'afficher en direct les informations relatives à l'animation en cours
     *
     * @param isVisible indique si l'afficheur est visible ou non a partir de l'initialisation
     */
    void initInfoDisplayer(boolean isVisible);

    /**
     * Retourne l'objet de dialogue qui permet de récupérer diverses entrees non disponible en dehors du contexte Java
     *
     * @return dialogue de saisie
     */
    NInputAsker getInputAsker();

    /**
     * Retourne l'objet qui correspond aux options d'impression
     *
     * @return aggregat des différentes options d'impression
     */
    NPrintOption getPrintOptions();
}
