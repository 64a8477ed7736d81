/*
 * Exercises JsonUtil's path-based readers on one parsed document. Strings, ints, longs and
 * BigDecimals are fetched by a chain of keys. Absent, null or unconvertible values give fallback
 * results. Nested objects and arrays are mapped through a function, and single JSON values are
 * converted to Java objects.
 */
package com.solsadex.basicee.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

class JsonUtilTest {

	/**
	 * Target of the asTypeList mapping; as a record it has value equality, so the list comparison
	 * checks each name and quantity.
	 */
	private record Item(String name, int qty) {
	}

	@Test
	void walksADocumentByPathsAndTypes() {
		JsonObject doc = Json.createReader(new StringReader("{"
				+ "\"user\": {\"name\": \"Ann\", \"age\": \"42\", \"id\": 12345678901, \"admin\": true, \"score\": 1.50, \"none\": null},"
				+ "\"items\": [{\"name\": \"a\", \"qty\": 1}, {\"name\": \"b\", \"qty\": \"2\"}],"
				+ "\"pages\": {\"1\": {\"n\": 1}, \"2\": {\"n\": 2}, \"4\": {\"n\": 4}},"
				+ "\"nothing\": null}")).readObject();

		assertEquals("Ann", JsonUtil.getString(doc, "user", "name"));
		// Non-string values come back as their JSON text: true gives "true", and 1.50 keeps its
		// trailing zero.
		assertEquals("true", JsonUtil.getString(doc, "user", "admin"));
		assertEquals("1.50", JsonUtil.getString(doc, "user", "score"));
		assertNull(JsonUtil.getString(doc, "user", "none"));
		assertNull(JsonUtil.getString(doc, "absent", "name"));
		assertEquals(42, JsonUtil.getInt(doc, "user", "age"), "numbers given as text");
		assertEquals(12345678901L, JsonUtil.getLong(doc, "user", "id"));
		// An absent key or a value that is not a number, such as the boolean admin, gives the
		// type's minimum value as a sentinel rather than an exception.
		assertEquals(Long.MIN_VALUE, JsonUtil.getLong(doc, "user", "missing"));
		assertEquals(Integer.MIN_VALUE, JsonUtil.getInt(doc, "user", "admin"));
		assertEquals(new BigDecimal("1.50"), JsonUtil.getBigDecimal(doc, "user", "score"));
		assertEquals(new BigDecimal("42"), JsonUtil.getBigDecimal(doc, "user", "age"));

		// The second item's qty is the string "2", so the mapper also relies on getInt parsing
		// numbers given as text.
		List<Item> items = JsonUtil.asTypeList("items", doc, o -> new Item(JsonUtil.getString(o, "name"), JsonUtil.getInt(o, "qty")));
		assertEquals(List.of(new Item("a", 1), new Item("b", 2)), items);
		assertNull(JsonUtil.asType("nothing", doc, o -> "x"));
		assertEquals("Ann", JsonUtil.asType("user", doc, o -> JsonUtil.getString(o, "name")));
		assertTrue(JsonUtil.isNull(doc, "nothing") && JsonUtil.isNull(doc, "absent"));

		// Pages are keyed "1", "2" and "4"; reading from "1" upward stops at the absent "3", which
		// leaves two entries.
		assertEquals(2, JsonUtil.getList(doc.getJsonObject("pages")).size(), "stops at the first missing number");
		// An integral JSON number converts to BigInteger and a decimal one to BigDecimal. JSON
		// null gives null, and an array is rejected.
		assertEquals(BigInteger.valueOf(12345678901L), JsonUtil.toObject(doc.getJsonObject("user").get("id")));
		assertEquals(new BigDecimal("1.50"), JsonUtil.toObject(doc.getJsonObject("user").get("score")));
		assertNull(JsonUtil.toObject(doc.get("nothing")));
		assertThrows(UnsupportedOperationException.class, () -> JsonUtil.toObject(doc.get("items")));
	}

	@Test
	void missingIntermediateObjectGivesNull() {
		JsonObject doc = Json.createReader(new StringReader("{\"user\": {\"name\": \"Ann\"}}")).readObject();
		assertNull(JsonUtil.getString(doc, "absent", "deeper", "name"));
	}
}
