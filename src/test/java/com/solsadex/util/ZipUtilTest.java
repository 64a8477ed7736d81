/*
 * Zips a temporary folder that holds one file at its root and one in a subfolder, then reopens the
 * archive with java.util.zip. The test expects entry names relative to the zipped folder, with "/"
 * separators, and the original file content.
 */
package com.solsadex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilTest {

	@TempDir
	File dir;

	@Test
	void zipsTheFolderWithRelativeNames() throws Exception {
		final File source = new File(dir, "src");
		new File(source, "sub").mkdirs();
		Files.writeString(new File(source, "a.txt").toPath(), "A");
		Files.writeString(new File(source, "sub/b.txt").toPath(), "B");
		final File archive = new File(dir, "out.zip");
		ZipUtil.zip(archive, source);
		try (ZipFile zip = new ZipFile(archive)) {
			final Set<String> names = new TreeSet<>();
			// Directory entries are filtered out, so the test accepts the zip whether or not it
			// writes explicit folder entries.
			zip.stream().filter(e -> !e.isDirectory()).forEach(e -> names.add(e.getName()));
			assertEquals(Set.of("a.txt", "sub/b.txt"), names);
			assertEquals("B", new String(zip.getInputStream(zip.getEntry("sub/b.txt")).readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
