package com.solsadex.basic.dictionnary;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.xml.SAXString;
import com.solsadex.basic.xml.SaxUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Streams a dictionary XML file through SAX and passes each entry name and each non-empty value to
 * the subclass, which decides where they are stored.
 */
public abstract class AbstractXmlConverter {

    private static final LoggerIF LOGGER = Logger.getLogger(AbstractXmlConverter.class);

	/** New value.
	 * @param name value name
	 * @param lang value language
	 * @param value value text */
	protected abstract void newValue(String name, String lang, String value);

	/** New entry */
	protected abstract void newEntry(String name);

	/** Conversion d'un fichier XML.
	 * @param dictionary nom du fichier */
	public final void parse(String dictionary) {
		try {
			File dict = new File(dictionary);
			XmlDictHandler handler = new XmlDictHandler(dictionary);
        	// A missing file is logged rather than thrown, so the caller carries on without it.
        	if (dict.exists()) {
        		SaxUtil.getSAXParser().parse(new BufferedInputStream(new FileInputStream(dict)), handler);
        	} else {
        		LOGGER.error(String.format("Unexpected exception parsing %s", dictionary));
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
    		LOGGER.error(String.format("Unexpected exception parsing %s", dictionary), e);
		}
	}

	/** Conversion d'un fichier XML dans un JAR.
	 * @param loaderClass classe charger de trouver le fichier dans le classloader
	 * @param dictionary nom de la resource */
	public final void parse(Class<?> loaderClass, String dictionary) {
		try {
			XmlDictHandler handler = new XmlDictHandler(dictionary);
			LOGGER.info("parse in jar "+dictionary);
			ClassLoader loader = getLoader(loaderClass);
			// getLoader already falls back on the system class loader, so the system resource
			// lookup is reached only if that loader is null as well.
			InputStream stream = loader == null ? ClassLoader.getSystemResourceAsStream(dictionary) : loader.getResourceAsStream(dictionary);
			if (stream == null) {
				LOGGER.error("parse "+dictionary+"  cannot open"); 
			} else {
				stream = new BufferedInputStream(stream);
	        	SaxUtil.getSAXParser().parse(stream, handler);				
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
			LOGGER.error("parse "+dictionary, e); 
		}
	}

	/**
	 * A null class, or one loaded by the bootstrap loader (which reports a null class loader),
	 * falls back on the system class loader.
	 */
	private static ClassLoader getLoader(Class<?> loaderClass) {
		ClassLoader cl = loaderClass == null ? null : loaderClass.getClassLoader();
		if (cl == null) {
			cl = ClassLoader.getSystemClassLoader();
		}
		return cl;
	}

	/** Lecture SAX d'un dictionnaire XML : transmet les entrées et les valeurs.
	 *
	 */
	private class XmlDictHandler extends DefaultHandler {
		private static final String ENTRY = "entry";
		private static final String NAME = "name";
		private static final String VALUE = "value";
		private static final String XML_LANG = "xml:lang";

		public XmlDictHandler(String xmlFile) {
			this.xmlFile = xmlFile;
		}
		/** Indicate the start of an element.
		 * @param uri - namespace prefix  (ignored)
		 * @param localName - simple name
		 * @param attributes - attributes  */
		@Override public void startElement(String uri, String localName, String qName, final Attributes attributes) 
				throws SAXException {
			// The subclass is notified before the name check; lastEntryText then identifies the
			// previous entry so the faulty one can be found.
			if (ENTRY.equals(qName)) {
				entryText = attributes.getValue(NAME);
				AbstractXmlConverter.this.newEntry(entryText);
				if (entryText == null) {
					// This is not a SAXException, so the catch in parse does not handle it and the
					// whole parse stops with the exception.
					throw new UnsupportedOperationException("no name for entry; prev entry="+lastEntryText);
				}
				lastEntryText = entryText;
			} else if (VALUE.equals(qName)) {
				inValue = true;
				// The attribute is read by its qualified name; a value without xml:lang has a null
				// lang, which the subclass treats as the default value.
				lang = attributes.getValue(XML_LANG);
			}
		}
	
	
		/** Indicate the end of an element 
		 * @param uri - namespace prefix  (ignored)
		 * @param localName - simple name
		 */
		@Override public void endElement(String uri, String localName, String qName) throws SAXException {
			if (ENTRY.equals(qName)) {
				// A null entry name marks that parsing is outside any entry, so a value found
				// after the closing tag is rejected.
				entryText = null;
			} else if (VALUE.equals(qName)) {
				if (entryText == null) {
					throw new UnsupportedOperationException(String.format("value w/o entry !?; prev entry=%s, value=%s", lastEntryText, valueText));
				}
				// Empty values are only logged and are not passed to the subclass.
				if (valueText.toString().isEmpty()) {
					LOGGER.debug(String.format("empty text for %s, lang=%s", entryText, lang));
				} else {
					AbstractXmlConverter.this.newValue(entryText, lang, valueText.toString());
				}
				// Reset after every value so that the next value starts with no language and an
				// empty text.
				lang = null;
				inValue = false;
				valueText.reset();
			}
		}
	
	
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// SAX may split one text node across several calls, so the text is accumulated until
			// endElement; text outside value elements is ignored.
			if (inValue) {
				valueText.append(ch, start, length);
			}
		}
	
		/** avertissement du parseur SAX.
		 *
		 * @param e exception. */
		@Override
		public void warning(SAXParseException e) throws SAXException {
			LOGGER.warn("warning file=" + xmlFile, e); 
		}
	
	
		/** erreur du parseur SAX.
		 * 
		 * @param e exception. */
		@Override
		public void error(SAXParseException e) throws SAXException {
			// Logged without rethrowing, so the parser goes on after a recoverable error.
			LOGGER.error("error file=" + xmlFile, e); 
		}
	
		private final SAXString valueText = new SAXString();
		private boolean inValue;
		private String lang;
		private final String xmlFile;
		private String entryText;
		private String lastEntryText;
	}

}
