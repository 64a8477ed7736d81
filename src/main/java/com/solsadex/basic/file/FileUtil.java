package com.solsadex.basic.file;

import com.solsadex.basic.directbuffer.DirectBufferUtil;
import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileUtil {

	private static final LoggerIF LOGGER = Logger.getLogger(FileUtil.class);

	private static final byte[] HEX_CHAR_TABLE = { (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
			(byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd',
			(byte) 'e', (byte) 'f' };

	private static final int BUFFER_SIZE = 8192;

	private FileUtil() {
	}

	public static Path writeToTempFile(byte[] byteArray, String prefix, String suffix) throws IOException {
		Path path = Files.createTempFile(prefix, suffix);
		// The temp file is freshly created and empty, so no truncation option is needed.
		Files.write(path, byteArray, StandardOpenOption.CREATE);
		return path;
	}

	public static void save(Object o, Path filename) throws IOException {
		try (FileOutputStream fos = new FileOutputStream(filename.toFile());
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(o);
		}
	}

	private static ObjectInputStream getDefaultObjectInputStream(InputStream inputStream, final ClassLoader classLoader)
			throws IOException {
		return new ObjectInputStream(inputStream) {
			@Override
			public Class resolveClass(ObjectStreamClass objectStreamClass)
					throws IOException, ClassNotFoundException {
				try {
					// The given loader is tried first and the class is initialized. Only if that
					// fails does the default resolution run.
					return Class.forName(objectStreamClass.getName(), true, classLoader);
				} catch (ClassNotFoundException ex) {
					return super.resolveClass(objectStreamClass);
				}
			}
		};
	}

	public static <T> T load(Class<T> type, Path filename, ClassLoader classLoader)
			throws IOException, ClassNotFoundException {
		try (FileInputStream fis = new FileInputStream(filename.toFile());
				ObjectInputStream ois = getDefaultObjectInputStream(fis, classLoader)) {
			// Throws ClassCastException if the stored object is not of the requested type.
			return type.cast(ois.readObject());
		}
	}

	public static byte[] getByteArrayFromStream(InputStream is) throws IOException {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[4096];
			int len;
			// The caller's stream is read to its end but not closed.
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return baos.toByteArray();
		}
	}

	public static void touch(File sourceFile) {
		// A failure is only logged, never thrown.
		boolean success = sourceFile.setLastModified(System.currentTimeMillis());
		LOGGER.debug("touch " + sourceFile + " success: " + success);
	}

	/**
	 * Replaces current ext with parameter ext
	 * 
	 * @param fileName
	 *            String
	 * @param ext
	 *            String
	 * @return String
	 */
	public static String replaceExtension(String fileName, String ext) {
		// The last dot anywhere in the string counts, and ext must include its own dot: "a.txt"
		// with ".md" gives "a.md", and "a" gives "a.md".
		int i = fileName.lastIndexOf('.');
		if (i < 0)
			i = fileName.length();
		return fileName.substring(0, i) + ext;
	}

	/**
	 * returns the extension without the dot of the given fileName or null if there
	 * is no extension.
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getExtension(String fileName) {
		int i = fileName.lastIndexOf('.');
		String result;
		if (i < 0) {
			result = null;
		} else {
			// "a." yields an empty string rather than null, and "x.tar.gz" yields "gz".
			result = fileName.substring(i + 1);
		}
		return result;
	}

	public static boolean isValidFilename(String fileName) {
		if (fileName != null && !fileName.isBlank()) {
			File file = new File(fileName);

			try {
				// force the throwing of an IOException if the filepath is invalid
				file.getCanonicalPath();
				// An existing file is left untouched. A missing one is created and removed again,
				// so this check writes to the file system.
				if (file.createNewFile()) {
					Files.delete(file.toPath());
				}
			} catch (IOException ioe) {
				return false;
			}

			String name = file.getName();

			// test if filename contains invalid chars for some filesystem
			String nameWithoutIllegalCharacters = name.replaceAll("[\\?\\\\/:|<>\\*]", " ");// $NON-NLS-1$

			return name.equals(nameWithoutIllegalCharacters);

		}
		return false;
	}

	public static Iterable<String> searchInFile(File file, Charset charset, Pattern pattern, int group)
			throws IOException {
		List<String> list = new ArrayList<>();

		try (FileInputStream fis = new FileInputStream(file)) {
			FileChannel channel = fis.getChannel();

			// Create a read only memory mapped buffer for improved performance
			ByteBuffer bbuf = channel.map(FileChannel.MapMode.READ_ONLY, 0, (int) channel.size());

			// Decode ByteBuffer into CharBuffer
			CharBuffer cbuf = charset.newDecoder().decode(bbuf);

			Matcher matcher = pattern.matcher(cbuf);
			LOGGER.debug("parse " + file);
			while (matcher.find()) {
				// A group that did not take part in the match yields null, which is added to the
				// list as is. A group number above groupCount() throws.
				String match = matcher.group(group);
				LOGGER.debug("    found " + match);
				list.add(match);
			}
		}
		return list;
	}

	public static String getHexString(byte[] raw) {
		byte[] hex = new byte[2 * raw.length];
		int index = 0;

		for (byte b : raw) {
			int v = b & 0xFF;
			// The high nibble comes first, then the low one. For example, byte 0xAB becomes 171
			// after masking, and 171 >>> 4 = 10 and 171 & 0xF = 11 give "ab". The result always
			// has 2 * raw.length characters.
			hex[index++] = HEX_CHAR_TABLE[v >>> 4];
			hex[index++] = HEX_CHAR_TABLE[v & 0xF];
		}
		return new String(hex, StandardCharsets.US_ASCII);
	}

	/**
	 * @param fis
	 * @param md
	 * @return checksum, never null
	 * @throws IOException
	 */
	private static byte[] createChecksum(FileInputStream fis, MessageDigest md) throws IOException {
		int bufferSize = 1024 * 1024;
		try (FileChannel inChannel = fis.getChannel()) {
			ByteBuffer buffer = DirectBufferUtil.create(bufferSize);
			try {
				int numBytesRead;
				do {
					buffer.clear();
					// After clear() the buffer has room, so read returns either a positive count
					// or -1 at end of file, and the loop ends only at end of file.
					numBytesRead = inChannel.read(buffer);
					if (numBytesRead > 0) {
						buffer.flip();
						md.update(buffer);
					}
				} while (numBytesRead > 0);

				return md.digest();// never null
			} finally {
				DirectBufferUtil.free(buffer);
			}
		}
	}

	/**
	 * @param filename
	 *            name of the file
	 * @return md5 checksum as 32 hex digits as lower case or null if the file does
	 *         not exist
	 * @throws IOException
	 */
	public static String getMD5Checksum(String filename) throws IOException {
		return getChecksum(filename, HashAlgorithm.MD5);
	}

	/**
	 * @param file
	 * @return md5 checksum as 32 hex digits as lower case
	 * @throws IOException
	 */
	public static String getMD5Checksum(File file) throws IOException {
		return getChecksum(file, HashAlgorithm.MD5);
	}

	/**
	 * @param filename
	 *            name of the file
	 * @param hashAlgorithm
	 * @return requested checksum as hex digits as lower case or null if the file
	 *         does not exist
	 * @throws IOException
	 */
	public static String getChecksum(String filename, HashAlgorithm hashAlgorithm) throws IOException {
		File file = new File(filename);
		if (file.exists()) {
			// No try-with-resources here; the stream is closed when createChecksum closes its
			// channel.
			return getChecksum(new FileInputStream(file), hashAlgorithm);
		}
		return null;
	}

	/**
	 * @param file
	 * @param hashAlgorithm
	 * @return requested checksum as hex digits as lower case
	 * @throws IOException
	 */
	public static String getChecksum(File file, HashAlgorithm hashAlgorithm) throws IOException {
		try (FileInputStream fis = new FileInputStream(file)) {
			return getChecksum(fis, hashAlgorithm);
		}
	}

	/**
	 * @param fis
	 * @param hashAlgorithm
	 * @return requested checksum as hex digits as lower case
	 * @throws IOException
	 */
	private static String getChecksum(FileInputStream fis, HashAlgorithm hashAlgorithm) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(hashAlgorithm.getAlgorithmStringForMessageDigest());
		} catch (NoSuchAlgorithmException nsae) {
			throw new Error(nsae); // cannot happen because algorithm is an enum
		}
		return getHexString(createChecksum(fis, md));
	}

	/**
	 * check if last modified time of source file differs from dest before copying
	 * 
	 * @param sourceFile
	 * @param destFile
	 * @return if file was actually copied
	 * @throws IOException
	 */
	public static boolean copyFileIfLastModifiedDifferent(File sourceFile, File destFile) throws IOException {
		return copyFileInternal(sourceFile, destFile, CopyMode.LAST_MODIFIED_DIFFERENT, null);
	}

	/**
	 * check if MD5 checksum of source file is different to dest file before copying
	 * 
	 * @param sourceFile
	 * @param destFile
	 * @return if file was actually copied
	 * @throws IOException
	 */
	public static boolean copyFileIfMD5ChecksumDifferent(File sourceFile, File destFile) throws IOException {
		return copyFileIfChecksumDifferent(sourceFile, destFile, HashAlgorithm.MD5);
	}

	/**
	 * check if checksum of source file is different to dest file before copying
	 * 
	 * @param sourceFile
	 * @param destFile
	 * @param hashAlgorithm
	 * @return if file was actually copied
	 * @throws IOException
	 */
	public static boolean copyFileIfChecksumDifferent(File sourceFile, File destFile, HashAlgorithm hashAlgorithm)
			throws IOException {
		return copyFileInternal(sourceFile, destFile, CopyMode.CHECKSUM_DIFFERENT, hashAlgorithm);
	}

	public static boolean copyFile(File sourceFile, File destFile) throws IOException {
		return copyFileInternal(sourceFile, destFile, CopyMode.ALWAYS, null);
	}

	/**
	 * copy file if existing
	 * 
	 * @param sourceFile
	 * @param destFile
	 * @return if file was actually copied
	 * @throws IOException
	 */
	public static boolean copyFileIfExists(File sourceFile, File destFile) throws IOException {
		if (sourceFile.exists()) {
			return copyFileInternal(sourceFile, destFile, CopyMode.ALWAYS, null);
		}
		return false;
	}

	/**
	 * copy a file using an input stream
	 * 
	 * @param in
	 * @param lastModified
	 * @param destFile
	 * @return if file was actually copied
	 * @throws IOException
	 */
	public static boolean copyFile(InputStream in, long lastModified, File destFile) throws IOException {
		return copyFileInternal(in, lastModified, null, destFile, CopyMode.ALWAYS, null);
	}

	private static boolean copyFileInternal(File sourceFile, File destFile, CopyMode copyMode,
			HashAlgorithm hashAlgorithm) throws IOException {
		try (FileInputStream in = new FileInputStream(sourceFile)) {
			return copyFileInternal(in, sourceFile.lastModified(), sourceFile.getAbsolutePath(), destFile, copyMode,
					hashAlgorithm);
		}
	}

	private static boolean copyFileInternal(InputStream in, long lastModified, String sourceFileName, File destFile,
			CopyMode copyMode, HashAlgorithm hashAlgorithm) throws IOException {
		boolean doCopy;
		if (destFile.exists()) {
			switch (copyMode) {
			case LAST_MODIFIED_DIFFERENT:
				// Only reached through the File overloads, so sourceFileName is not null here; the
				// stream overload always uses ALWAYS.
				doCopy = new File(sourceFileName).lastModified() != destFile.lastModified();
				break;
			case CHECKSUM_DIFFERENT:
				String checksumSource = FileUtil.getChecksum(sourceFileName, hashAlgorithm);
				String checksumDest = FileUtil.getChecksum(destFile, hashAlgorithm);
				// getChecksum(String, ...) yields null for a missing source, and Objects.equals
				// keeps that from throwing.
				doCopy = !Objects.equals(checksumSource, checksumDest);
				break;
			case ALWAYS:
				doCopy = true;
				break;
			default:
				throw new Error("Unknown CopyMode " + copyMode);
			}
		} else {
			doCopy = true;
		}
		try {
			if (doCopy) {
				// If destFile is a directory it is kept, and opening the output stream below then
				// fails with an IOException.
				if (destFile.exists() && destFile.isFile()) {
					Files.delete(destFile.toPath());
				}
				File parent = destFile.getParentFile();
				if (parent != null && !parent.exists()) {
					// The mkdirs result is not checked; a failure surfaces when the output stream
					// is opened.
					parent.mkdirs();
				}

				try (FileOutputStream out = new FileOutputStream(destFile)) {
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					do {
						// The first pass writes zero bytes because count starts at 0; each later
						// pass writes the chunk read just before, so an empty input still produces
						// an empty destination file.
						out.write(buffer, 0, count);
						count = in.read(buffer, 0, buffer.length);
					} while (count != -1);
				}

				boolean success = destFile.setLastModified(lastModified);
				LOGGER.debug("copy " + sourceFileName + " --> " + destFile + " set last modified success: " + success);

				// A fresh File is used so the timestamp is read again from the file system; a
				// mismatch is only logged and the copy still counts as done.
				File dFile = new File(destFile.getPath()); // reset file attributes
				if (lastModified != dFile.lastModified()) {
					LOGGER.error("lastModified not changed, invalid copy " + sourceFileName + " (" + lastModified
							+ ") --> " + destFile + " (" + dFile.lastModified() + ")");
				}
				return true;
			} else {
				return false;
			}
		} finally {
			// This also closes a stream handed in through copyFile(InputStream, long, File), so
			// callers must not reuse it afterwards.
			if (in != null)
				in.close();
		}
	}

	/**
	 * @param sourceDir
	 * @param destDir
	 * @return true(!) if a file has been copied
	 * @throws IOException
	 */
	public static boolean copyDirIfDifferent(File sourceDir, File destDir) throws IOException {
		// listFiles returns null when sourceDir is missing or not a directory, which yields false.
		File[] files = sourceDir.listFiles();
		boolean result = false;
		if (files != null) {
			for (File file : files) {
				File destFile = new File(destDir, file.getName());
				if (file.isDirectory()) {
					// Uses |= rather than || so that every entry is still visited after the first
					// copy.
					result |= copyDirIfDifferent(file, destFile);
				} else {
					// Files are compared by last-modified time only, not by content.
					result |= copyFileIfLastModifiedDifferent(file, destFile);
				}
			}
		}
		return result;
	}

	private static List<String> getPathList(File f) {
		List<String> l = new ArrayList<String>();
		File r;
		try {
			r = f.getCanonicalFile();
			while (r != null) {
				// On Unix-like systems the root contributes an empty name, which keeps absolute
				// paths aligned at their ends.
				l.add(r.getName());
				r = r.getParentFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A null list is replaced by an empty list in getRelativePath, so a failed
			// canonicalization acts like an empty path.
			l = null;
		}
		return l;
	}

	private static String matchPathLists(List<?> r, List<?> f, char sep) {
		int i;
		int j;
		String s;
		// start at the beginning of the lists
		// iterate while both lists are equal
		s = "";
		i = r.size() - 1;
		j = f.size() - 1;

		// first eliminate common root
		while ((i >= 0) && (j >= 0) && (r.get(i).equals(f.get(j)))) {
			i--;
			j--;
		}

		// for each remaining level in the home path, add a ..
		for (; i >= 0; i--) {
			s = s + ".." + sep;
		}

		// for each level in the file path, add the path
		for (; j >= 1; j--) {
			s = s + f.get(j) + sep;
		}

		// file name
		if (j >= 0) {
			s = s + f.get(j);
		}

		return s;
	}

	public static String getRelativePath(File home, File f, char sep) {
		List<String> homelist;
		List<String> filelist;
		String s;

		homelist = getPathList(home);
		filelist = getPathList(f);
		s = matchPathLists(Optional.ofNullable(homelist).orElse(Collections.emptyList()),
				Optional.ofNullable(filelist).orElse(Collections.emptyList()), sep);

		return s;
	}

	public static String getRelativePath(File home, File f) {
		return getRelativePath(home, f, File.separatorChar);
	}

	public static void removeDir(File dir) throws IOException {
		removeDir(dir, false);
	}

	/**
	 * 
	 * @param dir
	 * @param continueOnFail
	 *            if true, then continue trying to delete more files even after one
	 *            delete fails
	 * @throws IOException
	 */
	public static void removeDir(File dir, boolean continueOnFail) throws IOException {
		if (Files.exists(dir.toPath())) {
			try (Stream<Path> walk = Files.walk(dir.toPath())) {
				// List the contents of the directory, and then sort the contents into reverse
				// order. Reverse is required because contained files must be deleted first,
				// and then their directories, in reverse to the order they are created in.
				List<Path> sortedDirectoryContentsPaths = walk.sorted(Comparator.reverseOrder())
						.collect(Collectors.toList());

				for (Path path : sortedDirectoryContentsPaths) {
					try {
						Files.delete(path);
					} catch (IOException ioe) {
						String message = "Unable to delete " + (Files.isDirectory(path) ? "directory" : "file") + " "
								+ path.toAbsolutePath();
						if (continueOnFail) {
							// A child that fails to delete leaves its parent non-empty, so the
							// parent's delete then fails and is logged too.
							LOGGER.warn(message, ioe);
						} else {
							throw new IOException(message, ioe);
						}
					}
				}
			}
		}
	}

	public static class DirectoryInfo {
		private long fileCount;
		private long filesSize;

		/**
		 * add another DirectoryInfo to this instance
		 * 
		 * @param info
		 */
		public void add(DirectoryInfo info) {
			if (info == null) {
				return;
			}

			this.fileCount += info.fileCount;
			this.filesSize += info.filesSize;
		}

		public long getFileCount() {
			return fileCount;
		}

		public long getFilesSize() {
			return filesSize;
		}
	}

	public static DirectoryInfo getDirectoryInfo(File directory) {
		DirectoryInfo info = new DirectoryInfo();
		if ((directory == null) || (!directory.exists())) {
			// Returns null for a missing directory, but a plain file yields zero counts because
			// listFiles returns null for it.
			return null;
		}

		computeDirectoryInfo(info, directory);

		return info;
	}

	private static void computeDirectoryInfo(DirectoryInfo info, File directory) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				computeDirectoryInfo(info, file);
			} else {
				// Only regular files are counted and sized; directories add nothing themselves.
				info.fileCount++;
				info.filesSize += file.length();
			}
		}
	}

	public enum HashAlgorithm {

		MD2("MD2"), // $NON-NLS-1$

		MD5("MD5"), // $NON-NLS-1$

		SHA_1("SHA-1"), // $NON-NLS-1$

		SHA_224("SHA-224"), // $NON-NLS-1$

		SHA_256("SHA-256"), // $NON-NLS-1$

		SHA_384("SHA-384"), // $NON-NLS-1$

		SHA_512("SHA-512"); // $NON-NLS-1$

		private final String algorithmStringForMessageDigest;

		/**
		 * @param algorithmStringForMessageDigest
		 */
		HashAlgorithm(String algorithmStringForMessageDigest) {
			this.algorithmStringForMessageDigest = algorithmStringForMessageDigest;
		}

		/**
		 * @return the algorithmStringForMessageDigest
		 */
		public String getAlgorithmStringForMessageDigest() {
			return algorithmStringForMessageDigest;
		}
	}

	private enum CopyMode {
		ALWAYS, LAST_MODIFIED_DIFFERENT, CHECKSUM_DIFFERENT
	}

	/**
	 * @param file
	 *            may be null
	 * @return true if file is null, empty or its size cannot be read
	 */
	public static boolean isEmpty(File file) {
		if (file == null) {
			return true;
		}
		try {
			return Files.size(file.toPath()) == 0;
		} catch (Exception ex) {
			// A missing file throws here and is therefore reported as empty.
			LOGGER.error(ex);
		}
		return true;
	}

	/**
	 * @param file
	 *            may be null
	 * @return true if file has content (not empty) which is readable
	 */
	public static boolean hasReadableContents(File file) {
		// isEmpty runs first so that canRead is never called on null.
		return !isEmpty(file) && file.canRead();
	}

	/**
	 * @param file
	 * @return canonical path if no error occurs, else the path
	 */
	public static String safeGetCanonicalPath(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException ex) {
			LOGGER.error("getCanonicalPath() failed for " + file.getPath(), ex);
			return file.getPath();
		}
	}
}
