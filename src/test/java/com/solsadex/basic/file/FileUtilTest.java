/*
 * Exercises FileUtil on one small file copied between a src and a dest tree. It covers checksums,
 * conditional copies, relative paths, directory totals, serialization round trips, extension
 * helpers and recursive removal, then checks a digest over a file bigger than one read. Each step
 * relies on the state the previous one left behind.
 */
package com.solsadex.basic.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	@Test
	void checksumsCopiesRelativePathsAndSerialization(@TempDir Path dir) throws Exception {
		File src = dir.resolve("src/a/file.txt").toFile();
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), "hello", StandardCharsets.UTF_8);

		// Expected lowercase hex digests of the five-byte content.
		assertEquals("5d41402abc4b2a76b9719d911017c592", FileUtil.getMD5Checksum(src));
		assertEquals("2cf24dba5fb0a30e26e83b2ac5b9e29e1b161e5c1fa7425e73043362938b9824",
				FileUtil.getChecksum(src.getPath(), FileUtil.HashAlgorithm.SHA_256));

		File dest = dir.resolve("dest/a/file.txt").toFile();
		// copyDirIfDifferent returns true when it copied, and recreates the subdirectory a under
		// dest.
		assertTrue(FileUtil.copyDirIfDifferent(dir.resolve("src").toFile(), dir.resolve("dest").toFile()));
		assertEquals("hello", Files.readString(dest.toPath()));
		// The copy keeps the modification time, which is why the date-based copy finds nothing to
		// do.
		assertEquals(src.lastModified(), dest.lastModified());
		assertFalse(FileUtil.copyFileIfLastModifiedDifferent(src, dest), "same date: no copy");
		assertFalse(FileUtil.copyFileIfMD5ChecksumDifferent(src, dest), "same content: no copy");
		// Rewriting dest changes its content; the checksum-based copy detects this and restores
		// "hello".
		Files.writeString(dest.toPath(), "changed");
		assertTrue(FileUtil.copyFileIfMD5ChecksumDifferent(src, dest));
		assertEquals("hello", Files.readString(dest.toPath()));

		// Goes up from dest to dir and down to src/a/file.txt, joined with the platform separator;
		// the second call forces '/'.
		assertEquals(".." + File.separator + "src" + File.separator + "a" + File.separator + "file.txt",
				FileUtil.getRelativePath(dir.resolve("dest").toFile(), src));
		assertEquals("../x/y", FileUtil.getRelativePath(dir.resolve("a").toFile(), dir.resolve("x/y").toFile(), '/'));

		FileUtil.DirectoryInfo info = FileUtil.getDirectoryInfo(dir.resolve("src").toFile());
		assertEquals(1, info.getFileCount());
		// Total size in bytes: the single file of 5.
		assertEquals(5, info.getFilesSize());

		List<String> list = new ArrayList<>(List.of("x", "y"));
		Path ser = dir.resolve("list.ser");
		FileUtil.save(list, ser);
		// The list goes through serialization, reloaded with the test's class loader.
		assertEquals(list, FileUtil.load(ArrayList.class, ser, getClass().getClassLoader()));

		assertEquals("file.xml", FileUtil.replaceExtension("file.txt", ".xml"));
		// The extension is taken after the last dot, without the dot.
		assertEquals("txt", FileUtil.getExtension("a.b.txt"));

		FileUtil.removeDir(dir.resolve("dest").toFile());
		// The parent of dest's parent is the dest directory itself, so removeDir deleted the whole
		// tree.
		assertFalse(dest.getParentFile().getParentFile().exists());
	}

	@Test
	void checksumOfAFileLargerThanTheBuffer(@TempDir Path dir) throws Exception {
		// 3 MiB plus 7 bytes (3,145,735), so any buffer size that divides 3 MiB ends with a
		// partial read.
		byte[] data = new byte[3 * 1024 * 1024 + 7];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 31);
		}
		Path file = Files.write(dir.resolve("big.bin"), data);
		String expected = FileUtil.getHexString(java.security.MessageDigest.getInstance("SHA-1").digest(data));
		assertEquals(expected, FileUtil.getChecksum(file.toFile(), FileUtil.HashAlgorithm.SHA_1));
	}
}
