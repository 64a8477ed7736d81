package com.solsadex.basic.xml;

import com.solsadex.basic.misc.LocaleUtil;
import com.solsadex.basic.misc.StringUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Outils de lecture d'un arbre DOM.
 */
public final class DomUtil {

	/** Texte dans une langue (attribut xml:lang ; langue null si absent). */
	public static class LocaleString {
		private final Locale locale;
		private final String value;

		/**
		 * Locale is null when the element has no xml:lang attribute.
		 */
		public LocaleString(Locale locale, String value) {
			this.locale = locale;
			this.value = value;
		}

		public Locale getLocale() {
			return locale;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return locale + "=" + value;
		}
	}

	private static final String XML_LANG = "xml:lang";

	private DomUtil() {
	}

	/** @return la valeur de l'attribut, null s'il est absent */
	public static String getNodeAttribute(Node node, String name) {
		return getNodeAttribute(node, name, null);
	}

	/** @return la valeur de l'attribut, defaultValue s'il est absent */
	public static String getNodeAttribute(Node node, String name, String defaultValue) {
		// Only elements have an attribute map, so other nodes give defaultValue. A present but
		// empty attribute gives "", not the default.
		if (node == null || node.getAttributes() == null) {
			return defaultValue;
		}
		Node attribute = node.getAttributes().getNamedItem(name);
		return attribute == null ? defaultValue : attribute.getNodeValue();
	}

	private static boolean isElement(Node node, String name) {
		// Compares the full node name with any prefix, so "ns:item" does not match "item".
		return node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName());
	}

	private static void collect(Node node, String name, boolean recursive, List<Node> result) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			// A match is still searched when recursive, so nested elements of the same name come
			// after their parent, in document order.
			if (isElement(child, name)) {
				result.add(child);
			}
			if (recursive) {
				collect(child, name, true, result);
			}
		}
	}

	private static List<Node> getChildren(Node node, String name, boolean recursive) {
		List<Node> result = new ArrayList<>();
		if (node != null) {
			collect(node, name, recursive, result);
		}
		return result;
	}

	/**
	 * @param recursive true : tous les descendants, false : les enfants directs
	 * @return les elements de ce nom sous le noeud, dans l'ordre du document
	 */
	public static NodeList getElementsByTagName(Node node, String name, boolean recursive) {
		final List<Node> nodes = getChildren(node, name, recursive);
		// A snapshot: later DOM changes do not show, and an index out of range gives null.
		return new NodeList() {
			@Override
			public Node item(int index) {
				return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
			}

			@Override
			public int getLength() {
				return nodes.size();
			}
		};
	}

	/** @return le premier enfant direct de ce nom, ou null */
	public static Node findChildNode(Node node, String name) {
		return findChildNode(node, name, false);
	}

	/**
	 * @param recursive true : cherche aussi dans les descendants (en profondeur d'abord)
	 * @return le premier element de ce nom, ou null
	 */
	public static Node findChildNode(Node node, String name, boolean recursive) {
		if (node == null) {
			return null;
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (isElement(child, name)) {
				return child;
			}
			// Depth first: a match deep under an earlier child wins over a later direct child.
			if (recursive) {
				Node found = findChildNode(child, name, true);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** @return le texte du noeud (ses noeuds texte et CDATA), null s'il n'en a pas */
	public static String getNodeValue(Node node) {
		if (node == null) {
			return null;
		}
		// These node types hold their text themselves.
		if (node.getNodeType() == Node.ATTRIBUTE_NODE || node.getNodeType() == Node.TEXT_NODE
				|| node.getNodeType() == Node.CDATA_SECTION_NODE) {
			return node.getNodeValue();
		}
		StringBuilder sb = null;
		// Only direct text and CDATA children are joined, so <a>x<b>y</b>z</a> gives "xz". An
		// element without them gives null, not "".
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				if (sb == null) {
					sb = new StringBuilder();
				}
				sb.append(child.getNodeValue());
			}
		}
		return sb == null ? null : sb.toString();
	}

	/** @return le texte du noeud sans les blancs des extremites, null s'il n'en a pas */
	public static String getNodeTrimValue(Node node) {
		String value = getNodeValue(node);
		return value == null ? null : value.trim();
	}

	/** @return les textes des enfants de ce nom */
	public static String[] getSubNodeValues(Node node, String name) {
		// Direct children only. Values keep their whitespace, unlike getLocaleValues.
		List<Node> children = getChildren(node, name, false);
		String[] result = new String[children.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = getNodeValue(children.get(i));
		}
		return result;
	}

	/** @return les entiers des enfants de ce nom ; NumberFormatException si l'un n'est pas un entier */
	public static int[] getSubNodeIntValues(Node node, String name) {
		String[] values = getSubNodeValues(node, name);
		int[] result = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			// An empty element reads as "" and throws NumberFormatException, like any non-integer
			// text.
			result[i] = Integer.parseInt(values[i] == null ? "" : values[i].trim());
		}
		return result;
	}

	/** @return les entiers longs des enfants de ce nom ; NumberFormatException si l'un n'est pas un entier */
	public static long[] getSubNodeLongValues(Node node, String name) {
		String[] values = getSubNodeValues(node, name);
		long[] result = new long[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = Long.parseLong(values[i] == null ? "" : values[i].trim());
		}
		return result;
	}

	/** @return les booleens (true, t, 1) des enfants de ce nom */
	public static boolean[] getSubNodeBooleanValues(Node node, String name) {
		String[] values = getSubNodeValues(node, name);
		boolean[] result = new boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			// An element without text passes null.
			result[i] = StringUtil.getBoolean(values[i] == null ? null : values[i].trim());
		}
		return result;
	}

	/** @return les textes des enfants de ce nom avec leur langue (attribut xml:lang) */
	public static LocaleString[] getLocaleValues(Node node, String name) {
		List<Node> children = getChildren(node, name, false);
		LocaleString[] result = new LocaleString[children.size()];
		for (int i = 0; i < result.length; i++) {
			Node child = children.get(i);
			String lang = getNodeAttribute(child, XML_LANG);
			// The text is trimmed. The language text is left to LocaleUtil.
			result[i] = new LocaleString(lang == null ? null : LocaleUtil.toLocale(lang), getNodeTrimValue(child));
		}
		return result;
	}

	/** @return le texte XML du noeud (sans declaration XML) */
	public static String writeXML(Node node) throws TransformerException {
		// A transformer without a stylesheet copies the node as it is. No indentation is
		// requested, so existing whitespace alone shapes the output.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}
}
