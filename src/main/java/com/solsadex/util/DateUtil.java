package com.solsadex.util;

import com.solsadex.basic.misc.DateRange;
import com.solsadex.basic.misc.DateRange.Type;
import com.solsadex.basic.misc.StringsIF;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.RendererConstants;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Utility class to deal with dates.
 */
public class DateUtil {

	/**
	 * Date format.
	 */
	private static DateFormat[] formatters;

	/**
	 * Date format.
	 */
	private static DateFormat formatter;

	/**
	 * Timestamp format.
	 */
	private static DateFormat timestampFormatter;

	/**
	 * Locale ({@link #formatter} is based on it)
	 */
	private static Locale locale;

	/**
	 * Date format style.
	 */
	private static int dateFormatStyle = -1;

	/**
	 * Marker when date range is empty.
	 */
	private static String emptyMarker;

	/**
	 * Like <code>BETWEEN dd/mm/yyyy AND dd/mm/yyyy</code>.
	 */
	private static String betweenFormat;

	/**
	 * The prefix as BETWEEN in <code>BETWEEN dd/mm/yyyy AND dd/mm/yyyy</code>.
	 */
	private static String betweenPrefix;

	/**
	 * The text as AND in <code>BETWEEN dd/mm/yyyy AND dd/mm/yyyy</code>.
	 */
	private static String betweenInter;

	/**
	 * Like LIKE <code>$NUM Days</code>.
	 */
	private static String lastDayPrefix;

	/**
	 * Like LIKE <code>$NUM Months</code>.
	 */
	private static String lastMonthPrefix;

	/**
	 * Like LIKE <code>$NUM Years</code>.
	 */
	private static String lastYearPrefix;

	/**
	 * Like <code>$NUM Days ago</code>.
	 */
	private static String lastDayFormat;

	/**
	 * Like <code>$NUM Months ago</code>.
	 */
	private static String lastMonthFormat;

	/**
	 * Like <code>$NUM Years ago</code>.
	 */
	private static String lastYearFormat;

	/**
	 * Like LIKE <code>$NUM Days ago</code>.
	 */
	private static String lastDayPostfix;

	/**
	 * Like LIKE <code>$NUM Months ago</code>.
	 */
	private static String lastMonthPostfix;

	/**
	 * Like LIKE <code>$NUM Years ago</code>.
	 */
	private static String lastYearPostfix;

	/**
	 * Like LIKE <code>In $NUM days</code>.
	 */
	private static String nextDayPrefix;

	/**
	 * Like LIKE <code>In $NUM months</code>.
	 */
	private static String nextMonthPrefix;

	/**
	 * Like LIKE <code>In $NUM years</code>.
	 */
	private static String nextYearPrefix;

	/**
	 * Like <code>In $NUM days</code>.
	 */
	private static String nextDayFormat;

	/**
	 * Like <code>In $NUM months</code>.
	 */
	private static String nextMonthFormat;

	/**
	 * Like <code>In $NUM years</code>.
	 */
	private static String nextYearFormat;

	/**
	 * Like LIKE <code>In $NUM days</code>.
	 */
	private static String nextDayPostfix;

	/**
	 * Like LIKE <code>In $NUM months</code>.
	 */
	private static String nextMonthPostfix;

	/**
	 * Like LIKE <code>In $NUM years</code>.
	 */
	private static String nextYearPostfix;

	/**
	 * Like LIKE <code>BEFORE dd/mm/yyyy</code>.
	 */
	private static String beforeFormat;

	/**
	 * Like LIKE <code>BEFORE dd/mm/yyyy</code>.
	 */
	private static String beforePrefix;

	/**
	 * Like LIKE <code>After dd/mm/yyyy</code>.
	 */
	private static String afterFormat;

	/**
	 * Like LIKE <code>After dd/mm/yyyy</code>.
	 */
	private static String afterPrefix;

	/**
	 * SQL/LISP MM/dd/yyyy format.
	 */
	private static final String LISP_DATE_FORMAT = "MM/dd/yyyy";

