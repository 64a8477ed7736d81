package com.solsadex.util.swing;

import com.solsadex.basic.misc.StringsIF;

import de.quatalix.swing.DocumentWithAutoCompletionForComboBox;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.JTextComponent;

/**
 * Class for manual management of the auto completion mode of a
 * {@link JComponent}.
 */
public class AutoCompleteManagement {
	private AutoCompleteManagement() {
	}

	/**
	 * The value "-" marks a combo as excluded and "*" as enabled. Both are non-null, so both count
	 * as enabled for the check below.
	 */
	private final static String AUTO_COMPLETE_KEY = "STR@AUTO_COMPLETE";

	/**
	 * Excludes a component from auto complete mode even if its type would enable
	 * it.
	 *
	 * @param component The component to process.
	 */
	public static void excludeFromAutoCompleteMode(final JComponent component) {
		component.putClientProperty(AUTO_COMPLETE_KEY, "-");
	}

	/**
	 * Provides the auto complete mode of a component.
	 *
	 * @param component The component to process.
	 *
	 * @return Whether the specified component provides auto complete functionality.
	 */
	public static boolean isAutoCompleteModeEnabled(final JComponent component) {
		// Any non-null value counts. That is how an excluded component blocks a later
		// enablesAutoCompleteMode from installing anything.
		return (component.getClientProperty(AUTO_COMPLETE_KEY) != null);
	}

	/**
	 * Sets a component to auto complete state which is used to check in processes.
	 *
	 * @param component The component to manipulate.
	 */
	private static void setAutoCompleteMode(final JComponent component) {
		component.putClientProperty(AUTO_COMPLETE_KEY, "*");
	}

	/**
	 * Enables the auto completion function on a {@link JComboBox}.
	 *
	 * @param jComboBox The combobox to process.
	 */
	public static void enablesAutoCompleteMode(final JComboBox jComboBox) {
		enablesAutoCompleteMode(null, null, jComboBox);
	}

	/**
	 * Enables the auto completion function on a {@link JComboBox}.
	 *
	 * @param stringes  the {@link StringsIF} object to get the locationalized
	 *                  strings from.
	 * @param owner     the owner window of the popup.
	 * @param jComboBox The combobox to process.
	 */
	public static void enablesAutoCompleteMode(final StringsIF stringes, final Window owner, final JComboBox jComboBox) {
		// A combo is set up only once. If it is already marked and holds the auto-completion
		// document, that document is restarted; excluded combos fall through unchanged.
		if (!AutoCompleteManagement.isAutoCompleteModeEnabled(jComboBox)) {
			final ListCellRenderer cellRenderer = jComboBox.getRenderer();
			// Only a null renderer or these renderer kinds get auto completion. Any other renderer
			// leaves the combo unmarked.
			if ((cellRenderer == null) || cellRenderer instanceof TooltipsComboBoxRenderer
					|| cellRenderer instanceof BasicComboBoxRenderer || cellRenderer instanceof AutoCompleteConverterIF) {
				// The editor component must be a JTextComponent, otherwise the cast throws
				// ClassCastException.
				AutoCompleteManagement.setAutoCompleteMode(jComboBox);
				((JTextComponent) jComboBox.getEditor().getEditorComponent())
						.setDocument(new DocumentWithAutoCompletionForComboBox(stringes, owner, jComboBox));
			}
		} else if ((((JTextComponent) jComboBox.getEditor().getEditorComponent())
				.getDocument() instanceof DocumentWithAutoCompletionForComboBox)) {
			((DocumentWithAutoCompletionForComboBox) ((JTextComponent) jComboBox.getEditor().getEditorComponent())
					.getDocument()).start();
		}
	}
}
