package com.solsadex.basic.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class RangeTest {

	@Test
	void rangesKeepTheirTypeOnlyWithTheValuesItNeeds() {
		assertEquals(NumberRange.Type.BETWEEN, new NumberRange(1, 5).getType());
		assertNull(new NumberRange(1, null).getType());
		assertNull(new NumberRange(">", NumberRange.Type.SUPERIOR, null).getType());
		assertEquals(NumberRange.Type.EMPTY, new NumberRange("", NumberRange.Type.EMPTY, null).getType());

		FileSizeRange small = new FileSizeRange(FileSizeRange.Type.SMALL);
		assertEquals(FileSizeRange.Type.SMALL, small.getType());
		assertEquals(10L * 1024, small.getMinFileSize());
		assertEquals(100L * 1024, small.getMaxFileSize());
		assertNull(new FileSizeRange(FileSizeRange.Type.EQUALS).getType(), "no predefined values");
		assertNull(new FileSizeRange("x", FileSizeRange.Type.BETWEEN, 5, Long.MIN_VALUE).getType());
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.ENGLISH);
			assertEquals("(10 KB - 100 KB)", FileSizeRange.Type.SMALL.getPredefinedValues());
			assertEquals("(>128 MB)", FileSizeRange.Type.GIGANTIC.getPredefinedValues());
		} finally {
			Locale.setDefault(saved);
		}

		Date d1 = Date.valueOf("2024-01-01");
		Date d2 = Date.valueOf("2024-02-01");
		DateRange between = new DateRange(d1, d2);
		assertEquals(DateRange.Type.BETWEEN, between.getType());
		assertEquals(d1, between.getBeginDate());
		assertEquals(d2, between.getEndDate());
		assertEquals(d2, new DateRange(DateRange.Type.BEFORE, d2).getEndDate());
		assertEquals(d1, new DateRange(DateRange.Type.AFTER, d1).getBeginDate());
		assertEquals(3, new DateRange(DateRange.Type.LAST_MONTH, 3).getSince());
		assertEquals(DateRange.Type.NULL, new DateRange(DateRange.Type.LAST_DAY, Integer.MIN_VALUE).getType());
		assertEquals(DateRange.Type.NULL, new DateRange(d1, null).getType());
		assertEquals(DateRange.Type.EMPTY, new DateRange(DateRange.Type.EMPTY, null).getType());
		assertEquals(DateRange.Type.NULL, new DateRange().getType());
	}
}
