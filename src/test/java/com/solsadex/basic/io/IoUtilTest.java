package com.solsadex.basic.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class IoUtilTest {

	/** A reader that gives at most 3 chars a read, as a network or pipe may do. */
	private static Reader trickle(String s) {
		return new CharArrayReader(s.toCharArray()) {
			@Override
			public int read(char[] b, int off, int len) throws IOException {
				// Each read gives at most 3 chars, so a copy must loop until the end and not stop
				// after one read.
				return super.read(b, off, Math.min(len, 3));
			}
		};
	}

	@Test
	void copiesUntilTheEndEvenWhenAReadIsShort() throws IOException {
		byte[] a = new byte[10000];
		byte[] b = new byte[5000];
		// The first stream is all zeros and the second ends with 42, so the check below proves the
		// second stream was copied in full after the first.
		b[4999] = 42;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// SequenceInputStream returns a short read at the end of its first stream
		IoUtil.copy(new SequenceInputStream(new ByteArrayInputStream(a), new ByteArrayInputStream(b)), out, 4096);
		// 10000 + 5000 = 15000: the copy must go on after the short read where the first stream
		// ends.
		assertEquals(15000, out.size());
		assertArrayEquals(b, java.util.Arrays.copyOfRange(out.toByteArray(), 10000, 15000));

		StringWriter w = new StringWriter();
		IoUtil.copy(trickle("abcdefghij"), w);
		assertEquals("abcdefghij", w.toString());
		StringBuilder sb = new StringBuilder();
		// A buffer of 4 with reads of 3 takes 4 reads for the 10 chars.
		IoUtil.copy(trickle("0123456789"), sb, 4);
		assertEquals("0123456789", sb.toString());
	}
}
