package com.solsadex.util;

import java.awt.Event;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;

import javax.swing.KeyStroke;

/**
 * Key stroke constants.
 */
public class KeyStrokes implements Serializable {

	/**
	 * Enter keystroke.
	 * {@link KeyEvent#VK_ENTER}.
	 */
	public static final KeyStroke ENTER_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

	/**
	 * Delete keystroke.
	 * {@link KeyEvent#VK_DELETE}.
	 */
	public static final KeyStroke DELETE_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

	/**
	 * Apply keystroke.
	 * {@link KeyEvent#VK_CONTROL} + {@link KeyEvent#VK_ENTER}.
	 */
	public static final KeyStroke APPLY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Event.CTRL_MASK);

	/**
	 * Copy keystroke.
	 * {@link KeyEvent#VK_CONTROL} + 'C'.
	 */
	public static final KeyStroke COPY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false);

	/**
	 * Paste keystroke.
	 * {@link KeyEvent#VK_CONTROL} + 'V'.
	 */
	public static final KeyStroke PASTE_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK, false);

	/**
	 * Select all keystroke.
	 * {@link KeyEvent#VK_CONTROL} + 'A'.
	 */
	public static final KeyStroke SELECT_ALL_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);

	/**
	 * Invert keystroke.
	 * {@link KeyEvent#VK_CONTROL} + 'I'.
	 */
	public static final KeyStroke INVERT_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK, false);

	/**
	 * Unselect keystroke.
	 * {@link KeyEvent#VK_ALT} + {@link KeyEvent#VK_S}.
	 */
	public static final KeyStroke UNSELECT_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_DOWN_MASK, false);

	/**
	 * Show keystroke.
	 * {@link KeyEvent#VK_CONTROL} + 'H'.
	 */
	public static final KeyStroke SHOW_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK, false);

	/**
	 * Hide keystroke.
	 * {@link KeyEvent#VK_ALT} + {@link KeyEvent#VK_H}.
	 */
	public static final KeyStroke HIDE_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.ALT_DOWN_MASK, false);

	/**
	 * Mapping keystroke.
	 * {@link KeyEvent#VK_CONTROL} + 'M'.
	 */
	public static final KeyStroke MAPPING_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK, false);

	/**
	 * Edit dynamic row color keystroke.
	 * {@link KeyEvent#VK_SHIFT} + 'C'.
	 */
	public static final KeyStroke DYN_EDIT_COLOR_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK, false);

	/**
	 * Edit dynamic row name keystroke.
	 * {@link KeyEvent#VK_CONTROL} + 'R'.
	 */
	public static final KeyStroke DYN_EDIT_RMC_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK, false);

	/**
	 * Edit dynamic row explanation keystroke.
	 * {@link KeyEvent#VK_ALT} + 'R'.
	 */
	public static final KeyStroke DYN_EDIT_RMI_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_DOWN_MASK, false);

	/**
	 * Press on space bar.
	 * {@link KeyEvent#VK_SPACE}.
	 */
	public static final KeyStroke SPACE_ACTION_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false);

	/**
	 * Remove RMX dynamic object.
	 * {@link KeyEvent#VK_ALT} + 'X'.
	 */
	public static final KeyStroke REMOVE_RMX_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_DOWN_MASK, false);

	/**
	 * Save keystroke.
	 * {@link KeyEvent#VK_CONTROL} + 'S'.
	 */
	public static final KeyStroke SAVE_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK, false);

	/**
	 * Update keystroke.
	 * {@link KeyEvent#VK_CONTROL} + 'U'.
	 */
	public static final KeyStroke UPDATE_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK, false);

}
