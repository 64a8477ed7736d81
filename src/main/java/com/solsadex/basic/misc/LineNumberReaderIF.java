/*
 * Line-reading contract: read lines, report the current line number, check readiness, close.
 */
package com.solsadex.basic.misc;

import java.io.IOException;

public interface LineNumberReaderIF {

	public String readLine() throws IOException;
	public int getLineNumber();
	public boolean ready() throws IOException;
	public void close() throws IOException;
}
