package com.solsadex.basic.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * An IO util class.
 *
 */
public class IoUtil {

	/** Default chunksize where not provided. */
	private static final int DEFAULT_CHUNKSIZE = 8192;

	/**
	 * Lets a copy routine be passed as a value; IoUtil::copy(InputStream, OutputStream) fits this
	 * shape.
	 */
	@FunctionalInterface
	public static interface CopyStream<I extends InputStream, O extends OutputStream> {
		public void accept(I is, O os) throws IOException;
	}

	/**
	 * Base method for stream copy.<br>
	 *
	 * @param reader The input {@link Reader}.
	 * @param writer The output {@link Writer}.
	 * @param chunkSize The chunk size.
	 * @throws IOException
	 */
	public static void copy(Reader reader, Writer writer, int chunkSize) throws IOException {
		// chunkSize must not be negative, or the array allocation throws. With 0, read returns 0
		// at once, so nothing is copied.
		char[] buff = new char[chunkSize];
		int nbRead;
		do {
			// Stops at end of stream (-1); a 0 read also ends the loop.
			nbRead = reader.read(buff, 0, chunkSize);
			if (nbRead > 0) {
				writer.write(buff, 0, nbRead);
			}
		} while (nbRead > 0);
		// Flushes but never closes; the caller keeps ownership of both streams.
		writer.flush();
	}

	/**
	 * Copy a stream from a {@link Reader} to a {@link Writer}.
	 *
	 * @param reader In.
	 * @param writer Out.
	 * @throws IOException
	 * 
	 * @see #copy(Reader,Writer,int)
	 */
	public static void copy(Reader reader, Writer writer) throws IOException {
		copy(reader, writer, DEFAULT_CHUNKSIZE);
	}

	/**
	 * Base method for stream copy.<br>
	 *
	 * @param is The input {@link InputStream}.
	 * @param os The output {@link OutputStream}.
	 * @param chunkSize The chunk size.
	 * @throws IOException
	 */
	public static void copy(InputStream is, OutputStream os, int chunkSize) throws IOException {
		byte[] buff = new byte[chunkSize];
		int nbRead;
		do {
			nbRead = is.read(buff, 0, chunkSize);
			if (nbRead > 0) {
				os.write(buff, 0, nbRead);
			}
		} while (nbRead > 0);
		os.flush();
	}

	/**
	 * Copy a stream from an {@link InputStream} to an {@link OutputStream}.
	 *
	 * @param is In.
	 * @param os Out.
	 * @throws IOException
	 * 
	 * @see #copy(InputStream,OutputStream,int)
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		copy(is, os, DEFAULT_CHUNKSIZE);
	}

	/**
	 * Same loop as the Reader/Writer copy, but without a flush. The reader is left open.
	 */
	public static void copy(Reader reader, StringBuilder sb, int chunkSize) throws IOException {
		char[] buffer = new char[chunkSize];
		int nbRead;
		do {
			nbRead = reader.read(buffer, 0, chunkSize);
			if (nbRead > 0) {
				sb.append(buffer, 0, nbRead);
			}
		} while (nbRead > 0);
	}

	public static void copy(Reader reader, StringBuilder sb) throws IOException {
		copy(reader, sb, DEFAULT_CHUNKSIZE);
	}

	/**
	 * Static methods only !
	 */
	private IoUtil() {}
}
