/*
 * Checks the XML utilities end to end on real files in a JUnit temporary folder: the Transform
 * command line, the XStream built by XStreamUtil, and ModuleCopyUtil, which copies module files
 * from a sandbox folder into a modules folder and writes env.xml and a dictionary folder. The dir
 * field gets a fresh folder for each test, so the two module tests can both use the names sandbox
 * and modules.
 */
package com.solsadex.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.basic.dictionnary.Dictionnary;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ForbiddenClassException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlToolsTest {

	@TempDir
	File dir;

	@Test
	void transformCommandLineWithParameter() throws Exception {
		final File in = new File(dir, "in.xml");
		final File xsl = new File(dir, "t.xsl");
		final File out = new File(dir, "out.xml");
		Files.writeString(in.toPath(), "<doc><item>a</item><item>b</item></doc>");
		// The stylesheet reads the global parameter title and writes one empty list element with
		// that title and the count of item children, two here.
		Files.writeString(xsl.toPath(), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:param name=\"title\"/><xsl:template match=\"/doc\"><list title=\"{$title}\" count=\"{count(item)}\"/></xsl:template></xsl:stylesheet>");
		// Options come in name-value pairs; the check below relies on -title, which is none of
		// -in, -out or -xslt, reaching the stylesheet as the parameter title.
		Transform.main(new String[] {"-in", in.getPath(), "-out", out.getPath(), "-xslt", xsl.getPath(), "-title", "Stock"});
		final String result = Files.readString(out.toPath());
		assertTrue(result.contains("<list title=\"Stock\" count=\"2\"/>"), result);
	}

	public static class Item {
		String name;
		List<String> tags = new ArrayList<>();
	}

	@Test
	void xstreamRoundTrip() {
		final XStream xstream = XStreamUtil.newXStream();
		final Item item = new Item();
		// The ampersand must be escaped in the XML and restored when it is read back.
		item.name = "a & b";
		item.tags.add("x");
		final Item read = (Item) xstream.fromXML(xstream.toXML(item));
		assertEquals("a & b", read.name);
		assertEquals(List.of("x"), read.tags);
	}

	@Test
	void copyModulesWritesEnvAndDictionary() throws Exception {
		final File sandbox = new File(dir, "sandbox");
		sandbox.mkdir();
		// One module named CUT with French and English texts; the output file checked below is
		// mod_cut.xml, named from the name attribute and not from modA.xml.
		Files.writeString(new File(sandbox, "modA.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<module name=\"CUT\" appl=\"RCS\" feature=\"F1\"><text xml:lang=\"fr\">Découpe</text><text xml:lang=\"en\">Cutting</text>"
				+ "<description xml:lang=\"fr\">Module de découpe</description></module>");
		final File modules = new File(dir, "modules");
		final File dict = new File(dir, "dict");
		ModuleCopyUtil.copyModules(sandbox.getPath(), modules.getPath(), dict.getPath());

		assertTrue(new File(modules, "mod_cut.xml").exists());
		final ModuleCopyUtil.ModuleInfo info = ModuleCopyUtil.parseModule(new File(modules, "mod_cut.xml").getPath());
		assertEquals("F1", info.getFeature());
		final String env = Files.readString(new File(modules, "env.xml").toPath());
		// env.xml must list the copied module with its name, appl and feature, and also a USER
		// module that no input file declares.
		assertTrue(env.contains("<module name=\"CUT\" appl=\"RCS\" feature=\"F1\">") && env.contains("<module name=\"USER\""), env);
		// Reads the written dictionary folder back; each module's text is under the key
		// dic_xm_module_ followed by the module name, per language.
		final Dictionnary dictionnary = new Dictionnary(Dictionnary.Type.DIRECTORY, dict.getPath(), null);
		assertEquals("Découpe", dictionnary.getWithDefault(Locale.FRENCH, "dic_xm_module_CUT"));
		assertEquals("Cutting", dictionnary.getWithDefault(Locale.ENGLISH, "dic_xm_module_CUT"));
	}

	@Test
	void xstreamRefusesGadgetClasses() {
		final XStream xstream = XStreamUtil.newXStream();
		// The XStream from newXStream must reject java.beans.EventHandler with
		// ForbiddenClassException instead of building it.
		assertThrows(ForbiddenClassException.class, () -> xstream.fromXML("<java.beans.EventHandler/>"));
	}

	@Test
	void copyModulesSkipsAModuleWithoutFeature() throws Exception {
		final File sandbox = new File(dir, "sandbox");
		sandbox.mkdir();
		Files.writeString(new File(sandbox, "modA.xml").toPath(), "<module name=\"CUT\" feature=\"F1\"><text>Cutting</text></module>");
		// modB has no feature attribute: it must be kept out of env.xml, while modA is still
		// copied.
		Files.writeString(new File(sandbox, "modB.xml").toPath(), "<module name=\"DRAFT\"><text>Draft</text></module>");
		final File modules = new File(dir, "modules");
		ModuleCopyUtil.copyModules(sandbox.getPath(), modules.getPath(), new File(dir, "dict").getPath());

		assertTrue(new File(modules, "mod_cut.xml").exists());
		final String env = Files.readString(new File(modules, "env.xml").toPath());
		assertTrue(env.contains("<module name=\"CUT\""), env);
		assertFalse(env.contains("DRAFT"), env);
	}
}
