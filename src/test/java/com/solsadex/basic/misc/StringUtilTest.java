/*
 * Checks the static text helpers of StringUtil and LocaleUtil by pinning each input to its
 * expected output. The default locale is switched for the file-size checks, and a finally block
 * restores it so later tests see the original locale.
 */
package com.solsadex.basic.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class StringUtilTest {

	@Test
	void stringDurationFileSizeAndLocaleHelpers() {
		// ellipse keeps the given number of leading characters and then appends three dots. A null
		// input yields an empty string, not null.
		assertEquals("ab...", StringUtil.ellipse("abcdefg", 2));
		assertEquals("", StringUtil.ellipse(null, 2));
		// 125042 ms is expected as 2 minutes and 5.042 seconds. The Aft1 variant keeps one
		// decimal, so 5042 ms gives "5.0 s".
		assertEquals("2 m 5.042 s", StringUtil.durationToString(125042));
		assertEquals("5.0 s", StringUtil.durationToStringAft1(5042));

		Locale saved = Locale.getDefault();
		try {
			// The unit suffix follows the default locale. 1500 bytes is about 1.46 KB, and it
			// reads as "2 Ko", so the count is rounded rather than truncated.
			Locale.setDefault(Locale.FRENCH);
			assertEquals("2 Ko", StringUtil.fileSizeToString(1500));
			Locale.setDefault(Locale.ENGLISH);
			assertEquals("3 MB", StringUtil.fileSizeToString(3L * 1024 * 1024 + 5));
			// These are boundaries: one byte under 1 MiB still rounds to "1024 KB" instead of
			// switching to MB. Likewise, one byte under 1 GiB stays at "1023 MB".
			assertEquals("1024 KB", StringUtil.fileSizeToString(1048575));
			assertEquals("1023 MB", StringUtil.fileSizeToString(1073741823));
			assertEquals("12 B", StringUtil.fileSizeToString(12));
			assertNull(StringUtil.fileSizeToString(Long.MIN_VALUE));
		} finally {
			Locale.setDefault(saved);
		}

		// "T" is accepted as true, but "yes" is not.
		assertTrue(StringUtil.getBoolean("T"));
		assertFalse(StringUtil.getBoolean("yes"));
		assertEquals("key", StringUtil.beforeThis("key=value", '='));
		assertEquals("key", StringUtil.beforeThis("key", '='), "no mark: the whole string");
		// SQL quoting doubles each single quote. The XML escape also rewrites the ampersand of an
		// existing numeric reference.
		assertEquals("un''aire", StringUtil.toSqlString("un'aire"));
		assertEquals("a &lt;b&gt; &amp; &amp;c &#233;", StringUtil.toXmlText("a <b> & &c &#233;"));
		assertEquals("<html><body bgcolor=\"#000000\"><b><font color=\"#FF8000\">t</font></b></body></html>",
				StringUtil.getHTMLTextBold("t", Color.BLACK, new Color(255, 128, 0)));
		assertEquals("<font color=\"#000000\">t</font>", StringUtil.getHTMLText("t", null, null, false, false));
		assertEquals("<style forecolor=\"#0000FF\" isBold=\"true\">t</style>", StringUtil.getStyledTextBold("t", Color.BLUE));

		// Hyphen and underscore separators are both accepted. A country variant counts as
		// compatible with its bare language, and different languages do not.
		assertEquals(Locale.FRANCE, LocaleUtil.toLocale("fr-FR"));
		assertEquals(Locale.US, LocaleUtil.toLocale("en_US"));
		assertEquals("fr-FR", LocaleUtil.toXmlString(Locale.FRANCE));
		assertTrue(LocaleUtil.isCompatible(Locale.CANADA_FRENCH, Locale.FRENCH));
		assertFalse(LocaleUtil.isCompatible(Locale.GERMAN, Locale.FRENCH));
	}
}
