/*
 * Null-tolerant reading of values from jakarta.json objects. The path getters treat every name but
 * the last as a nested object key, walk them with getJsonObject, and then convert the last key's
 * value with a private per-type converter. A missing step yields null, or Long.MIN_VALUE or
 * Integer.MIN_VALUE as a sentinel for the primitive getters. The asType helpers turn objects into
 * caller types through a factory function, and getList collects objects stored under the keys "1",
 * "2", and so on.
 */
package com.solsadex.basicee.json;

import com.solsadex.basic.misc.NumberUtil;

import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class JsonUtil {
	
	/**
	 * Returns null for any value that is not an object, including JSON null.
	 */
	public static JsonObject asJsonObject(final JsonValue jsonValue) {
		return jsonValue instanceof JsonObject 
				? (JsonObject)jsonValue
				: null;
	}      
	/**
	 * The factory is only called for a non-null, non-JSON-null object; otherwise null is returned.
	 */
	public static <T> T asType(final JsonObject jsonObject,final Function<JsonObject,T> create) {
		return isNull(jsonObject) 
				? null 
				: create.apply(jsonObject);
	}
	public static <T> T asType(final String tag,final JsonObject jsonObject,final Function<JsonObject,T> create) {
		return isNull(jsonObject,tag) 
				? null 
				: create.apply(jsonObject.getJsonObject(tag));
	}
	/**
	 * Returns null when the tag is absent or bound to JSON null; array elements that are not
	 * objects reach the factory as null.
	 */
	public static <T> List<T> asTypeList(final String tag,final JsonObject jsonObject,final Function<JsonObject,T> create) {
		return isNull(jsonObject,tag) 
				? null 
				: jsonObject.getJsonArray(tag).stream().map(JsonUtil::asJsonObject).map(create::apply).collect(Collectors.toList());
	}

	/**
	 * Stops yielding null from the first missing key onward; with no names the input object itself
	 * is returned.
	 */
	public static JsonObject getJsonObject(final JsonObject jsonObject,final String... names) {
		
		JsonObject result = jsonObject;
		for (String name : names) {
			result = result == null ? null : result.getJsonObject(name);
		}
		return result;
	}

	public static boolean isNull(final JsonObject jsonObject) {
		
		// True both for a Java null and for a value whose JSON type is NULL.
		return jsonObject == null || (jsonObject instanceof JsonValue && 
				((JsonValue)jsonObject).getValueType() == JsonValue.ValueType.NULL);
	}

	public static boolean isNull(final JsonObject jsonObject,final String name) {
		
		// The object itself must be non-null; true when the key is absent or bound to JSON null.
		return !jsonObject.containsKey(name) || jsonObject.isNull(name);
	}


	/**
	 * Numbers use toPlainString, so 1E+3 becomes "1000"; booleans become "true" or "false", arrays
	 * and objects become their JSON text, and an absent key or JSON null gives null.
	 */
	private static String toString(final JsonObject parentObject,final String name) {
		
		final String result;

		if (parentObject.containsKey(name)) {
			final JsonValue jv = parentObject.get(name);

			result = switch (jv.getValueType()) {
				case NULL -> null;
				case STRING -> ((JsonString) jv).getString();
				case NUMBER -> ((JsonNumber) jv).bigDecimalValue().toPlainString();
				case FALSE -> Boolean.toString(false);
				case TRUE -> Boolean.toString(true);
				default -> jv.toString();
			};
		} else {
			result = null;
		}

		return result;
	}
	
	/**
	 * Example: names "a","b","c" walks to jsonObject.a.b and reads key "c" there; a null names
	 * array yields null.
	 */
	public static String getString(final JsonObject jsonObject, final String... names) {

		final String result;
		if (names == null) {
			result = null;
		} else if (names.length == 1) {
			result = toString(jsonObject, names[0]);
		} else {
			// All names but the last form the object path; the last name is the key read from the
			// object that path reaches.
			final String[] toObject = new String[names.length - 1];
			System.arraycopy(names, 0, toObject, 0, toObject.length);
			final JsonObject res = getJsonObject(jsonObject, toObject);
			if (res == null) {
				result = null;
			} else {
				result = toString(res, names[names.length - 1]);
			}
		}
		return result;
	}

	/**
	 * Strings are parsed by the BigDecimal constructor, which throws NumberFormatException on
	 * non-numeric text; booleans, arrays, objects and null give null.
	 */
	private static BigDecimal toBigDecimal(final JsonObject parentObject,final String name) {

		final BigDecimal result;

		if (parentObject.containsKey(name)) {
			final JsonValue jv = parentObject.get(name);

			result = switch (jv.getValueType()) {
				case STRING -> new BigDecimal(((JsonString) jv).getString());
				case NUMBER -> ((JsonNumber) jv).bigDecimalValue();
				default -> null;
			};
		} else {
			result = null;
		}

		return result;
	}

	public static BigDecimal getBigDecimal(final JsonObject jsonObject, final String... names) {

		final BigDecimal result;
		if (names == null) {
			result = null;
		} else if (names.length == 1) {
			result = toBigDecimal(jsonObject, names[0]);
		} else {
			final String[] toObject = new String[names.length - 1];
			System.arraycopy(names, 0, toObject, 0, toObject.length);
			final JsonObject res = getJsonObject(jsonObject, toObject);
			if (res == null) {
				result = null;
			} else {
				result = toBigDecimal(res, names[names.length - 1]);
			}
		}
		return result;
	}

	/**
	 * Long.MIN_VALUE marks an absent or non-numeric value, so a stored Long.MIN_VALUE cannot be
	 * told apart from absence; a fractional number is truncated, for example 3.9 gives 3.
	 */
	private static long toLong(final JsonObject parentObject,final String name) {

		final long result;

		if (parentObject.containsKey(name)) {
			final JsonValue jv = parentObject.get(name);

			result = switch (jv.getValueType()) {
				case STRING -> NumberUtil.longValue(((JsonString) jv).getString());
				case NUMBER -> ((JsonNumber) jv).longValue();
				default -> Long.MIN_VALUE;
			};
		} else {
			result = Long.MIN_VALUE;
		}

		return result;
	}

	public static long getLong(final JsonObject jsonObject, final String... names) {

		final long result;
		if (names == null) {
			result = Long.MIN_VALUE;
		} else if (names.length == 1) {
			result = toLong(jsonObject, names[0]);
		} else {
			final String[] toObject = new String[names.length - 1];
			System.arraycopy(names, 0, toObject, 0, toObject.length);
			final JsonObject res = getJsonObject(jsonObject, toObject);
			if (res == null) {
				result = Long.MIN_VALUE;
			} else {
				result = toLong(res, names[names.length - 1]);
			}
		}
		return result;
	}

	/**
	 * Mirrors toLong with Integer.MIN_VALUE as the sentinel; a number beyond int range is narrowed
	 * by intValue rather than rejected.
	 */
	private static int toInt(final JsonObject parentObject,final String name) {

		final int result;

		if (parentObject.containsKey(name)) {
			final JsonValue jv = parentObject.get(name);

			result = switch (jv.getValueType()) {
				case STRING -> NumberUtil.intValue(((JsonString) jv).getString());
				case NUMBER -> ((JsonNumber) jv).intValue();
				default -> Integer.MIN_VALUE;
			};
		} else {
			result = Integer.MIN_VALUE;
		}

		return result;
	}

	public static int getInt(final JsonObject jsonObject, final String... names) {

		final int result;
		if (names==null) {
			result = Integer.MIN_VALUE;
		} else if (names.length==1) {
			result = toInt(jsonObject,names[0]);
		} else {
			final String[] toObject = new String[names.length-1];
			System.arraycopy(names,0,toObject,0,toObject.length);
			final JsonObject res = getJsonObject(jsonObject,toObject);
			if (res == null) {
				result = Integer.MIN_VALUE;
			} else {
				result = toInt(res,names[names.length-1]);
			}
		}
		return result;
	}
	
	/**
	 * Integral numbers become BigInteger and the rest BigDecimal, judged by scale, so 42 gives
	 * BigInteger but 42.0 gives BigDecimal; arrays and objects throw, and JSON null gives null.
	 */
	public static Object toObject(final JsonValue jsonValue) {
		final Object result;
		if (jsonValue == null) {
			result = null;
		}
		else {
			result = switch (jsonValue.getValueType()) {
				case STRING -> ((JsonString)jsonValue).getString();
				case NUMBER -> {
					JsonNumber jsonNumber = (JsonNumber) jsonValue;
					yield(jsonNumber.isIntegral()) ? jsonNumber.bigIntegerValueExact() : jsonNumber.bigDecimalValue();
				}
				case FALSE -> Boolean.FALSE;
				case TRUE -> Boolean.TRUE;
				case ARRAY, OBJECT -> throw new UnsupportedOperationException("Unsupported value type " + jsonValue.getValueType());
				default -> null;
			};
		}
		return result;
	}

	/**
	 * Reads keys "1", "2", ... in order and stops at the first missing index, so keys "1" and "3"
	 * return only the first item and a key "0" is never read.
	 */
	public static List<JsonObject> getList(final JsonObject jsonObject) {
		final List<JsonObject> list = new ArrayList<>();
		int i = 1;
    	for (;;) {
    		final JsonObject item = jsonObject.getJsonObject(String.valueOf(i));
    		if (item==null) {
    			break;
    		} else {
    			list.add(item);
    		}
    		i++;
    	}
    	return list;
	}
	
	private JsonUtil() {
		// hide constructor
	}
}
