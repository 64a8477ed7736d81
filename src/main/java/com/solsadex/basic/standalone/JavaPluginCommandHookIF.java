package com.solsadex.basic.standalone;

/**
 * Remplace l'envoi des commandes a l'application hote (AdaJava.send) quand il est installe.
 */
public interface JavaPluginCommandHookIF {

	/** Execute la commande et rend la reponse. */
	String execute(String message);
}
