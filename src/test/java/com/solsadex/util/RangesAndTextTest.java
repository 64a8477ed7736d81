/*
 * Formats and parses date, number and file size ranges through dictionary message patterns, reads
 * a token/value file, and exercises string and window helpers. A class-level setup installs an
 * English dictionary in the BasicPluginManagement singleton and fixes the default locale. A
 * class-level teardown undoes both, so the shared state lasts only as long as this class. The date
 * tests rely on the "Date.*" patterns and "FilterIsEmpty". The file size test relies on
 * "FileSize.Small", and the message test relies on the deletion entry. The window test needs a
 * real display, because it shows a frame and reads screen positions.
 */
package com.solsadex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.basic.dictionnary.Dictionnary;
import com.solsadex.basic.misc.DateRange;
import com.solsadex.basic.misc.FileSizeRange;
import com.solsadex.basic.misc.NumberRange;
import com.solsadex.basic.misc.TokenValueParserIF;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Dates, number and file size ranges as text (dictionary formats), token files, text helpers, window placement. */
class RangesAndTextTest {

	/**
	 * Holds the JVM default locale from before the class ran, so that restore can put it back for
	 * the test classes that follow.
	 */
	private static Locale saved;

	@TempDir
	File dir;

	@BeforeAll
	static void dictionary() {
		saved = Locale.getDefault();
		// Fixes the default locale for the whole class, so any formatting that uses the default
		// sees the same locale on every machine.
		Locale.setDefault(Locale.US);
		final Dictionnary dictionnary = new Dictionnary();
		// Each pattern uses MessageFormat-style {0} and {1} slots. The same text must both format
		// a range and be parsed back, so changing a pattern changes what the date assertions
		// expect.
		final String[][] entries = {{"FilterIsEmpty", "(empty)"}, {"Date.Between", "from {0} to {1}"}, {"Date.LastDay", "last {0} days"},
				{"Date.LastMonth", "last {0} months"}, {"Date.LastYear", "last {0} years"}, {"Date.NextDay", "next {0} days"},
				{"Date.NextMonth", "next {0} months"}, {"Date.NextYear", "next {0} years"}, {"Date.Before", "before {0}"},
				{"Date.After", "after {0}"}, {"FileSize.Small", "Small"}, {"dic_xm_err_deletion_impossible_data_in_used", "In use"}};
		for (final String[] entry : entries) {
			dictionnary.add(Locale.ENGLISH, entry[0], entry[1]);
		}
		// The locale must match the Locale.ENGLISH used when the entries were added, or the
		// lookups would not find them.
		BasicPluginManagement.getInstance().setLocale(Locale.ENGLISH);
		BasicPluginManagement.getInstance().setDictionnary(dictionnary);
	}

	@AfterAll
	static void restore() {
		Locale.setDefault(saved);
		// Clears the singleton's dictionary so later test classes do not see these entries.
		BasicPluginManagement.getInstance().setDictionnary(null);
	}

	@Test
	void dateRangesAsText() {
		final Date begin = Date.valueOf("2024-01-02");
		final Date end = Date.valueOf("2024-03-04");
		final String between = DateUtil.toString(new DateRange(begin, end));
		// The expected text is the "Date.Between" pattern filled with each date in DateUtil's
		// single-date format.
		assertEquals("from " + DateUtil.toString(begin) + " to " + DateUtil.toString(end), between);
		final DateRange read = DateUtil.toDateRange(between);
		assertEquals(DateRange.Type.BETWEEN, read.getType());
		assertEquals(begin, read.getBeginDate());
		assertEquals(end, read.getEndDate());

		// LAST_MONTH with 3 fills "last {0} months" to give "last 3 months"; parsing the same text
		// gives back the type and the count.
		assertEquals("last 3 months", DateUtil.toString(new DateRange(DateRange.Type.LAST_MONTH, 3)));
		final DateRange last = DateUtil.toDateRange("last 3 months");
		assertEquals(DateRange.Type.LAST_MONTH, last.getType());
		assertEquals(3, last.getSince());
		assertEquals(DateRange.Type.NEXT_DAY, DateUtil.toDateRange("next 2 days").getType());
		final DateRange before = DateUtil.toDateRange(DateUtil.toString(new DateRange(DateRange.Type.BEFORE, end)));
		assertEquals(DateRange.Type.BEFORE, before.getType());
		assertEquals(end, before.getEndDate());
		// "(EMPTY)" still matches the "(empty)" entry, so matching on the empty filter ignores
		// case.
		assertEquals(DateRange.Type.EMPTY, DateUtil.toDateRange("(EMPTY)").getType());
		// A single formatted date reads as a range whose begin and end are both that date, and it
		// formats back to the single date, not to a "from … to" text.
		final DateRange oneDay = DateUtil.toDateRange(DateUtil.toString(begin));
		assertEquals(begin, oneDay.getBeginDate());
		assertEquals(begin, oneDay.getEndDate());
		assertEquals(DateUtil.toString(begin), DateUtil.toString(oneDay));
		assertEquals(Date.valueOf("2024-12-31"), DateUtil.toSqlLispDate(DateUtil.toSqlLispString(Date.valueOf("2024-12-31"))));
		assertNull(DateUtil.toDate("not a date"));
	}

	@Test
	void betweenTextWithoutItsSecondDateIsReadWithoutFailing() {
		// "from" with only one date matches the between pattern only in part; the test expects
		// null dates rather than an exception.
		final DateRange read = DateUtil.toDateRange("from " + DateUtil.toString(Date.valueOf("2024-01-02")));
		assertNull(read.getBeginDate());
		assertNull(read.getEndDate());
	}

