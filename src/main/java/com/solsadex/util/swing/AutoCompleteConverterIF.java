package com.solsadex.util.swing;

/**
 * Interface which aims to convert the element of the {@link JComboBox} to a
 * {@link String} to be used by the auto completion.
 */
public interface AutoCompleteConverterIF {
	/**
	 * Convert the element of the {@link JComboBox} to a {@link String} to be used
	 * by the auto completion.
	 *
	 * @param value to be converting.
	 * @return the text the given <code>value</code> reprsents.
	 */
	String getTextForItem(Object value);
}
