/*
 * Covers the null and "different values" markers of ValuesConstants, and the reflective bean
 * helpers UniversalDataUtil and ToStringUtil. It uses the small Bean below, which has a nested
 * Bean and a list. The different-values test registers a predicate for Bean and changes the marker
 * text, and both are static settings that stay for the rest of the run. Two dump formats are
 * pinned: UniversalDataUtil lists properties in name order and names the list class. ToStringUtil
 * wraps enums as Kind[B] and prints a bean already on the path as Bean[...].
 */
package com.solsadex.basic.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.basic.dictionnary.DictionnaryValue;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ValuesConstantsTest {

	public enum Kind { A, B }

	/**
	 * Plain getter/setter bean for the reflective helpers to read; child allows nesting and, in
	 * the last test, a cycle.
	 */
	public static class Bean {
		private String name;
		private int count;
		private Kind kind;
		private Bean child;
		private List<String> tags;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public Kind getKind() { return kind; }
		public void setKind(Kind kind) { this.kind = kind; }
		public Bean getChild() { return child; }
		public void setChild(Bean child) { this.child = child; }
		public List<String> getTags() { return tags; }
		public void setTags(List<String> tags) { this.tags = tags; }
	}

	/**
	 * Builds a Bean with kind B, no child and a new mutable list of two tags, so no two beans
	 * share a list.
	 */
	private static Bean bean(String name, int count) {
		Bean b = new Bean();
		b.setName(name);
		b.setCount(count);
		b.setKind(Kind.B);
		b.setTags(new ArrayList<>(List.of("t1", "t2")));
		return b;
	}

	@Test
	void nullAndDifferentValuesMarkers() {
		assertTrue(ValuesConstants.isNull(null));
		// An empty string counts as null, while a single space and the int 0 do not. An IsEmptyIF
		// with no members overridden also counts as null.
		assertTrue(ValuesConstants.isNull(""));
		assertTrue(ValuesConstants.isNull(ValuesConstants.NULL_INT));
		assertTrue(ValuesConstants.isNull(ValuesConstants.NULL_LONG));
		assertTrue(ValuesConstants.isNull(ValuesConstants.NULL_DOUBLE));
		assertTrue(ValuesConstants.isNull(new IsEmptyIF() { }));
		assertFalse(ValuesConstants.isNull(0));
		assertFalse(ValuesConstants.isNull(" "));

		assertTrue(ValuesConstants.isDifferentValues(ValuesConstants.DIFFERENT_STRING_VALUES));
		assertTrue(ValuesConstants.isDifferentValues(ValuesConstants.DIFFERENT_COLOR_VALUES));
		assertTrue(ValuesConstants.isDifferentValues(ValuesConstants.DIFFERENT_BIG_DECIMAL_VALUES));
		assertTrue(ValuesConstants.isDifferentValues(new DictionnaryValue(true)));
		// Ordinary Color and BigDecimal values are not taken for the markers.
		assertFalse(ValuesConstants.isDifferentValues(new Color(0)), "a plain black is a value");
		assertFalse(ValuesConstants.isDifferentValues(BigDecimal.ONE));
		// The predicate decides per instance, here by the name "*". The registration is static and
		// is not undone.
		ValuesConstants.addDifferentValues(Bean.class, o -> "*".equals(((Bean) o).getName()));
		assertTrue(ValuesConstants.isDifferentValues(bean("*", 1)));
		assertFalse(ValuesConstants.isDifferentValues(bean("x", 1)));
		ValuesConstants.setDifferentValuesText("Several");
		// The text is returned wrapped in angle brackets.
		assertEquals("<Several>", ValuesConstants.getDifferentValuesText());
	}

	@Test
	void reflectiveDumpCompareAndCopyOfBeans() throws Exception {
		Bean a = bean("a", 3);
		a.setChild(bean("c", 0));
		// Null properties are left out, so the nested bean has no child= entry. The list shows its
		// runtime class name.
		assertEquals("Bean [child=Bean [count=0, kind=B, name=c, tags=ArrayList [t1, t2]], count=3, kind=B, name=a, tags=ArrayList [t1, t2]]",
				UniversalDataUtil.toString(a));

		Bean b = new Bean();
		// copy fills b from a's properties, so the beans compare equal. Changing only the nested
		// child's count then makes them unequal, which shows that equals descends into nested
		// beans.
		UniversalDataUtil.copy(a, b);
		assertEquals("a", b.getName());
		assertEquals(3, b.getCount());
		assertTrue(UniversalDataUtil.equals(a, b));
		b.setChild(bean("c", 1));
		assertFalse(UniversalDataUtil.equals(a, b), "nested beans are compared too");
		// Putting back the same child makes count the only difference for the next check.
		b.setChild(a.getChild());
		b.setCount(4);
		assertFalse(UniversalDataUtil.equals(a, b));

		// Unlike UniversalDataUtil, ToStringUtil prints a null child as "child=null " with an
		// extra space, and it prints the list as bare brackets.
		assertEquals("Bean[ child=null  count=3 kind=Kind[B] name=a tags=[t1, t2]]", ToStringUtil.toString(bean("a", 3)));
	}

	@Test
	void toStringUtilStopsOnCycles() {
		Bean a = bean("a", 3);
		a.setChild(bean("c", 0));
		// This closes the loop a → c → a. The second visit to a prints Bean[...], so the output
		// stays finite.
		a.getChild().setChild(a);
		assertEquals("Bean[ child=Bean[ child=Bean[...] count=0 kind=Kind[B] name=c tags=[t1, t2]] count=3 kind=Kind[B] name=a tags=[t1, t2]]",
				ToStringUtil.toString(a));
	}
}
