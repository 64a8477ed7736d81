/*
 * Exercises the Logger facade end to end. A temporary log4j XML file with one console appender at
 * info level is loaded through Logger.configure, and the LoggerIF this returns is inspected. A
 * WriterAppender over a StringWriter is then added, so the output can be read back as text. The
 * context value is put before the info call and removed after it. The DurationTrackerLogger lines
 * must all be written before the buffer is read, which happens only after the try block closes the
 * tracker.
 */
package com.solsadex.basic.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggerTest {

	@Test
	void facadeConfiguresAndWritesThroughLog4j(@TempDir Path dir) throws IOException {
		Path config = dir.resolve("log4j.xml");
		Files.writeString(config, "<?xml version=\"1.0\"?>\n"
				+ "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">\n"
				+ " <appender name=\"console\" class=\"org.apache.log4j.ConsoleAppender\">\n"
				+ "  <layout class=\"org.apache.log4j.PatternLayout\"><param name=\"ConversionPattern\" value=\"%p %X{context} %m%n\"/></layout>\n"
				+ " </appender>\n"
				+ " <root><priority value=\"info\"/><appender-ref ref=\"console\"/></root>\n"
				+ "</log4j:configuration>\n");
		// configure has to run before getLogger, so the logger sees the root priority and the
		// console appender from the file.
		Logger.configure(config.toString());

		LoggerIF log = Logger.getLogger(LoggerTest.class);
		assertEquals("%p %X{context} %m%n", log.getConversionPattern());
		assertTrue(log.existAppender("console"));
		assertFalse(log.existAppender("nope"));
		// The root priority is info, so debug is off, which is why "hidden" must not appear in the
		// capture.
		assertFalse(log.isDebugEnabled());

		StringWriter out = new StringWriter();
		// The extra appender reuses the configured pattern, so captured lines read "LEVEL context
		// message", for example "INFO ctx1 hello".
		log.addAppender(new WriterAppender(new PatternLayout(log.getConversionPattern()), out));
		LoggingContext.put("ctx1");
		log.info("hello");
		// After remove, %X{context} prints nothing, which is why the later lines are matched with
		// two spaces, as in "WARN  careful" and "INFO  op.>>> p=1".
		LoggingContext.remove();
		log.debug("hidden");
		log.log(LogLevel.WARN, "careful", new IllegalStateException("boom"));
		try (DurationTrackerLogger tracker = new DurationTrackerLogger("op", log, "p=1")) {
			tracker.addEvent("step1");
			tracker.addEvent();
		}

		String text = out.toString();
		assertTrue(text.contains("INFO ctx1 hello"), text);
		assertFalse(text.contains("hidden"), text);
		assertTrue(text.contains("WARN  careful") && text.contains("IllegalStateException: boom"), text);
		assertTrue(text.contains("INFO  op.>>> p=1"), text);
		// Each event shows seconds with three decimals, and the unnamed second event is labelled
		// [2] with a delta. The closing line gives the total time. (?s) lets .* run across line
		// breaks.
		assertTrue(text.matches("(?s).*step1 : \\d+\\.\\d{3} s.*\\[2\\] : \\d+\\.\\d{3} s delta .*op\\.<<< done in \\d+\\.\\d{3} s.*"), text);

		StringWriter named = new StringWriter();
		// This logger is fetched by name, and its appender uses "%c:%m" with no newline, so the
		// whole capture is exactly "FULL_LOG:x".
		Logger.getLogger("FULL_LOG").addAppender(new WriterAppender(new PatternLayout("%c:%m"), named));
		Logger.getLogger("FULL_LOG").error("x");
		assertEquals("FULL_LOG:x", named.toString());
	}
}
