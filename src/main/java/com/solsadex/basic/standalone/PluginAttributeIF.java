package com.solsadex.basic.standalone;

/**
 * Attributs enregistres du plug-in (positions des fenetres, parametres...), par nom.
 */
public interface PluginAttributeIF {

	/**
	 * Tells which file format the implementation writes and reads.
	 */
	PluginAttributeKind getKind();

	/** @return la valeur enregistree sous ce nom, ou null */
	<T> T getAttribute(String name, Class<T> type);

	/** Enregistre la valeur sous ce nom. */
	void setAttribute(String name, Object value);

	/** @return le repertoire des attributs */
	String getAttributeDirectoryName();
}
