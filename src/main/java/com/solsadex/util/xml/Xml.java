package com.solsadex.util.xml;

import com.solsadex.basic.misc.ColorUtil;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Ecriture d'un document XML au fil de l'eau (noeuds ouverts gardés dans une pile).<br>
 * En mémoire ({@link #Xml(int)}, le texte est donné par {@link #toString()}) ou dans un fichier
 * ({@link #Xml(File, Charset)}, terminé par {@link #close()}).
 */
public class Xml {

	private final StringBuilder sb;
	private final Writer writer;
	private final Deque<String> openNodes = new ArrayDeque<>();
	/** Balise ouvrante du dernier noeud pas encore fermée par '>' (on peut encore y ajouter des attributs). */
	private boolean startTagOpen;

	/**
	 * XML en mémoire.
	 * @param capacity capacité initiale.
	 */
	public Xml(final int capacity) {
		sb = new StringBuilder(capacity);
		writer = null;
	}

	/**
	 * XML écrit dans un fichier.
	 * @param file fichier.
	 * @param charset encodage.
	 * @throws IOException si le fichier ne peut être créé.
	 */
	public Xml(final File file, final Charset charset) throws IOException {
		sb = null;
		// The file is created, or emptied if it already exists, by the default options of
		// Files.newOutputStream.
		writer = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(file.toPath()), charset));
		// Only the file form gets a declaration. Its encoding name is the charset the writer
		// encodes with.
		write("<?xml version=\"1.0\" encoding=\"" + charset.name() + "\"?>\n");
	}

	private void write(final String text) {
		if (sb != null) {
			sb.append(text);
		} else {
			try {
				writer.write(text);
			} catch (IOException e) {
				// Write errors are rethrown unchecked so the writing methods need no throws
				// clause; the IOException stays as the cause.
				throw new UncheckedIOException(e);
			}
		}
	}

	private void endStartTag() {
		if (startTagOpen) {
			write(">");
			startTagOpen = false;
		}
	}

	public void addNode(final String name) {
		// A child or a value first ends the pending start tag, so attributes are allowed only
		// right after addNode.
		endStartTag();
		write("<" + name);
		openNodes.push(name);
		startTagOpen = true;
	}

	public void addAttribute(final String name, final Object value) {
		// Attributes are valid only while the start tag is still open, before any value or child
		// node.
		if (!startTagOpen) {
			throw new IllegalStateException("Attribute " + name + " outside of a start tag");
		}
		// A null value writes no attribute at all.
		if (value != null) {
			final String text = value instanceof Color ? ColorUtil.colorToString((Color) value) : value.toString();
			write(" " + name + "=\"" + escape(text, true) + "\"");
		}
	}

	public void addValue(final String text) {
		endStartTag();
		// A null text still ends the start tag, so the node then closes with an end tag and not
		// with "/>".
		if (text != null) {
			write(escape(text, false));
		}
	}

	public void addNodeAndClose(final String name, final String text) {
		addNode(name);
		addValue(text);
		closeNode(name);
	}

	/** Ferme le dernier noeud ouvert. */
	public void closeNode() {
		// Popping with no node open throws NoSuchElementException.
		final String name = openNodes.pop();
		// A node with no content closes as "<a/>", otherwise as "</a>".
		if (startTagOpen) {
			write("/>");
			startTagOpen = false;
		} else {
			write("</" + name + ">");
		}
	}

	/**
	 * Ferme le dernier noeud ouvert, qui doit être <code>name</code>.
	 * @param name nom du noeud.
	 */
	public void closeNode(final String name) {
		// When no node is open, peek gives null, so the names differ and this check throws before
		// anything is written.
		if (!name.equals(openNodes.peek())) {
			throw new IllegalStateException("Closing " + name + " but the open node is " + openNodes.peek());
		}
		closeNode();
	}

	/** Ferme les noeuds encore ouverts puis le fichier. */
	public void close() throws IOException {
		// Nodes still open are closed from the innermost one outwards, so the document ends well
		// formed.
		while (!openNodes.isEmpty()) {
			closeNode();
		}
		if (writer != null) {
			writer.close();
		}
	}

	private static String escape(final String text, final boolean attribute) {
		final StringBuilder result = new StringBuilder(text.length());
		for (final char c : text.toCharArray()) {
			switch (c) {
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '&':
				result.append("&amp;");
				break;
			case '"':
				// Quotes are escaped only in attribute values, which are always written between
				// double quotes.
				result.append(attribute ? "&quot;" : "\"");
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}

	@Override
	public String toString() {
		// The file form keeps no text in memory, so it falls back to Object.toString.
		return sb != null ? sb.toString() : super.toString();
	}
}