	/**
	 * Converts to string ({@link DateFormat#format(Date)}).
	 * @param date Date do output.
	 * @param textForNull Text for null value.
	 * @return Text that represents as a string the given value.
	 */
	public static String toString(final Date date,
			final String textForNull) {

		// Every public method calls init first so the formatters follow the current default locale
		// and renderer date style.
		init();

		if (date == null) {
			return textForNull;
		} else {
			return formatter.format(date);
		}

	}

	/**
	 * Converts to string ({@link DateFormat#format(Date)}).
	 * @param date Date do output.
	 * @param textForNull Text for null value.
	 * @return Text that represents as a string the given value.
	 */
	public static String toString(final Timestamp date,
			final String textForNull) {

		init();

		if (date == null) {
			return textForNull;
		} else {
			return timestampFormatter.format(date);
		}

	}

	/**
	 * Converts to string ({@link DateFormat#format(Date)}). If value is a
	 * Timestamp with a time value, date and time are outputed.
	 * @param value Date or Timestamp to output.
	 * @param textForNull Text for null value.
	 * @return Text that represents as a string the given value.
	 */
	public static String toString(final Object value,
			final String textForNull) {

		init();

		if (value == null) {
			return textForNull;
		} else {

			// A Timestamp at exactly midnight is shown with the date formatter alone, like a plain
			// Date.
			boolean dateAndTime = hasTime(value);

			if (dateAndTime) {
				return timestampFormatter.format(value);
			} else {
				return formatter.format(value);
			}
		}

	}

	/**
	 * TRUE if <code>value</code> is a Timestamp containing a time.
	 * @param value Date or Timestamp to output.
	 * @return TRUE if <code>value</code> is a Timestamp containing a time.
	 */
	public static boolean hasTime(final Object value) {

		boolean dateAndTime;

		if (value instanceof Timestamp) {

			Timestamp t = (Timestamp) value;

			Calendar cal = Calendar.getInstance();
			cal.setTime(t);

			// All four fields are non-negative, so the sum is zero only when each one is zero. For
			// example, 00:00:00.000 gives 0 (date only) and 00:00:01.000 gives 1 (date and time).
			// The fields are read in the default time zone.
			int total = cal.get(Calendar.HOUR_OF_DAY);

			total += cal.get(Calendar.MINUTE);
			total += cal.get(Calendar.SECOND);
			total += cal.get(Calendar.MILLISECOND);

			dateAndTime = (total != 0);
		} else {
			dateAndTime = false;
		}

		return dateAndTime;
	}

	/**
	 * @return The formatter.
	 */
	public static DateFormat getFormatter() {

		init();

		return formatter;
	}

	/**
	 * @return The formatter.
	 */
	public static DateFormat getTimestampFormatter() {

		init();

		return timestampFormatter;
	}

	/**
	 * Converts a string to date.
	 *
	 * @param text Text to parse.
	 *
	 * @return The corresponding date.
	 */
	public static Date toDate(final String text) {

		if (text == null) {
			return null;
		}

		init();

		ParsePosition pos = new ParsePosition(0);

		// The styles are tried from SHORT to FULL, and the first one that consumes the whole text
		// wins. This holds whichever style is used for display.
		for (DateFormat formatter : formatters) {

			// The index is reset because a successful parse leaves it after the parsed text, and
			// the next formatter must start at 0.
			pos.setIndex(0);

			java.util.Date dateParsed = formatter.parse(text, pos);

			Date date = null;

			if (dateParsed != null) {
				date = new java.sql.Date(dateParsed.getTime());
			}

			// A parse that stops before the end, because of trailing text, falls through to the
			// next style. Empty text matches at once with a null date, so it returns null.
			if (pos.getIndex() == text.length()) {
				return date;
			}
		}

		return null;
	}

