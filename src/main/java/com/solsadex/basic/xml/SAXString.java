package com.solsadex.basic.xml;

/**
 * Texte accumule au fil des appels SAX characters(), remis a vide par {@link #reset()}.
 */
public class SAXString {

	/**
	 * One builder serves the whole parse; call reset() before each element, or text from the
	 * previous element stays in front of the new one.
	 */
	private final StringBuilder sb = new StringBuilder();

	public SAXString append(char[] ch, int start, int length) {
		sb.append(ch, start, length);
		return this;
	}

	public void reset() {
		// setLength(0) empties the text but keeps the allocated capacity, so reusing one instance
		// across elements does not reallocate.
		sb.setLength(0);
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
