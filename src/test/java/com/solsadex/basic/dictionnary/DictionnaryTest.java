/*
 * Checks that a Dictionnary loaded from a directory of XML files finds keys whatever their case
 * and follows %key% redirections. It also checks that it falls back from a regional locale to its
 * language and from an unknown language to English, and keeps a trailing colon or ellipsis given
 * in the key. A later file must replace an entry, and a missing directory must give a timestamp of
 * zero.
 */
package com.solsadex.basic.dictionnary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictionnaryTest {

	static void writeDictionaries(Path dir) throws IOException {
		// The multi value holds a backslash followed by n in the file; the assertion on multi
		// expects it turned into a real newline.
		Files.writeString(dir.resolve("dic_a.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dictionary>\n"
				+ "<entry name=\"Hello\"><value xml:lang=\"en\">Hello</value><value xml:lang=\"fr\">Bonjour</value></entry>\n"
				+ "<entry name=\"greet\"><value>%hello%</value></entry>\n"
				+ "<entry name=\"multi\"><value xml:lang=\"en\">line1\\nline2</value></entry>\n"
				+ "<entry name=\"over\"><value xml:lang=\"en\">old</value></entry>\n"
				+ "</dictionary>\n", StandardCharsets.UTF_8);
		// read after dic_a: its entry replaces the earlier one
		Files.writeString(dir.resolve("dic_b.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dictionary>\n"
				+ "<entry name=\"over\"><value xml:lang=\"fr\">nouveau</value></entry>\n"
				+ "</dictionary>\n", StandardCharsets.UTF_8);
		// A file that is not a dictionary sits in the same directory; the count of 4 shows it adds
		// no tokens and does not stop the load.
		Files.writeString(dir.resolve("other.xml"), "not a dictionary", StandardCharsets.UTF_8);
	}

	@Test
	void loadsDirectoryWithRedirectionsAndLocaleFallbacks(@TempDir Path dir) throws IOException {
		writeDictionaries(dir);
		Dictionnary dic = new Dictionnary(Dictionnary.Type.DIRECTORY, dir.toString());

		assertEquals("Bonjour", dic.getWithDefault(Locale.FRENCH, "hello"));
		// CANADA_FRENCH has no values of its own and resolves through the fr ones; the upper-case
		// key is still found.
		assertEquals("Bonjour", dic.getWithDefault(Locale.CANADA_FRENCH, "HELLO"));
		assertEquals("Bonjour", dic.getWithDefault(Locale.FRENCH, "greet"), "%hello% redirection");
		assertEquals("Hello", dic.getWithDefault(Locale.GERMAN, "hello"), "english fallback");
		// Unlike getWithDefault, getExactly gives null instead of falling back to English.
		assertNull(dic.getExactly(Locale.GERMAN, "hello"));
		// In French the colon comes back preceded by a space.
		assertEquals("Bonjour :", dic.getWithDefault(Locale.FRENCH, "hello:"));
		assertEquals("Hello...", dic.getWithDefault(Locale.ENGLISH, "hello..."));
		assertEquals("line1\nline2", dic.getWithDefault(Locale.ENGLISH, "multi"));
		// dic_b holds only a fr value for "over", yet the English lookup no longer sees "old": the
		// whole entry is replaced, not merged by language.
		assertEquals("nouveau", dic.getWithDefault(Locale.ENGLISH, "over"), "later file overrides");
		// An unknown key comes back unchanged from getWithDefault and as null from getWithNull.
		assertEquals("missing.key", dic.getWithDefault(Locale.FRENCH, "missing.key"));
		assertNull(dic.getWithNull(Locale.FRENCH, "missing.key"));
		// Four distinct names: Hello, greet, multi and over; the second "over" does not count
		// twice.
		assertEquals(4, dic.countTokens());
	}

	@Test
	void timeStampOfAMissingDirectoryIsZero(@TempDir Path dir) {
		assertEquals(0L, Dictionnary.getTimeStamp(dir.resolve("none").toString()));
	}
}