	/**
	 * Initialization ({@link #formatter}).
	 */
	private static void init() {

		// Locales are compared by identity, so setting a new default Locale object triggers a
		// rebuild even when it is equal to the old one.
		boolean localIsModified = (locale != Locale.getDefault());

		if (localIsModified) {
			locale = Locale.getDefault();
		}

		// Formatters are rebuilt on first use, on a locale change, or when the renderer date style
		// changes. Localized strings are reloaded only on first use or a locale change.
		if ((formatter == null) || localIsModified
				|| (dateFormatStyle != RendererConstants.getDateFormatStyle())) {

			dateFormatStyle = RendererConstants.getDateFormatStyle();

			formatters = new DateFormat[] {
					DateFormat.getDateInstance(DateFormat.SHORT, locale),
					DateFormat.getDateInstance(DateFormat.MEDIUM, locale),
					DateFormat.getDateInstance(DateFormat.LONG, locale),
					DateFormat.getDateInstance(DateFormat.FULL, locale) };

			formatter = DateFormat.getDateInstance(dateFormatStyle, locale);

			// The date part follows the display style, while the time part is always MEDIUM.
			timestampFormatter = DateFormat.getDateTimeInstance(dateFormatStyle,
					DateFormat.MEDIUM, locale);
		}

		if ((betweenFormat == null) || localIsModified) {

			StringsIF strings = BasicPluginManagement.getInstance();

			emptyMarker = strings.getString("FilterIsEmpty");

			betweenFormat = strings.getString("Date.Between");

			// Each format must contain {0}, and the between format must also contain {1}. For
			// example, "Between {0} and {1}" gives the prefix "Between " and the inter text " and
			// ".
			betweenPrefix = prefix(betweenFormat);
			betweenInter = inter(betweenFormat);

			lastDayFormat = strings.getString("Date.LastDay");
			// A format such as "{0} days ago" gives the prefix "" and the postfix " days ago". A
			// format such as "In {0} days" gives "In " and " days".
			lastDayPrefix = prefix(lastDayFormat);
			lastDayPostfix = postfix(lastDayFormat);

			lastMonthFormat = strings.getString("Date.LastMonth");
			lastMonthPrefix = prefix(lastMonthFormat);
			lastMonthPostfix = postfix(lastMonthFormat);

			lastYearFormat = strings.getString("Date.LastYear");
			lastYearPrefix = prefix(lastYearFormat);
			lastYearPostfix = postfix(lastYearFormat);

			nextDayFormat = strings.getString("Date.NextDay");
			nextDayPrefix = prefix(nextDayFormat);
			nextDayPostfix = postfix(nextDayFormat);

			nextMonthFormat = strings.getString("Date.NextMonth");
			nextMonthPrefix = prefix(nextMonthFormat);
			nextMonthPostfix = postfix(nextMonthFormat);

			nextYearFormat = strings.getString("Date.NextYear");
			nextYearPrefix = prefix(nextYearFormat);
			nextYearPostfix = postfix(nextYearFormat);

			beforeFormat = strings.getString("Date.Before");
			// Only prefixes are taken for before and after, since a format ending in {0} has no
			// postfix to split out.
			beforePrefix = prefix(beforeFormat);

			afterFormat = strings.getString("Date.After");
			afterPrefix = prefix(afterFormat);
		}

		locale = Locale.getDefault();
	}

	/**
	 * Converts to string ({@link DateFormat#format(Date)}).
	 *
	 * @param date Date do output.
	 *
	 * @return Text that represents as a string the given value.
	 */
	public static String toString(final Date date) {
		// A null date is rendered as the literal marker "***NULL***".
		return toString(date, "***NULL***");
	}

	/**
	 * Converts a date to a SQL string like "MM/DD/YYYY" "04/13/1976".
	 * @param date Date to output.
	 * @return The date as SQL string.
	 */
	public static String toSqlLispString(final Date date) {
		// The pattern is fixed, so the output does not depend on the locale. A new formatter is
		// created on each call, so no formatter state is shared.
		return new SimpleDateFormat(LISP_DATE_FORMAT).format(date);
	}

