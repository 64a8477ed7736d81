/*
 * Reads lines of bracketed headers and token/value pairs, feeding each to a TokenValueParserIF
 * until the parser returns true. Once parse runs, it always ends by calling end() on the parser,
 * and errors are logged with the file name and line number rather than thrown.
 */
package com.solsadex.util;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.LineNumberReaderIF;
import com.solsadex.basic.misc.TokenValueParserIF;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.Reader;

public class TokenValueFileReader {
	private static final LoggerIF LOGGER = Logger.getLogger(TokenValueFileReader.class);
	
	private static class LineNumberReaderImpl extends LineNumberReader
			implements LineNumberReaderIF {
		
		public LineNumberReaderImpl (Reader in) {
			super(in);
		}
	}
	
	private TokenValueFileReader () {
	}
	
	/**
	 * A file that cannot be opened is only logged here; the parser is never called, not even
	 * end().
	 */
	public static void parseFile (File file, TokenValueParserIF parser) {
		try (LineNumberReaderImpl reader  = new LineNumberReaderImpl(new FileReader(file))) {
			parse(file.toString(), reader, parser);
		} catch (Exception e) {
			LOGGER.error("Error in file " + file , e);
		}
	}
	
	public static void parse (
			String fileName,
			LineNumberReaderIF reader,
			TokenValueParserIF parser) {
		try {
			while (reader.ready()) {
			
				// Read a line
				String line = StringUtil.removeAllWhitespace(StringUtil.removeAdaComments(reader.readLine()));
				// After comments and all whitespace are removed, a line such as "[name]" is a
				// header whose inner text goes to parser.parse(String); a true result stops
				// reading early.
				if (line.startsWith("[") && line.endsWith("]")) {
					if (parser.parse(line.substring(1, line.length()-1))) {
						return;
					}
				} else {
					String[] tokens = StringUtil.tokenize(line);

					// Only lines whose tokenizing yields a second token reach the parser as a
					// pair.
					if (tokens[1] != null) { // Skip empty lines and comments
						// Got a token value pair
						if (parser.parse(tokens[0], tokens[1])) {
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			if (reader != null) {
				LOGGER.error("Error in file " + fileName + " at line " + reader.getLineNumber(), e);
			} else {
				LOGGER.error("Error in file " + fileName, e);
			}
		} finally {
			// Exceptions from close() or end() are ignored so they cannot escape parse.
			try {
				if (reader != null) {
					reader.close();
				}
				parser.end();
			} catch (Exception ignored) {
			}
		}
	}
}
