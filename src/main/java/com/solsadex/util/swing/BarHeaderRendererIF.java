package com.solsadex.util.swing;

import javax.swing.JButton;

/**
 * This interface is to be implemented if a customized appearance would be
 * required for the header component of the generated
 * {@link QuickLaunchBarItemRendererIF}.
 */
public interface BarHeaderRendererIF {
	/**
	 * Creates the JButton to render the appearance of the bar item.
	 *
	 * @param text     the text of the item. Can be null is not needed.
	 * @param expanded whther the bar would like to show itself as expanded or not.
	 * @return the required {@link JButton} object.
	 */
	JButton getHeaderComponent(final String text, final boolean expanded);
}