	@Test
	void numberAndFileSizeRangesAsText() {
		// The operator is followed by a space and then the number, and the number is kept as a
		// BigDecimal, so 12.5 is exact.
		NumberRange range = NumberRangeUtil.toNumberRange("<= 12.5");
		assertEquals(NumberRange.Type.INFERIOR_OR_EQUALS, range.getType());
		assertEquals(new BigDecimal("12.5"), range.getNumber());
		assertEquals("<= 12.5", NumberRangeUtil.toString(range));
		// In "-3 - 7" the leading minus is the sign of -3, and " - " with spaces is the between
		// separator.
		range = NumberRangeUtil.toNumberRange("-3 - 7");
		assertEquals(NumberRange.Type.BETWEEN, range.getType());
		assertEquals(new BigDecimal("-3"), range.getNumber1());
		assertEquals(new BigDecimal("7"), range.getNumber2());
		assertEquals(NumberRange.Type.EMPTY, NumberRangeUtil.toNumberRange("(empty)").getType());
		// Text that matches no number form is not rejected; it becomes a FREE_TEXT range.
		assertEquals(NumberRange.Type.FREE_TEXT, NumberRangeUtil.toNumberRange("abc").getType());

		FileSizeRange size = FileSizeRangeUtil.toFileSizeRange(">= 2048");
		assertEquals(FileSizeRange.Type.SUPERIOR_OR_EQUALS, size.getType());
		assertEquals(2048, size.getFileSize());
		assertEquals(">= 2048", FileSizeRangeUtil.toString(size));
		size = FileSizeRangeUtil.toFileSizeRange("10 - 20");
		assertEquals(FileSizeRange.Type.BETWEEN, size.getType());
		assertEquals(20, size.getMaxFileSize());
		final String small = FileSizeRangeUtil.toString(new FileSizeRange(FileSizeRange.Type.SMALL));
		// SMALL formats as its dictionary label followed by " (" and more text, and that whole
		// string must parse back to SMALL.
		assertTrue(small.startsWith("Small ("), small);
		assertEquals(FileSizeRange.Type.SMALL, FileSizeRangeUtil.toFileSizeRange(small).getType());
	}

	@Test
	void tokenValueFileAndTextHelpers() throws Exception {
		final File file = new File(dir, "values.txt");
		// The file mixes both separators, "=" and "=>", plus a "--" trailing comment, a quoted
		// value with a space, a blank line and a line after STOP.
		Files.writeString(file.toPath(), "[SECTION]\nWIDTH = 12 -- Ada comment\nNAME => \"a b\"\n\nSTOP = now\nAFTER = ignored\n");
		final List<String> read = new ArrayList<>();
		final boolean[] ended = {false};
		TokenValueFileReader.parseFile(file, new TokenValueParserIF() {
			@Override
			public boolean parse(final String key, final String value) {
				read.add(key + "=" + value);
				// Returning true for STOP is what stops the reading, so AFTER never reaches the
				// list.
				return "STOP".equals(key);
			}

			@Override
			public boolean parse(final String key) {
				read.add("[" + key + "]");
				return false;
			}

			@Override
			public void end() {
				// end() is still expected to run when reading stopped early.
				ended[0] = true;
			}
		});
		// The comment is dropped, the quotes are stripped, the blank line yields no call, and the
		// section comes through the key-only parse.
		assertEquals(List.of("[SECTION]", "WIDTH=12", "NAME=a b", "STOP=now"), read);
		assertTrue(ended[0]);

		assertEquals("Hello world", StringUtil.html2Text("<html><b>Hello</b> world</html>"));
		assertEquals(" (Ctrl+ S )", StringUtil.getTooltipSpecific(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK)));
		// An SQLException with vendor code 2292, wrapped as a cause, is turned into the dictionary
		// text "In use".
		assertEquals("In use", StringUtil.getHandledMessage(new Exception(new SQLException("ORA-02292", "23000", 2292))));
		// Any other exception falls back to its own message.
		assertEquals("plain", StringUtil.getHandledMessage(new IllegalStateException("plain")));
	}

	@Test
	void windowPlacement() throws Exception {
		final JFrame frame = new JFrame();
		final JPanel panel = new JPanel();
		// The frame is built and shown on the event thread; it must be showing for
		// getLocationOnScreen to work, and being undecorated puts the panel at its origin.
		SwingUtilities.invokeAndWait(() -> {
			frame.setUndecorated(true);
			frame.setBounds(50, 60, 200, 100);
			frame.add(panel);
			frame.setVisible(true);
		});
		try {
			final JButton c = new JButton();
			c.setSize(30, 10);
			WindowUtil.center(frame, c);
			// center puts the 30×10 button in the middle of the 200×100 frame: (200 − 30) / 2 = 85
			// and (100 − 10) / 2 = 45, counted from the frame's screen origin.
			assertEquals(new Point(frame.getLocationOnScreen().x + 85, frame.getLocationOnScreen().y + 45), c.getLocation());
			WindowUtil.next(frame, c);
			// next places the component against the frame's right edge, at x + 200, top-aligned.
			assertEquals(new Point(frame.getLocationOnScreen().x + 200, frame.getLocationOnScreen().y), c.getLocation());
			assertSame(frame, WindowUtil.findParentFrame(panel));
			final Rectangle screen = WindowUtil.getWindowsGraphicsDeviceBounds(WindowUtil.getGraphicsDevice(frame.getBounds()));
			assertTrue(screen.contains(frame.getBounds()), screen.toString());
			assertFalse(WindowUtil.isModalDialogShowing());
		} finally {
			// Disposes on the event thread even after a failure, so no window stays open for later
			// tests.
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
