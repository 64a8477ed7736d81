/*
 * Extends the base string utility with UI text helpers: a keystroke's tooltip suffix, user-facing
 * messages derived from exceptions by database error code, and HTML reduced to plain text through
 * Swing's HTML parser.
 */
package com.solsadex.util;

import com.solsadex.basic.misc.ValuesConstants;
import com.solsadex.basic.sql.SqlUtil;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;

import javax.swing.KeyStroke;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class StringUtil extends com.solsadex.basic.misc.StringUtil{
	
	/**
	 * Builds " (" + modifiers + "+ " + key + " )", so a Ctrl modifier with VK_S gives " (Ctrl+ S
	 * )" on an English locale; a keystroke without modifiers gets no "+ " part.
	 */
	public static String getTooltipSpecific (KeyStroke stroke) {
		StringBuilder result = new StringBuilder();
		result.append(" (");
		int modifier = stroke.getModifiers();
		if (modifier != 0) {
			result.append(InputEvent.getModifiersExText(modifier));
			result.append("+ ");
		}
		// Keystrokes built from a typed character have no key code, so the character itself is
		// shown.
		if (stroke.getKeyCode() == KeyEvent.VK_UNDEFINED)
			result.append(stroke.getKeyChar());
		else
			result.append((getVKText(stroke.getKeyCode())));
		result.append(" )");
		return result.toString();
	}
	
	/**
	 * Scans KeyEvent's public static final int fields named VK_ for one whose value equals keyCode
	 * and returns its name without the prefix, e.g. VK_ENTER gives "ENTER"; the first match wins,
	 * and "UNKNOWN" is returned when none matches.
	 */
	private static String getVKText (int keyCode) {
		int expected_modifiers = Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL;
		Field[] fields = KeyEvent.class.getDeclaredFields();
		for (Field field : fields) try {
			if (
					field.getModifiers() == expected_modifiers
					&& field.getType() == int.class
					&& field.getName().startsWith("VK_")
					&& field.getInt(KeyEvent.class) == keyCode) {
				return field.getName().substring(3);
			}
		} catch (IllegalAccessException impossible) {
			assert false;
		}
		return "UNKNOWN";
	}
	
	/**
	 * For an exception that SqlUtil.getSQLError resolves to a handled SQL error, codes 2292 and 54
	 * give localized texts and 20001 a trimmed message; any other throwable gives its message,
	 * null gives "" and other objects their toString().
	 */
	public static String getHandledMessage (Object o) {
		if (o instanceof Exception) {
			SQLException e = SqlUtil.getSQLError((Exception) o, ValuesConstants.HANDLED_ERRORS);
			if (e != null) {
				switch (e.getErrorCode()) {
					case 2292:
						return getString("dic_xm_err_deletion_impossible_data_in_used", "Impossible to delete data currently used");
					case 54:
						return getString("dic_xm_err_resource_busy_and_acquire_with_nowait_specified", "Impossible action: someone else is using this data.");
					case 20001:
						// Strip the leading error code and any following ORA- lines
						String message = e.getLocalizedMessage();
						// The first ten characters are dropped, and everything from the first
						// "\nORA-" found at or after index 10 is cut off as well.
						int index = message.indexOf("\nORA-", 10);
						if (index > 0) {
							return message.substring(10, index);
						}
						return message.substring(10);
					default :
						return e.getLocalizedMessage();
				}
			}
		}
		if (o instanceof Throwable) {
			return ((Throwable) o).getMessage();
		}
		return o == null ? "" : o.toString();
	}
	
	/**
	 * A lookup that returns the key itself counts as a missing entry, so defaultValue is used
	 * instead.
	 */
	private static String getString (String key, String defaultValue) {
		String ret = BasicPluginManagement.getInstance().getString(key);
		if (key.equals(ret)) {
			return defaultValue;
		}
		return ret;
	}
	
	/**
	 * Only text starting with "<html>" is parsed; null, other text and input whose parsing fails
	 * are returned unchanged.
	 */
	public static String html2Text (String htmlText) {
		if (htmlText != null) {
			if (htmlText.startsWith("<html>")) {
				try {
					HTML2Text converter = new HTML2Text();
					converter.parse(new StringReader(htmlText));
					return converter.getText();
				} catch (IOException ex) {
					return htmlText;
				}
			}
		}
		return htmlText;
	}
	
	/**
	 * Collects every text run in document order and drops tags; runs are joined with no separator.
	 */
	public static class HTML2Text extends HTMLEditorKit.ParserCallback {
		private final StringBuilder s = new StringBuilder();
		private final ParserDelegator delegator = new ParserDelegator();
		
		public void parse (Reader in) throws IOException {
			// Boolean.TRUE tells the parser to ignore any charset declaration in the document.
			delegator.parse(in, this, Boolean.TRUE);
		}
		
		@Override
		public void handleText (char[] text, int pos) {
			s.append(text);
		}
		
		public String getText () {
			return s.toString();
		}
		
	}
}
