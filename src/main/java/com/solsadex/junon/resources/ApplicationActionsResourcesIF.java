package com.solsadex.junon.resources;

import javax.swing.Icon;

/**
 * Libellés, descriptions et icônes des actions de l'application (boutons, menus, actions d'animation),
 * lus dans les fichiers de ressources d'évènements donnés par le noyau.
 */
public interface ApplicationActionsResourcesIF {

	/**
	 * @param name nom de l'action (clé)
	 * @param defaultText texte rendu quand l'action n'a pas de texte
	 * @return le texte traduit de l'action
	 */
	String getText(String name, String defaultText);

	/**
	 * @param name nom de l'action (clé)
	 * @return la description de l'action (à défaut son texte, à défaut son nom)
	 */
	String getDescription(String name);

	/**
	 * @param name nom de l'action (clé)
	 * @return l'icône de l'action, ou null si l'action n'en a pas
	 */
	Icon getIcon(String name);
}
