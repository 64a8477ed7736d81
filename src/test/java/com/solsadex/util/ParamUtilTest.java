/*
 * Round-trips typed maps through the params XML string, the XML file and the key=value text, and
 * checks that each value comes back as the same Java type. sample holds values of several kinds,
 * and assertSample checks them after both the string and the file round trip. Bean covers saving
 * and loading an object by its properties.
 */
package com.solsadex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.util.xml.Xml;

import java.awt.Color;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParamUtilTest {

	@TempDir
	File dir;

	private static Map<String, Object> sample() {
		final Map<String, Object> map = new LinkedHashMap<>();
		// XML special characters and quotes must come back unchanged.
		map.put("name", "a <b> & \"c\"");
		map.put("count", 3);
		// Beyond Integer.MAX_VALUE, so this value must come back as a Long.
		map.put("id", 5000000000L);
		map.put("ratio", 0.5);
		map.put("on", Boolean.TRUE);
		map.put("color", new Color(10, 20, 30));
		// The second colour carries alpha 4, which must come back too.
		map.put("colors", new Color[] {Color.RED, new Color(1, 2, 3, 4)});
		map.put("ids", new long[] {1, 2});
		map.put("labels", new String[] {"x", "y"});
		return map;
	}

	private static void assertSample(final Map<String, Object> map) {
		assertEquals("a <b> & \"c\"", map.get("name"));
		assertEquals(3, map.get("count"));
		assertEquals(5000000000L, map.get("id"));
		assertEquals(0.5, map.get("ratio"));
		assertEquals(Boolean.TRUE, map.get("on"));
		assertEquals(new Color(10, 20, 30), map.get("color"));
		assertArrayEquals(new Color[] {Color.RED, new Color(1, 2, 3, 4)}, (Color[]) map.get("colors"));
		assertArrayEquals(new long[] {1, 2}, (long[]) map.get("ids"));
		assertArrayEquals(new String[] {"x", "y"}, (String[]) map.get("labels"));
	}

	@Test
	void mapToParamsXmlAndBack() {
		final String xml = ParamUtil.getXmlString(sample());
		assertTrue(xml.startsWith("<params>") && xml.endsWith("</params>"), xml);
		// False selects the XML form; the key=value tests pass true.
		assertSample(ParamUtil.extractParameters(xml, false));
		assertEquals(3, ParamUtil.getIntParam("count", xml, -1));
		assertEquals(new Color(10, 20, 30), ParamUtil.getColorParam("color", xml, null));
		assertArrayEquals(new String[] {"x", "y"}, ParamUtil.getStringsParam("labels", xml));
		// The lookup matches "A <B>..." against "a <b>...", so the value comparison ignores case.
		assertTrue(ParamUtil.findParam("name", "A <B> & \"C\"", xml));

		final Xml ret = ParamUtil.getRetParams();
		ParamUtil.addStringValue(ret, "status", "ok");
		ParamUtil.addDoubleValues(ret, "p", new double[] {1.5, 2});
		// The return params are built on an Xml object and then turned into a string that the
		// usual getters read.
		final String value = ParamUtil.getReturnValue(ret);
		assertEquals("ok", ParamUtil.getStringParam("status", value, null));
		assertArrayEquals(new double[] {1.5, 2}, (double[]) ParamUtil.extractParameters(value, false).get("p"));
	}

	@Test
	void wholeDoublesKeepTheirValuesThroughParamsXml() {
		final Map<String, Object> map = new LinkedHashMap<>();
		map.put("p", new double[] {1, 2});
		// Whole values 1 and 2 must come back as a double[], not as integers.
		assertArrayEquals(new double[] {1, 2}, (double[]) ParamUtil.extractParameters(ParamUtil.getXmlString(map), false).get("p"));
	}

	@Test
	void keyValueText() {
		// Inside quotes, a doubled quote stands for a single one; keys are looked up without
		// regard to case.
		final String params = "WIDTH=12 Title=\"a \"\"quoted\"\" title\" flag=true ratio=2.5";
		final Map<String, Object> map = ParamUtil.extractParameters(params, true);
		// Text values stay strings, "12" here; the typed getters convert.
		assertEquals("12", map.get("width"));
		assertEquals("a \"quoted\" title", map.get("title"));
		assertEquals(12, ParamUtil.getIntParam("width", params, 0));
		assertEquals("a \"quoted\" title", ParamUtil.getStringParam("TITLE", params, null));
		assertTrue(ParamUtil.getBooleanParam("flag", params, false));
		assertEquals(2.5, ParamUtil.getDoubleParam("ratio", params, 0), 0);
		assertEquals(7, ParamUtil.getIntParam("missing", params, 7));
		// flag holds true, so looking for "false" fails.
		assertFalse(ParamUtil.findParam("flag", "false", params));
		// In the array form, "-in" takes the next element as its value.
		assertEquals("v", ParamUtil.extractParameters(new String[] {"-in", "v", "-x"}, false).get("in"));
	}

	@Test
	void paramsXmlFileAndBean() throws Exception {
		final File file = new File(dir, "p.xml");
		ParamXmlUtil.saveMapToXmlFile(sample(), file);
		assertSample(ParamXmlUtil.loadMapFromXmlFile(file));

		final Bean bean = new Bean();
		// Non-ASCII and XML special characters in a property value must survive the file.
		bean.setLabel("é & <x>");
		bean.setSize(4);
		ParamXmlUtil.saveObjectToXmlFile(bean, file);
		final Bean read = ParamXmlUtil.loadObjectFromXmlFile(file, Bean.class);
		assertEquals("é & <x>", read.getLabel());
		assertEquals(4, read.getSize());
	}

	/**
	 * Public and static, with a default constructor and getter/setter pairs: the shape the object
	 * save and load is tested with.
	 */
	public static class Bean {
		private String label;
		private int size;

		public String getLabel() {
			return label;
		}

		public void setLabel(final String label) {
			this.label = label;
		}

		public int getSize() {
			return size;
		}

		public void setSize(final int size) {
			this.size = size;
		}
	}
}
