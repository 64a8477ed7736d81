/*
 * Wraps a SimpleWaitDialog built for nbElems progress steps, with the same message given as both
 * text arguments; it forwards increments and visibility and centres the dialog on screen whenever
 * it is shown.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.util.WindowUtil;
import com.solsadex.util.swing.SimpleWaitDialog;

import javax.swing.JFrame;

public class C10NPopupMenuWaitDialog {

	private SimpleWaitDialog waitDialog;

	public C10NPopupMenuWaitDialog(final JFrame parentFrame, final String message, final long nbElems) {
		waitDialog = new SimpleWaitDialog(parentFrame, message, message, nbElems);
	}

	public void incrementProgression() {
		waitDialog.incrementProgression();
	}

	public void setVisible(final boolean newValue) {
		waitDialog.setVisible(newValue);
		if (newValue) {
			WindowUtil.centerScreen(waitDialog);
		}
	}

}
