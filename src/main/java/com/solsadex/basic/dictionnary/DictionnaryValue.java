package com.solsadex.basic.dictionnary;

import com.solsadex.basic.misc.LocaleUtil;
import com.solsadex.basic.misc.ValuesConstants;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Map used for each keyword.
 */
public class DictionnaryValue implements Serializable {

	/**
	 * Suffix added to a looked-up text, chosen from the suffix of the requested token.
	 */
	public enum Process {
		NONE,
		ELLIPSE,
		TWO_POINTS;
	}

	public static String getTokenWithProcess(String token, Process process) {
		switch (process) {
		case NONE:
			return token;
		case ELLIPSE:
			return token + ELLIPSE_TAG;
		case TWO_POINTS:
			return token + TWO_POINTS_TAG;
		default:
			throw new AssertionError("Invalid enum value " + process);
		}	
	}

	/**
	 * "..." is checked first, and at most one suffix is stripped, e.g. "name:..." gives "name:"
	 * with ELLIPSE.
	 */
	public static ProcessToken getProcessToken(String token) {
		if (token.endsWith(ELLIPSE_TAG)) {
			return new ProcessToken(token.substring(0,token.length() - ELLIPSE_TAG.length()), Process.ELLIPSE);
		}
		if (token.endsWith(TWO_POINTS_TAG)) {
			return new ProcessToken(token.substring(0, token.length() - TWO_POINTS_TAG.length()), Process.TWO_POINTS);
		}
		return new ProcessToken(token, Process.NONE);
	}
	
	private static final String ELLIPSE_TAG = "...";
	private static final String TWO_POINTS_TAG = ":";

	public static class ProcessToken {
		private final String token;
		private final Process process;
		public ProcessToken(String token, Process process) {
			this.token = token;
			this.process = process;
		}
		public String getToken() {
			return token;
		}
		public Process getProcess() {
			return process;
		}
	}

	/**
	 * Insertion order decides which value the last fallback in get returns.
	 */
	private LinkedHashMap<Locale, String> values = new LinkedHashMap<>();
	private String toString;
	private String defaultValue;
	private boolean differentValues;
	private Process process = Process.NONE;

	public DictionnaryValue() {
		// dedfault
	}

	/** Copy constructor
	 * @param other value to copy */
	public DictionnaryValue(DictionnaryValue other) {
		if (other.values != null && !other.values.isEmpty()) {
			values.putAll(other.values);
		}
		this.toString = other.toString;
		this.defaultValue = other.defaultValue;
		this.differentValues = other.differentValues;
		this.process = other.process;
	}

	/** Simplified constructor for different values. */
	public DictionnaryValue(boolean differentValues) {
		this.differentValues = differentValues;
	}

	public DictionnaryValue(String toString) {
		this.toString = toString;
	}

	/** Constructor used to change the process of accessing the dictionary without changing the origin dictionary.
	 * @param dicValue original value 
	 * @param process choose process of value */
	public DictionnaryValue(DictionnaryValue dicValue, Process process) {
		// The values map is shared with the original, so later locale changes show in both; the
		// default value and flags are copied.
		this.values = dicValue.values;
		this.toString = dicValue.toString;
		this.defaultValue = dicValue.defaultValue;
		this.differentValues = dicValue.differentValues;
		this.process = process;
	}

	/** Returns true if the values are different
	 * @return different value */
	public boolean isDifferentValues() {
		return differentValues;
	}

	/**
	 * A null or empty value removes the locale instead of storing it; differentValues, once set,
	 * is never reset here.
	 */
	public void add(Locale locale, String value) {
		if (value == null || value.isEmpty()) {
			values.remove(locale);
		} else {
			if (ValuesConstants.isDifferentValues(value)) {
				differentValues = true;
			}
			values.put(locale, value);
		}
	}

	/**
	 * Set default value
	 * @param defaultValue defaut value
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/** Return the default value
	 * @return the default value
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/** Query if a default value is defined
	 * @return true if a default value is defined
	 */
	public boolean hasDefaultValue() {
		return defaultValue != null;
	}

	public boolean hasLocale() {
		return !values.isEmpty();
	}

	private String process(String value, Locale locale) {
		if (value == null) {
			return null;
		}
		switch (process) {
		case ELLIPSE:
			return value + ELLIPSE_TAG;
		case NONE:
			return value;
		case TWO_POINTS:
			// French puts a space before the colon: "Nom" gives "Nom :", other locales give
			// "Name:".
			if (LocaleUtil.isCompatible(locale, Locale.FRENCH)) {
				return value + " " + TWO_POINTS_TAG;
			} else {
				return value + TWO_POINTS_TAG;
			}
		default:
			throw new AssertionError("Invalid enum value " + process);
		}
	}


	/** Returns the corresponding text, falling back on another value
	 *  if the correspondence between the locale and the token is not found.
	 *  @param locale desired language
	 */
	public String get(Locale locale) {
		// A default value takes precedence over every locale value.
		String value = hasDefaultValue() ? getDefaultValue() : values.get(locale);
		if (value == null) {
			// Search for a value in another locale having the same language 
			value = values.entrySet().stream()
			        .filter(valueEntry -> LocaleUtil.isCompatible(locale, valueEntry.getKey()))
			        .map(Map.Entry::getValue)
			        .filter(Objects::nonNull)
			        .findFirst()
			        .orElse(null);
			if (value == null) {
				// Fall back on english
				value = values.get(Locale.ENGLISH);
			}
			// toString is used only when no English value exists.
			if (value == null && toString != null) {
				// Fall back on toString
				value = toString;
			}
			if (value == null && !values.values().isEmpty()) {
				// Fall back on any value
				value = values.values().iterator().next();
			}
		}
		// The suffix applies to whichever value was found; null stays null.
		return process(value, locale); 
	}


	/** Returns the corresponding text, without any fall back
	 * if the correspondence between the locale and the token is not found.
	 * 
	 *  @param locale desired language
	 */
	public String getExactly(Locale locale) {
		String value = hasDefaultValue() ? getDefaultValue() : values.get(locale);
		return process(value, locale);
	}

	/** Checks whether the dictionary has a value for that language.
	 * 
	 * @param locale desired locale.
	 * @return true if a value exists for the specified locale. 
	 */
	public boolean exists(Locale locale) {
		return values.containsKey(locale);
	}

	/** Returns the languages present, or the default locale if there is none.
	 * 
	 * @return the languages in the dictionary.
	 */
	public Locale[] getLocales() {
		Set<Locale> keySet = values.keySet();
		// Never returns an empty array.
		if (keySet.isEmpty()) {
			return new Locale[]{Locale.getDefault()};
		} else {
			return keySet.toArray(Locale[]::new);
		}
	}

	@Override
	public String toString() {
		return Objects.toString(get(Locale.getDefault()), ""); // NOSONAR : assume toString is defaulted
	}

	@Override
	public int hashCode() {
		// Only the values and the default value count, so wrappers differing only in process
		// compare equal.
		return Objects.hash(values, defaultValue);
	}


	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (obj == null || getClass() != obj.getClass()) {
			result = false;
		} else if (this == obj) {
			result = true;
		} else {
			DictionnaryValue other = (DictionnaryValue) obj;
			result = Objects.equals(defaultValue, other.defaultValue)
					&& Objects.equals(values, other.values);
		}
		return result;
	}
	
	
}
