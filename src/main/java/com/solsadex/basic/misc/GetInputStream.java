/*
 * Drains an InputStream line by line in run. Each line is either echoed to standard output or
 * collected into a buffer that isEmpty and toString expose afterwards. The constructor fixes the
 * mode: buff is null only for the one-argument form.
 */
package com.solsadex.basic.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetInputStream implements Runnable {

	/**
	 * Les lignes lues sont écrites sur la sortie standard
	 */
	public GetInputStream(InputStream istr) {
		super();
		this.istr = istr;
		this.buff = null;
	}

	/**
	 * Les lignes lues sont accumulées, entourées de header et footer, séparées par breakline
	 */
	public GetInputStream(InputStream istr, String header, String footer, String breakline) {
		super();
		this.istr = istr;
		this.header = header;
		this.footer = footer;
		this.breakline = breakline;
		this.buff = new StringBuilder();
	}

	public synchronized boolean isEmpty() {
		return buff==null || buff.length()==0;
	}

	public synchronized String toString() {
		return buff==null ? "": buff.toString();
	}

	@Override
	public void run() {
		boolean done = false;
		BufferedReader br = new BufferedReader(new InputStreamReader(istr));
		try {
			for (String str = br.readLine(); str!=null; str = br.readLine()) {
				if (buff==null)
					System.out.println(str); // -> stdout
				else {
					// The header goes in before the first line only, and the footer is added only
					// if a line was read, so an empty stream leaves the buffer empty.
					if (!done) {done = true; buff.append(header);}
					buff.append(str).append(breakline);
				}

			}
		}
		catch (IOException ex) {
			if (buff==null)
				ex.printStackTrace();
			else
				buff.append(ex.getMessage());
		}
		if (buff!=null && done) buff.append(footer);
	}

	private final InputStream istr;
	private final StringBuilder buff;

	private String header;
	private String footer;
	private String breakline;

}
