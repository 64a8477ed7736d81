/*
 * Text field whose tooltip follows its current text, and which fires its action event when focus
 * leaves after an edit. A document listener sets the tooltip and raises a shared flag on every
 * insert, remove or attribute change. The focus listener clears that flag and calls
 * postActionEvent.
 */
package com.solsadex.util.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class TooltipsTextField extends JTextField {
	/**
	 * Set by the document listener and cleared on focus loss. Programmatic setText calls also set
	 * it.
	 */
	private boolean documentChanged;

	public TooltipsTextField() {
		super();
		checkDocumentForTooltips();
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				if (documentChanged) {
					documentChanged = false;
					postActionEvent();
				}
			}
		});
	}

	@Override
	public void setText(final String value) {
		super.setText(value);
		// A null value gives an empty tooltip rather than a null one.
		if (value != null) {
			this.setToolTipText(value);
		} else {
			this.setToolTipText("");
		}
	}

	@Override
	public void setDocument(final Document doc) {
		super.setDocument(doc);
		checkDocumentForTooltips();
	}

	private void checkDocumentForTooltips() {
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(final DocumentEvent e) {
				documentChanged = true;
				setToolTipText(getText());
			}

			public void removeUpdate(final DocumentEvent e) {
				documentChanged = true;
				setToolTipText(getText());
			}

			public void changedUpdate(final DocumentEvent e) {
				documentChanged = true;
				setToolTipText(getText());
			}
		});
	}

}