	/**
	 * Converts a SQL string date like "MM/DD/YYYY" to a date "04/13/1976".
	 * @param date Date to output as SQL string.
	 * @return The date.
	 */
	public static Date toSqlLispDate(final String date) {

		try {
			// The text must start with MM/dd/yyyy. A ParseException makes the method return null.
			java.util.Date dateParsed = new SimpleDateFormat(LISP_DATE_FORMAT)
			.parse(date);

			if (dateParsed == null) {
				return null;
			}

			return new java.sql.Date(dateParsed.getTime());
		} catch (ParseException e) {
		}

		return null;
	}

	/**
	 * Converts a date range to a string (between date1 and date2)...
	 *
	 * @param dateRange Date range.
	 *
	 * @return The string.
	 */
	public static String toString(final DateRange dateRange) {

		init();

		if (dateRange == null) {
			return null;
		}

		// The NULL type gives null, while EMPTY gives the localized empty marker. These strings
		// are what toDateRange parses back.
		switch (dateRange.getType()) {
		case NULL:
			return null;
		case LAST_DAY:
			return StringUtil.format(lastDayFormat, dateRange.getSince());
		case LAST_MONTH:
			return StringUtil.format(lastMonthFormat, dateRange.getSince());
		case LAST_YEAR:
			return StringUtil.format(lastYearFormat, dateRange.getSince());
		case NEXT_DAY:
			return StringUtil.format(nextDayFormat, dateRange.getSince());
		case NEXT_MONTH:
			return StringUtil.format(nextMonthFormat, dateRange.getSince());
		case NEXT_YEAR:
			return StringUtil.format(nextYearFormat, dateRange.getSince());
		case BETWEEN:

			Date beginDate = dateRange.getBeginDate();

			// Equal begin and end dates collapse to a single date. toDateRange maps text it does
			// not recognise back to such a range, so the single date round-trips.
			if ((beginDate != null)
					&& beginDate.equals(dateRange.getEndDate())) {
				return toString(dateRange.getBeginDate());
			}

			return StringUtil.format(betweenFormat, toString(dateRange
					.getBeginDate()), toString(dateRange.getEndDate()));
		case BEFORE:
			return StringUtil.format(beforeFormat, toString(dateRange
					.getEndDate()));
		case AFTER:
			return StringUtil.format(afterFormat, toString(dateRange
					.getBeginDate()));
		case EMPTY:
			return emptyMarker;
		}

		// This is reached only by a Type constant not handled above.
		throw new Error("Unkown " + dateRange.getType());
	}

	/**
	 * @param type Type.
	 * @param sinceText Text read.
	 * @return The corresponding date range.
	 */
	public static DateRange toSinceDateRange(final DateRange.Type type,
			final String sinceText) {

		// Null or non-numeric text leaves since at Integer.MIN_VALUE, because parseInt throws
		// NumberFormatException for both.
		int since = Integer.MIN_VALUE;

		try {
			since = Integer.parseInt(sinceText);
		} catch (NumberFormatException e) {
			// Don't care
		}

		return new DateRange(type, since);
	}

	/**
	 * @param type Type.
	 * @param dateText Text read.
	 * @return The corresponding date range.
	 */
	public static DateRange toBeforeAfterDateRange(final DateRange.Type type,
			final String dateText) {

		Date date = DateUtil.toDate(dateText);

		return new DateRange(type, date);
	}

	/**
	 * @param beginDateText Begin date.
	 * @param endDateText End date.
	 * @return The corresponding date range.
	 */
	public static DateRange toBetweenDateRange(final String beginDateText,
			final String endDateText) {

		Date beginDate = DateUtil.toDate(beginDateText);
		Date endDate = DateUtil.toDate(endDateText);

		return new DateRange(beginDate, endDate);
	}

