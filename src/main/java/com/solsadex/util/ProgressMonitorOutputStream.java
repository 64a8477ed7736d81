package com.solsadex.util;

import java.awt.Component;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.ProgressMonitor;

/**
 * A stream filter that monitor write progression
 *
 */

public class ProgressMonitorOutputStream extends FilterOutputStream {
	
	/**
	 * Bytes forwarded so far; sent to the monitor as its progress after each write.
	 */
	private final ProgressMonitor monitor;
	private int nwritten = 0;
	
	/**
	 * Creates a new ProgressMonitorOutputStream. Does not notify the user until
	 * a total of millisToDecideToPopup milliseconds have elapsed without whatever
	 * is written to <code>out</code> being fully written.
	 *
	 * @param parentComponent first argument to the ProgressMonitor constructor.
	 * @param message         second argument to the ProgressMonitor constructor.
	 * @param out             OutputStream to which bytes are being sent.
	 * @param totalSize       total bytes that will be written to this stream.
	 */
	public ProgressMonitorOutputStream(
			Component parentComponent,
			Object message,
			OutputStream out,
			int totalSize) {
		super (out);
		// Progress runs from 0 to totalSize. A null note means the dialog has no note line, so a
		// later setNote has no visible effect.
		monitor = new ProgressMonitor(parentComponent, message, null, 0, totalSize);
	}
	
	
	/**
	 * Returns the ProgressMonitor used by this ProgressMonitorOutputStream.
	 * One can use this method to modify various properties of the ProgressMonitor
	 * (such as its note) during the write operation.
	 */
	public ProgressMonitor getProgressMonitor () {
		return monitor;
	}
	
	/**
	 * See the java.io.OutputStream#close method.  In addition to superclass
	 * behavior, closes the ProgressMonitor popup, if it has been popped up.
	 */
	@Override
	@SuppressWarnings("squid:S2093") // We define ProgressMonitorOutputStream as wrapper for OutputStream
	public void close () throws IOException {
		// Closes the wrapped stream directly, skipping FilterOutputStream.close, which would first
		// call this class's flush and its cancel check.
		out.close();
		monitor.close();
	}
	
	/**
	 * See the {@link java.io.OutputStream#flush flush()} method.  Ensures the
	 * progress monitor is not yet canceled and then flushes the output stream.
	 */
	@Override
	public void flush () throws IOException {
		// Once canceled, every flush or write closes again and drops its data without throwing, so
		// callers must check isCanceled themselves.
		if (monitor.isCanceled())
			close();
		else
			out.flush();
	}
	
	/**
	 * See the {@link java.io.OutputStream#write(int) write(int)} method.
	 * In addition to superclass behavior, increments the number of bytes
	 * the progress monitor thinks has been written.
	 */
	@Override
	public void write (int b) throws IOException {
		if (monitor.isCanceled())
			close();
		else {
			out.write(b);
			nwritten ++;
			// ProgressMonitor closes its popup once progress reaches totalSize.
			monitor.setProgress(nwritten);
		}
	}
	
	/**
	 * Each write override calls the wrapped stream directly so a call counts its bytes once and is
	 * not split into per-byte writes.
	 */
	@Override
	public void write (byte[] b) throws IOException {
		if (monitor.isCanceled())
			close();
		else {
			out.write(b);
			nwritten += b.length;
			monitor.setProgress(nwritten);
		}
	}
	
	@Override
	public void write (byte[] b, int off, int len) throws IOException {
		if (monitor.isCanceled())
			close();
		else {
			out.write(b, off, len);
			nwritten += len;
			monitor.setProgress(nwritten);
		}
	}
}
