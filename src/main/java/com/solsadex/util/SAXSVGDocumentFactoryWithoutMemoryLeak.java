package com.solsadex.util;

import java.io.IOException;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * {@link SAXSVGDocumentFactory} qui ne garde pas de référence sur le dernier document lu :
 * la fabrique est gardée longtemps (statique), le document lu et ses noeuds ne restent pas en mémoire par elle.
 */
public class SAXSVGDocumentFactoryWithoutMemoryLeak extends SAXSVGDocumentFactory {

	public SAXSVGDocumentFactoryWithoutMemoryLeak(final String parser) {
		super(parser);
	}

	public SAXSVGDocumentFactoryWithoutMemoryLeak(final String parser, final boolean dd) {
		super(parser, dd);
	}

	@Override
	protected Document createDocument(final InputSource is) throws IOException {
		try {
			return super.createDocument(is);
		} finally {
			// Runs even when parsing throws, so a failed read does not leave its partial document
			// held by the factory either.
			release();
		}
	}

	@Override
	protected Document createDocument(final String ns, final String root, final String uri, final InputSource is)
			throws IOException {
		try {
			return super.createDocument(ns, root, uri, is);
		} finally {
			release();
		}
	}

	/**
	 * Clears the state the superclass keeps after a read; the returned document belongs to the
	 * caller only.
	 */
	private void release() {
		document = null;
		currentNode = null;
		locator = null;
		doctype = null;
	}
}
