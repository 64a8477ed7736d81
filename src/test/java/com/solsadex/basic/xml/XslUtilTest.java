/*
 * Writes two small XSLT 1.0 stylesheets and an input file to a temp folder. It runs
 * XslUtil.transform three ways: stream to writer with one sheet and a parameter, file to file
 * through a chain, and a failing parse. The first sheet turns <in v> into <mid> holding v, a dash
 * and the who parameter. The second wraps the text of <mid> in brackets inside <out>, so it only
 * works on the first sheet's output.
 */
package com.solsadex.basic.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XslUtilTest {

	/**
	 * omit-xml-declaration keeps the results equal to the bare element strings in the assertions.
	 */
	private static final String HEAD = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"xml\" omit-xml-declaration=\"yes\"/>";

	@Test
	void transformsWithOneOrAChainOfStylesheets(@TempDir Path dir) throws Exception {
		File upper = Files.writeString(dir.resolve("1.xsl"), HEAD + "<xsl:param name=\"who\"/>"
				+ "<xsl:template match=\"/in\"><mid><xsl:value-of select=\"concat(@v, '-', $who)\"/></mid></xsl:template>"
				+ "</xsl:stylesheet>").toFile();
		File wrap = Files.writeString(dir.resolve("2.xsl"), HEAD
				+ "<xsl:template match=\"/mid\"><out>[<xsl:value-of select=\".\"/>]</out></xsl:template>"
				+ "</xsl:stylesheet>").toFile();
		File src = Files.writeString(dir.resolve("in.xml"), "<in v=\"x\"/>").toFile();

		StringWriter w = new StringWriter();
		XslUtil.transform(new ByteArrayInputStream("<in v=\"s\"/>".getBytes(StandardCharsets.UTF_8)), w, upper, Map.of("who", "me"), null);
		assertEquals("<mid>s-me</mid>", w.toString());

		File dest = dir.resolve("out.xml").toFile();
		// "x" becomes <mid>x-you</mid> and then <out>[x-you]</out>; the who parameter is used by
		// the first sheet.
		XslUtil.transform(src, dest, new File[] {upper, wrap}, Map.of("who", "you"), null);
		assertEquals("<out>[x-you]</out>", Files.readString(dest.toPath()));

		File broken = Files.writeString(dir.resolve("broken.xml"), "<in v=").toFile();
		File dest2 = dir.resolve("out2.xml").toFile();
		assertThrows(TransformerException.class, () -> XslUtil.transform(broken, dest2, upper, null, null));
		// A parse error must raise TransformerException and leave no destination file behind.
		assertFalse(dest2.exists(), "no output left after a failure");
	}
}