	/**
	 * Try to recognize a date definition ({@link #toString(DateRange)})
	 * from a string.
	 *
	 * @param text Text to try to parse.
	 *
	 * @return The date range or null.
	 */
	public static DateRange toDateRange(final String text) {

		init();

		if (text != null) {

			// Only the empty marker is matched ignoring case. All prefix and postfix tests below
			// are case-sensitive.
			if (text.equalsIgnoreCase(emptyMarker)) {
				return new DateRange(Type.EMPTY, null);
			}

			// The checks run in a fixed order. Between goes first, then last/next, which test both
			// prefix and postfix, then before/after, which test only the prefix. A prefix can be
			// "" when a format starts with {0}, and startsWith("") is always true.
			if (text.startsWith(betweenPrefix)
					&& (text.indexOf(betweenInter, betweenPrefix.length()) >= 0)) {

				int pos = text.indexOf(betweenInter, betweenPrefix.length());

				// With prefix "Between " and inter " and ", "Between A and B" gives b = "A" and e
				// = "B". Each part is then parsed by toDate and may give null.
				String b = text.substring(betweenPrefix.length(), pos);
				String e = text.substring(pos + betweenInter.length());

				return toBetweenDateRange(b, e);
			}

			if (text.startsWith(lastDayPrefix) && text.endsWith(lastDayPostfix)) {
				return toSinceDateRange(Type.LAST_DAY, text.substring(
						lastDayPrefix.length(), text.length()
						- lastDayPostfix.length()));
			}

			if (text.startsWith(lastMonthPrefix)
					&& text.endsWith(lastMonthPostfix)) {
				return toSinceDateRange(Type.LAST_MONTH, text.substring(
						lastMonthPrefix.length(), text.length()
						- lastMonthPostfix.length()));
			}

			if (text.startsWith(lastYearPrefix) && text.endsWith(lastYearPostfix)) {
				return toSinceDateRange(Type.LAST_YEAR, text.substring(
						lastYearPrefix.length(), text.length()
						- lastYearPostfix.length()));
			}

			if (text.startsWith(nextDayPrefix) && text.endsWith(nextDayPostfix)) {
				return toSinceDateRange(Type.NEXT_DAY, text.substring(
						nextDayPrefix.length(), text.length()
						- nextDayPostfix.length()));
			}

			if (text.startsWith(nextMonthPrefix)
					&& text.endsWith(nextMonthPostfix)) {
				return toSinceDateRange(Type.NEXT_MONTH, text.substring(
						nextMonthPrefix.length(), text.length()
						- nextMonthPostfix.length()));
			}

			if (text.startsWith(nextYearPrefix) && text.endsWith(nextYearPostfix)) {
				return toSinceDateRange(Type.NEXT_YEAR, text.substring(
						nextYearPrefix.length(), text.length()
						- nextYearPostfix.length()));
			}

			if (text.startsWith(beforePrefix)) {
				return toBeforeAfterDateRange(Type.BEFORE, text
						.substring(beforePrefix.length()));
			}

			if (text.startsWith(afterPrefix)) {
				return toBeforeAfterDateRange(Type.AFTER, text
						.substring(afterPrefix.length()));
			}

			// Text matching no pattern is read as a single date, a between range with equal
			// bounds.
			return toBetweenDateRange(text, text);
		}

		// Null text gives a default DateRange, never null.
		return new DateRange();
	}

	/**
	 * Get prefix, text before {0}.
	 * @param format Format.
	 *
	 * @return Prefix.
	 */
	public static String prefix(final String format) {
		// String.split keeps a leading empty string, so a format starting with {0} gives "".
		return format.split("\\{0\\}")[0];
	}

	/**
	 * Get postfix, texte after {0}.
	 *
	 * @param format Format.
	 *
	 * @return Postfix.
	 */
	private static String postfix(final String format) {
		// String.split drops trailing empty strings, so this needs text after {0}.
		return format.split("\\{0\\}")[1];
	}

	/**
	 * Get text between {0} and {1}.
	 *
	 * @param format Format.
	 *
	 * @return Text between {0} and {1}.
	 */
	public static String inter(final String format) {
		// This takes the text after {0} and before {1}.
		return format.split("\\{0\\}")[1].split("\\{1\\}")[0];
	}

	/**
	 * Private constructor.
	 */
	private DateUtil() {
		// Do not create
	}

}
