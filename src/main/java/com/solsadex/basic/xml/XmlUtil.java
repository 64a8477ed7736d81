/*
 * Builds a StAX input factory with DTD support and external entity resolution turned off; each
 * call returns a new factory.
 */
package com.solsadex.basic.xml;

import javax.xml.stream.XMLInputFactory;

/**
 * Fabrique StAX sans DTD ni entites externes.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	public static XMLInputFactory getXmlInputFactory() {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// setProperty throws IllegalArgumentException for a property the implementation doesn't
		// support.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		return factory;
	}
}
