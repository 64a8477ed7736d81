/*
 * Checks that the auto-completion document, installed on the editor of a shown combo box, selects
 * the first item starting with the typed text, fills the editor with it and highlights the
 * completed part. Each replace call stands for one key typed over the current selection, and all
 * of it runs on the event thread.
 */
package de.quatalix.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class DocumentWithAutoCompletionForComboBoxTest {

	@Test
	void typingSelectsTheFirstMatchingItem() throws Exception {
		final JFrame frame = new JFrame();
		final JComboBox<String> combo = new JComboBox<>(new String[] {"Apple", "Banana", "Blueberry"});
		SwingUtilities.invokeAndWait(() -> {
			frame.add(combo);
			frame.pack();
			frame.setVisible(true);
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				final JTextComponent editor = (JTextComponent) combo.getEditor().getEditorComponent();
				final DocumentWithAutoCompletionForComboBox document = new DocumentWithAutoCompletionForComboBox(null, frame, combo);
				editor.setDocument(document);
				try {
					// typing replaces the highlighted text
					document.replace(0, document.getLength(), "b", null);
					assertEquals("Banana", combo.getSelectedItem());
					assertEquals("Banana", editor.getText());
					assertEquals("anana", editor.getSelectedText(), "completed part highlighted");
					// Replacing the highlighted anana with l leaves bl, which matches Blueberry
					// and no longer Banana.
					document.replace(editor.getSelectionStart(), editor.getSelectionEnd() - editor.getSelectionStart(), "l", null);
					assertEquals("Blueberry", combo.getSelectedItem());
					assertEquals("Blueberry", editor.getText());
					// blx matches no item, so the combo keeps Blueberry.
					document.replace(editor.getSelectionStart(), editor.getSelectionEnd() - editor.getSelectionStart(), "x", null);
					assertEquals("Blueberry", combo.getSelectedItem(), "no match: selection kept");
				} catch (final Exception e) {
					throw new AssertionError(e);
				}
			});
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
