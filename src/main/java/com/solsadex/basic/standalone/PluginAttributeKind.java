package com.solsadex.basic.standalone;

/**
 * Format d'enregistrement des attributs du plug-in.
 */
public enum PluginAttributeKind {
	/** XML XStream */
	XSTREAM_XML,
	/** XML java.beans (XMLEncoder) */
	JAVA_BEANS_XML
}
