/*
 * Zips a small directory tree into a temp archive and unzips it into a new folder. It checks that
 * file contents round-trip and that an empty directory is not recreated by default. It then checks
 * that ZipUtil.compress gives zlib-wrapped deflate data, which a default Inflater restores. A
 * second test builds an archive by hand whose entry name climbs out with "../", and expects unzip
 * to throw IOException without writing the file above the destination.
 */
package com.solsadex.basic.zip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilTest {

	@Test
	void zipsADirectoryAndUnzipsItBack(@TempDir Path dir) throws Exception {
		Path src = Files.createDirectories(dir.resolve("src/sub"));
		Files.writeString(src.resolve("b.txt"), "bee");
		Files.writeString(dir.resolve("src/a.txt"), "aaa");
		Files.createDirectories(dir.resolve("src/empty"));
		Path archive = dir.resolve("out.zip");
		// Entries are relative to src, so a.txt and sub/b.txt land directly under dest.
		ZipUtil.zip(archive, dir.resolve("src"), Deflater.BEST_COMPRESSION);

		Path dest = dir.resolve("dest");
		ZipUtil.unzip(archive.toFile(), dest.toFile(), StandardCharsets.UTF_8);
		assertEquals("aaa", Files.readString(dest.resolve("a.txt")));
		assertEquals("bee", Files.readString(dest.resolve("sub/b.txt")));
		assertFalse(Files.exists(dest.resolve("empty")), "empty folders are not embedded by default");

		// 24 bytes of a repeating three-letter pattern deflate to fewer bytes. A buffer of exactly
		// the raw length, filled completely by inflate, shows no bytes are lost or added.
		byte[] raw = "abcabcabcabcabcabcabcabc".getBytes(StandardCharsets.US_ASCII);
		byte[] deflated = ZipUtil.compress(raw).toByteArray();
		assertTrue(deflated.length < raw.length);
		Inflater inflater = new Inflater();
		inflater.setInput(deflated);
		byte[] back = new byte[raw.length];
		assertEquals(raw.length, inflater.inflate(back));
		assertArrayEquals(raw, back);
	}

	@Test
	void refusesAnEntryThatLeavesTheDestination(@TempDir Path dir) throws IOException {
		Path evil = dir.resolve("evil.zip");
		try (OutputStream os = Files.newOutputStream(evil); ZipOutputStream zos = new ZipOutputStream(os)) {
			// ZipOutputStream accepts the "../" name as given, so the check has to happen in
			// unzip.
			zos.putNextEntry(new ZipEntry("../outside.txt"));
			zos.write(1);
			zos.closeEntry();
		}
		Path dest = Files.createDirectory(dir.resolve("dest"));
		assertThrows(IOException.class, () -> ZipUtil.unzip(evil.toFile(), dest.toFile(), StandardCharsets.UTF_8));
		// Looking in the parent of dest shows nothing was written outside before the exception.
		assertFalse(Files.exists(dir.resolve("outside.txt")));
	}
}
