/*
 * Runs Dict2JavaLocalizationBundle.main on a directory with one dictionary file and checks the
 * properties bundles written per language. Keys must be lower-cased, %key% redirections and
 * embedded %token% references resolved, and the default bundle equal to the English one. The
 * bundle directory must load again as a Dictionnary.
 */
package com.solsadex.basic.localization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.basic.dictionnary.Dictionnary;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Dict2JavaLocalizationBundleTest {

	private static Properties load(Path file) throws IOException {
		Properties p = new Properties();
		// Reads in ISO-8859-1, the classic properties encoding, in which each byte maps to one
		// char.
		try (Reader r = Files.newBufferedReader(file, StandardCharsets.ISO_8859_1)) {
			p.load(r);
		}
		return p;
	}

	@Test
	void writesOneBundlePerLanguageThatDictionnaryReadsBack(@TempDir Path tmp) throws IOException {
		Path dicDir = Files.createDirectory(tmp.resolve("dict"));
		Path dest = Files.createDirectory(tmp.resolve("bundles"));
		Files.writeString(dicDir.resolve("dic_a.xml"), "<dictionary>"
				+ "<entry name=\"Hello\"><value xml:lang=\"en\">Hello</value><value xml:lang=\"fr\">Bonjour</value></entry>"
				+ "<entry name=\"greet\"><value>%hello%</value></entry>"
				+ "<entry name=\"welcome\"><value xml:lang=\"en\">Say %hello.world%</value><value xml:lang=\"fr\">Dire %hello.world%</value></entry>"
				+ "<entry name=\"hello.world\"><value xml:lang=\"en\">hi all</value><value xml:lang=\"fr\">salut</value></entry>"
				+ "</dictionary>", StandardCharsets.UTF_8);

		// Arguments: destination directory first, then the dictionary directory.
		Dict2JavaLocalizationBundle.main(new String[] {dest.toString(), dicDir.toString()});

		Properties fr = load(dest.resolve("localbundle_fr.properties"));
		// The entry named Hello is written under the key hello.
		assertEquals("Bonjour", fr.getProperty("hello"));
		assertEquals("Bonjour", fr.getProperty("greet"));
		// The dotted token inside the text is replaced by the fr value of hello.world.
		assertEquals("Dire salut", fr.getProperty("welcome"), "embedded %token% resolved");
		// The default bundle holds the same pairs as the English one.
		assertEquals(load(dest.resolve("localbundle_en.properties")), load(dest.resolve("localbundle.properties")));
		assertTrue(Files.exists(dest.resolve("localbundle_en.properties")));

		// The generated .properties directory is read back by Dictionnary as a dictionary source.
		Dictionnary fromBundles = new Dictionnary(Dictionnary.Type.DIRECTORY, dest.toString());
		assertEquals("Bonjour", fromBundles.getWithDefault(Locale.FRENCH, "greet"));
		// The redirection was resolved into the English bundle too.
		assertEquals("Hello", fromBundles.getWithDefault(Locale.ENGLISH, "greet"));
	}
}
