/*
 * Drives the popup dialogs that edit a number range, a file-size range and a date in a text field.
 * Every test body runs on the event thread through onEdt. Each opens its dialog over a shown
 * parent dialog that holds the field, then sets values in the dialog's controls. It checks both
 * the text written back into the field and the object the dialog returns. The after-each hook
 * disposes the parent and every window it owns.
 */
package com.solsadex.util.swing.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.basic.dictionnary.Dictionnary;
import com.solsadex.util.standalone.BasicPluginManagement;

import com.solsadex.basic.misc.FileSizeRange;
import com.solsadex.basic.misc.NumberRange;
import com.solsadex.util.DateUtil;
import com.solsadex.util.swing.ArrowIcon;
import com.solsadex.util.swing.SteppedComboBox;

class RangeDialogsTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own parent dialog.
	 */
	private final JDialog parent = new JDialog();

	@AfterEach
	void dispose() throws Throwable {
		// Disposal runs on the event thread too, like the test bodies.
		onEdt(this::disposeAll);
	}

	private void disposeAll() {
		// Owned windows, such as the popups, are disposed before their owner.
		for (java.awt.Window w : parent.getOwnedWindows()) {
			w.dispose();
		}
		parent.dispose();
	}

	/** The edited field stands in the parent dialog, shown, as in use. */
	private JTextField shownField(String text) {
		JTextField field = new JTextField(text, 12);
		parent.add(field);
		parent.pack();
		parent.setVisible(true);
		return field;
	}

	/** Runs the body on the event thread, rethrowing its failure. */
	static void onEdt(Runnable body) throws Throwable {
		// invokeAndWait wraps any failure of the body in an InvocationTargetException. Rethrowing
		// its cause lets an assertion failure surface as itself.
		try {
			javax.swing.SwingUtilities.invokeAndWait(body);
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * Depth-first search that returns matches in visit order, so texts.get(0) is the first text
	 * field met.
	 */
	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	@Test
	void numberRangeDialogReturnsTheRangeSet() throws Throwable {
		onEdt(this::numberRange);
	}

	private void numberRange() {
		// The field starts with > 5, which the dialog reads as a superior range with 5 as its
		// number.
		JTextField field = shownField("> 5");
		NumberRangePopupDialog dialog = new NumberRangePopupDialog(parent, field);
		List<JTextField> texts = find(dialog.getContentPane(), JTextField.class);
		assertEquals("5", texts.get(0).getText(), "the field's range is read");
		assertEquals(NumberRange.Type.SUPERIOR, dialog.getNumberRange().getType());
		JComboBox<?> types = find(dialog.getContentPane(), SteppedComboBox.class).get(0);
		// The combo's tooltip equals the text the plugin's dictionary gives for the superior
		// prefix.
		assertEquals(BasicPluginManagement.getInstance().getString("Number.PrefixSuperior"), types.getToolTipText(),
				"the stepped combo shows the tooltip of its selection");

		types.setSelectedIndex(6); // between
		// Between needs a second number, so its field becomes visible.
		assertTrue(texts.get(1).isVisible());
		texts.get(0).setText("2");
		texts.get(1).setText("9.5");
		texts.get(1).postActionEvent(); // Enter = OK

		assertEquals("2 - 9.5", field.getText());
		NumberRange range = dialog.getNumberRange();
		assertEquals(NumberRange.Type.BETWEEN, range.getType());
		assertEquals(new BigDecimal("9.5"), range.getNumber2());
	}

	@Test
	void fileSizeRangeDialogReturnsTheRangeSet() throws Throwable {
		onEdt(this::fileSizeRange);
	}

	private void fileSizeRange() {
		// An empty field gives the dialog nothing to read, so it opens on its default size type.
		JTextField field = shownField("");
		FileSizeRangePopupDialog dialog = new FileSizeRangePopupDialog(parent, field);
		assertEquals(FileSizeRange.Type.MEDIUM, dialog.getFileSizeRange().getType(), "default");
		List<JTextField> texts = find(dialog.getContentPane(), JTextField.class);
		assertFalse(texts.get(0).isVisible(), "predefined sizes need no number");

		find(dialog.getContentPane(), SteppedComboBox.class).get(0).setSelectedIndex(8); // <=
		texts.get(0).setText("1024");
		texts.get(0).postActionEvent();

		// The <= type and the number 1024 form the text written back into the field.
		assertEquals("<= 1024", field.getText());
		assertEquals(FileSizeRange.Type.INFERIOR_OR_EQUALS, dialog.getFileSizeRange().getType());
		assertEquals(1024, dialog.getFileSizeRange().getFileSize());
	}

	@Test
	void dateDialogSetsTheDayClickedInTheNextMonth(@TempDir Path dict) throws Throwable {
		// DateUtil formats its range texts with the dictionary's Date.* patterns
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dictionary>\n");
		// Writes one entry per Date key. Each value is the key followed by two placeholders, which
		// is enough for DateUtil to format with.
		for (String key : new String[] { "Between", "LastDay", "LastMonth", "LastYear", "NextDay", "NextMonth", "NextYear", "Before", "After" }) {
			xml.append("<entry name=\"Date.").append(key).append("\"><value>").append(key).append(" {0} {1}</value></entry>\n");
		}
		Files.writeString(dict.resolve("dic_date.xml"), xml.append("</dictionary>\n"), StandardCharsets.UTF_8);
		// The dictionary is set on the plugin singleton and stays in place after the test.
		BasicPluginManagement.getInstance().setDictionnary(new Dictionnary(Dictionnary.Type.DIRECTORY, dict.toString()));
		onEdt(this::date);
	}

	private void date() {
		JTextField field = shownField("");
		GetDateDialog dialog = new GetDateDialog(parent, field, null);
		// Moves the calendar one month forward before picking a day.
		nextMonth(dialog).doClick();
		for (JButton b : find(dialog.getContentPane(), JButton.class)) {
			// Only a visible button counts, so a hidden day button labelled 15 is passed over. The
			// loop stops at the first visible one.
			if ("15".equals(b.getText()) && b.isVisible()) {
				b.doClick();
				break;
			}
		}
		Calendar expected = Calendar.getInstance();
		// The expected date is today plus one month, on day 15. Adding the month first keeps the
		// month right even on the 31st: 31 January becomes 28 or 29 February, then 15 February.
		expected.add(Calendar.MONTH, 1);
		expected.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(DateUtil.toString(new java.sql.Date(expected.getTimeInMillis())), field.getText());
		assertEquals(expected.get(Calendar.MONTH), toCalendar(dialog.getDate()).get(Calendar.MONTH));
	}

	/** The header's buttons are: previous year, previous month, month combo, year, next month, next year. */
	private static JButton nextMonth(GetDateDialog dialog) {
		// Of the header buttons, only the four arrows carry an ArrowIcon: previous year, previous
		// month, next month and next year. Index 2 is therefore next month.
		List<JButton> arrows = new ArrayList<>();
		for (JButton b : find(dialog.getContentPane(), JButton.class)) {
			if (b.getIcon() instanceof ArrowIcon) {
				arrows.add(b);
			}
		}
		return arrows.get(2);
	}

	private static Calendar toCalendar(java.util.Date date) {
		// Wraps the date in a Calendar in the default time zone so that its month can be read.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}
}
