package com.solsadex.util.swing;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Text field UI drawing a greyed hint while the field is empty.
 */
public class HintTextFieldUI extends BasicTextFieldUI implements FocusListener {

	private final String hint;
	private final boolean hideOnFocus;
	private final Color hintColor;

	/**
	 * @param hint the text shown while the field is empty
	 * @param hideOnFocus whether the hint disappears when the field has the focus
	 * @param hintColor colour of the hint, <code>null</code> for the disabled text colour
	 */
	public HintTextFieldUI(final String hint, final boolean hideOnFocus, final Color hintColor) {
		this.hint = hint;
		this.hideOnFocus = hideOnFocus;
		this.hintColor = hintColor;
	}

	private boolean isHintShown() {
		final JTextComponent comp = getComponent();
		// The hint shows only while the text is empty. With hideOnFocus it also hides while the
		// field has focus.
		return hint != null && comp != null && comp.getText().isEmpty() && !(hideOnFocus && comp.hasFocus());
	}

	@Override
	protected void paintSafely(final Graphics g) {
		// The text and caret are painted first, and the hint over them.
		super.paintSafely(g);
		if (isHintShown()) {
			final JTextComponent comp = getComponent();
			final Insets insets = comp.getInsets();
			final FontMetrics fm = g.getFontMetrics(comp.getFont());
			g.setColor(hintColor != null ? hintColor : comp.getDisabledTextColor());
			g.setFont(comp.getFont());
			// Placed 2 px right of the left inset, centred vertically inside the insets; the
			// ascent is added to reach the baseline.
			g.drawString(hint, insets.left + 2,
					insets.top + (comp.getHeight() - insets.top - insets.bottom - fm.getHeight()) / 2 + fm.getAscent());
		}
	}

	@Override
	public void focusGained(final FocusEvent e) {
		// Focus can change whether the hint shows, so the field is repainted.
		repaintComponent();
	}

	@Override
	public void focusLost(final FocusEvent e) {
		repaintComponent();
	}

	private void repaintComponent() {
		if (getComponent() != null) {
			getComponent().repaint();
		}
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// The UI listens to its own component's focus. The listener is removed on uninstall so a
		// replaced UI is not kept by the field.
		getComponent().addFocusListener(this);
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
		getComponent().removeFocusListener(this);
	}
}
