package com.solsadex.junon.resources;

import com.solsadex.basic.dictionnary.StringsToEvaluateIF;

/**
 * Initialise les ressources des actions avec l'évaluateur de chaînes (traducteur) de l'application.
 */
public final class InitializerApplicationActionResources {

	/**
	 * @param translator évalue les clés de dictionnaire contenues dans les valeurs des ressources
	 * @return les ressources des actions (singleton), prêtes à recevoir les fichiers d'évènements
	 */
	public static ApplicationActionsResources create(StringsToEvaluateIF translator) {
		// getInstance returns the shared singleton, so each create replaces the translator for
		// every user of the resources, and the last call wins.
		final ApplicationActionsResources resources = ApplicationActionsResources.getInstance();
		resources.setTranslator(translator);
		return resources;
	}

	private InitializerApplicationActionResources() {
	}
}
