/*
 * Consumes Enter key presses it receives; all other keys pass through untouched.
 */
package com.solsadex.junon.swing.operation;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class NoEnterKeyAdapter extends KeyAdapter {

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			e.consume();
		}
	}

}
