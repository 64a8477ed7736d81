/*
 * Builds SAX parsers that skip external entities and external DTDs, using a new factory on each
 * call so no parser is shared between callers.
 */
package com.solsadex.basic.xml;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Parseur SAX sans resolution des entites externes.
 */
public final class SaxUtil {

	private SaxUtil() {
	}

	public static SAXParser getSAXParser() throws ParserConfigurationException, SAXException {
		// Each setFeature below throws if the implementation doesn't recognise the feature, so no
		// parser is returned with a feature left on.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Pas de resolution des entites externes
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser();
	}
}
