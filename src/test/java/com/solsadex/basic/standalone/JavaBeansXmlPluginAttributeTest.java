/*
 * Stores a Rectangle under a key through JavaBeansXmlPluginAttribute, which takes three directory
 * names, and checks where the XML file lands and which copy is read. When the first directory is
 * given, it is created along with its missing parent and written as the key plus ".xml". When it
 * is null, the second directory is used. The first instance still reads its own value after the
 * local file is written, which shows its first directory is read before the second.
 */
package com.solsadex.basic.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaBeansXmlPluginAttributeTest {

	@Test
	void storesAttributesInTheFirstGivenDirectoryAndReadsThemBack(@TempDir Path dir) {
		Path roaming = dir.resolve("roaming/sub");
		PluginAttributeIF attributes = new JavaBeansXmlPluginAttribute(roaming.toString(), dir.resolve("local").toString(), null);
		assertEquals(PluginAttributeKind.JAVA_BEANS_XML, attributes.getKind());
		// Reading a key that was never stored gives null.
		assertNull(attributes.getAttribute("win", Rectangle.class));

		attributes.setAttribute("win", new Rectangle(1, 2, 30, 40));
		assertTrue(Files.exists(roaming.resolve("win.xml")), "roaming directory made and used first");
		assertEquals(new Rectangle(1, 2, 30, 40), attributes.getAttribute("win", Rectangle.class));
		// The directory reported is the first one, where the file was written.
		assertEquals(roaming.toString(), attributes.getAttributeDirectoryName());

		PluginAttributeIF localOnly = new JavaBeansXmlPluginAttribute(null, dir.resolve("local").toString(), dir.resolve("tmp").toString());
		localOnly.setAttribute("win", new Rectangle(5, 6, 7, 8));
		assertTrue(Files.exists(dir.resolve("local/win.xml")));
		assertEquals(new Rectangle(5, 6, 7, 8), localOnly.getAttribute("win", Rectangle.class));
		assertEquals(new Rectangle(1, 2, 30, 40), attributes.getAttribute("win", Rectangle.class), "roaming value comes before local");
	}
}
