/*
 * Unwrapped text area using the text-field font whose tooltip follows its text. setText and every
 * document edit reset the tooltip, and setToolTipText passes the text through
 * SwingUtil.getToolTipText, so multi-line text shows as an HTML tooltip.
 */
package com.solsadex.util.swing;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class TooltipsTextArea extends JTextArea {
	public TooltipsTextArea() {
		super();
		setFont(new JTextField().getFont());
		setLineWrap(false);
		setWrapStyleWord(false);
		checkDocumentForTooltips();
	}

	@Override
	public void setText(final String value) {
		super.setText(value);
		setToolTipText(value);
	}
	@Override
	public void setToolTipText(final String text) {
		// Null text gives no tooltip, and text with line breaks becomes HTML.
		super.setToolTipText(SwingUtil.getToolTipText(text));
	}

	@Override
	public void setDocument(Document doc) {
		super.setDocument(doc);
		// The listener is added to the new document so tooltips keep following edits after the
		// document is replaced.
		checkDocumentForTooltips();
	}

	private void checkDocumentForTooltips() {
		getDocument().addDocumentListener(new DocumentListener() {			
			@Override
			public void insertUpdate(DocumentEvent e) {
				setToolTipText(getText());
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				setToolTipText(getText());
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				setToolTipText(getText());
			}
		});
	}
}
