package com.solsadex.basic.dictionnary;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.logger.LoggingContext;
import com.solsadex.basic.misc.LocaleUtil;
import com.solsadex.basic.misc.StringUtil;
import com.solsadex.basic.misc.StringsIF;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;

/**
 * <b>dictionary</b><b>[fr]</b> : Gère un dictionnaire de données.<b>[eng]</b>
 * Load data dictionnaries.
 */
public class Dictionnary implements StringsIF, Serializable {
	private static final LoggerIF LOGGER = Logger.getLogger(Dictionnary.class);

	/**
	 * Matches XML dictionaries named dic*.xml.
	 */
	private static class XmlDictionaryFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.startsWith("dic") && name.endsWith(".xml");
		}
	}

	/**
	 * Matches per-locale property files named localbundle_<lang>.properties.
	 */
	private static class I18NDictionaryFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.startsWith("localbundle_") && name.endsWith(".properties");
		}
	}

	/**
	 * In this class these files are used only by getTimeStamp.
	 */
	private static class DictionaryFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.endsWith(".ini") || name.endsWith(".ini.utf");
		}
	}

	/** Return the dictionaries folder of a base directory. */
	public static File getDictionnariesDirectory(String baseDirectory) {
		return new File(baseDirectory, "dict");
	}

	/**
	 * Returns the newest lastModified of the dictionary files, or 0 when the directory is null,
	 * unreadable or empty; .ini files count only when there is no dic*.xml file.
	 */
	public static long getTimeStamp(String dictionnaryDirectory) {
		long timeStamp = 0L;
		if (dictionnaryDirectory != null) {
			File dicDir = new File(dictionnaryDirectory);
			File[] dics = dicDir.listFiles(new XmlDictionaryFilter());
			// listFiles returns null when the path is not a readable directory.
			if (dics == null) {
				return timeStamp;
			}
			if (dics.length == 0) {
				// no XML dictionary: fall back on the .ini files
				dics = dicDir.listFiles(new DictionaryFilter());
			}
			for (File dic : dics) {
				if (dic.isFile()) {
					long fileTS = dic.lastModified();
					if (fileTS > timeStamp) {
						timeStamp = fileTS;
					}
				}
			}
		}
		return timeStamp;
	}

	/**
	 * Keys are lower-cased by prepareToken, so lookups ignore case.
	 */
	private HashMap<String,DictionnaryValue> tokens = new HashMap<>();
	/**
	 * Holds every locale that has received a value; it never shrinks, even when a token is removed
	 * or its value is empty.
	 */
	private Set<Locale> allLocales = new HashSet<>();

	/** Token type
	 */
	public enum Type {
		/** single file */
		FILE, 
		/** directory */
		DIRECTORY;
	}

	public Dictionnary() {}

	/**
	 * constructeur of a dictionnary
	 * @param type type of dictionnary
	 * @param name location of dictionnary
	 */
	public Dictionnary(Type type, String name) {
		this(type, name, null);
	}

	/**
	 * Construction the dictionnary and dictionnaries 
	 * @param type type of dictionnary
	 * @param name location of dictionnary
	 * @param localeFilter filter to accept locale
	 */
	public Dictionnary(Type type, String name, Predicate<Locale> localeFilter) {
		this();
		switch (type) {
		case DIRECTORY:
			if (name != null) {
				// Dictionnary loading
				File dicDir = new File(name);
				if (!dicDir.exists()) {
					LOGGER.error("The dictionnary directory " + dicDir.getAbsolutePath() + " doesn't exist");
					return;
				}
				if (!dicDir.isDirectory()) {
					LOGGER.error("The dictionnary directory " + dicDir.getAbsolutePath() + " specified is not a directory");
					return;
				}
				// Get the list of dictionnaries
				File[] i18nPropertyDics = dicDir.listFiles(new I18NDictionaryFilter());
				// Name order makes the load order repeatable from one run to the next.
				Arrays.sort(i18nPropertyDics, (File o1, File o2) -> {
					return o1.getName().compareTo(o2.getName());
				});
				// Property bundles take precedence: XML dictionaries are read only when there is
				// no localbundle_ file.
				if (i18nPropertyDics == null || i18nPropertyDics.length == 0) {
					// No i18n properties: read the XML dictionaries
					File[] xmlDics = dicDir.listFiles(new XmlDictionaryFilter());
					// In name order, an entry in a later file replaces an earlier definition
					// because checkOverride runs at each entry.
					Arrays.sort(xmlDics, (File o1, File o2) -> o1.getName().compareTo(o2.getName()));

					if (xmlDics.length > 0) {
						LOGGER.debug("Directory " + name + " contains  " + xmlDics.length
								+ " dictionnar" + (xmlDics.length > 1 ? "ies" : "y"));
						DictionnaryXmlFile xmlFile = new DictionnaryXmlFile(this);
						for (File xmlDic : xmlDics) {
							if (xmlDic.isFile()) {
								LOGGER.debug("Reading dictionnary " + xmlDic);
								// The file name is put into the logging context for messages
								// raised while parsing and removed afterwards.
								LoggingContext.put(xmlDic.toString());
								xmlFile.parse(xmlDic.getPath());
								LoggingContext.remove();
							}
						}
					}
				} else {
					LOGGER.debug("Directory " + name + " contains " + i18nPropertyDics.length
							+ " dictionnar" + (i18nPropertyDics.length > 1 ? "ies" : "y"));
					for (File i18nPropertyDic : i18nPropertyDics) {					
						// The locale is the text between the prefix and the extension, e.g.
						// "localbundle_fr_CA.properties" gives "fr_CA".
						String lang = i18nPropertyDic.getName().substring(
								"localbundle_".length(), 
								i18nPropertyDic.getName().indexOf(".properties"));
						if (lang != null && !lang.isBlank()) {
							Locale locale = LocaleUtil.toLocale(lang);
							// A null filter accepts every locale.
							if (localeFilter == null || localeFilter.test(locale)) {
								// one set of properties per file, so that each locale only gets its own values
								Properties dicProps = new Properties();
								try(FileInputStream fis = new FileInputStream(i18nPropertyDic);
										BufferedInputStream bis = new BufferedInputStream(fis)) {
									dicProps.load(bis);
									dicProps.entrySet().forEach(dicEntry -> {
										// Property values go through add like XML values, so keys
										// are lower-cased and "\n" escapes become newlines.
										add(locale, (String) dicEntry.getKey(), (String) dicEntry.getValue());
									});
								} catch (IOException ioe) {
									LOGGER.error("Failed to load the i18n dictionary " + i18nPropertyDic.getAbsolutePath(), ioe);
								}										
							}
						}
					}
				}
			} else {
				LOGGER.warn("Dictionnary directory is null");
			}
			break;
		case FILE:
			// The name is the path of a single XML dictionary; localeFilter is not applied here.
			add(name);
			break;
		default:
			throw new Error("Unsupported type"+type);
		}
	}
	
	/** Creates a dictionary from a JAR.
	 * @param loaderClass class whose classLoader is used
	 * @param resourceName name of the resource. */
	public Dictionnary(Class<?> loaderClass, String resourceName) {
		this();
		add(loaderClass, resourceName);
	}

	/** Parsing dictionary in a jar
	 *
	 * @param resourceName name of jar resource.
	 */
	public final void add(Class<?> loaderClass, String resourceName) {
		DictionnaryXmlFile xmlFile = new DictionnaryXmlFile(this);
		xmlFile.parse(loaderClass, resourceName);
	}


	/** Parsing one XML file
	 *
	 * @param fileName name of xml file.
	 */
	public final void add(String fileName) {
		LoggingContext.put(fileName);
		DictionnaryXmlFile xmlFile = new DictionnaryXmlFile(this);
		xmlFile.parse(fileName);
		LoggingContext.remove();
	}

	/** Add affectation with appropriate normalisation and debug message.
	 * @param locale source locale or null mean all of all
	 * @param token key of dictionary
	 * @param value locate and value value key
	 */
	public void add(Locale locale, String token, String value) {
		String normalizeValue = normalise(value);
		DictionnaryValue dicValue = getDictionnaryValue(token);
		if (dicValue == null) {
			dicValue = new DictionnaryValue();
			// A new value is stored under the lower-cased token.
			tokens.put(prepareToken(token), dicValue);
		}
		if (locale == null) { // default value
			// These consistency checks run only when debug logging is enabled, although they are
			// reported as errors.
			if (LOGGER.isDebugEnabled() && dicValue.hasLocale()) {
				LOGGER.error("Default value defined " + token + " and locale defined");
			}
			dicValue.setDefaultValue(normalizeValue);
		} else { // locale value
			if (LOGGER.isDebugEnabled() && dicValue.hasDefaultValue()) {
				LOGGER.error("Default value defined " + token + " and locale " + locale);
			}
			// A duplicate locale is reported; the later value replaces the earlier one.
			if (LOGGER.isDebugEnabled() && dicValue.exists(locale)) {
				LOGGER.error("Duplicate " + token + " (" + locale + ")");
			}
			// The locale is recorded even when an empty value removes it from the entry.
			allLocales.add(locale);
			dicValue.add(locale, normalizeValue);
		}
	}

	/** Remove de dictionary value. 
	 * @param token token to remove */
	public void remove(String token) {
		tokens.remove(prepareToken(token));
	}

	/**
	 * if the token exists in the dictionary with another value then remove it
	 */
	public void checkOverride(String token) {
		String key = prepareToken(token);
		if (tokens.containsKey(key)) {
    		LOGGER.debug("Override " + key);
			tokens.remove(key);
		}
	}

	/** Returns the string for the desired language.
	 *  @return the token itself if the string is not found.
	 * @param locale locale to get
	 * @param token dictionary token to get */
	public String getExactly(Locale locale, String token) {
		DictionnaryValue dicValue = getDictionnaryValue(token);
		if (dicValue == null) {
    		LOGGER.debug("*** NOT FOUND in dictionnary : "+token); 
			return token;
		}
		return dicValue.getExactly(locale);
	}

	/** Returns the string for the desired language.
	 *  @return {@code null} if the string is not found.
	 * @param locale locale to get
	 * @param token dictionary token to get */
	public String getWithNull(Locale locale, String token) {
		DictionnaryValue dicValue = getDictionnaryValue(token);
		return dicValue == null ? null : dicValue.get(locale);
	}

	@Override
	public String getString(String key) {
	    // Uses the JVM default locale.
	    return getWithDefault(Locale.getDefault(), key);
	}

	/** Return the laucuage value or a generated value if not exist. 
	 * @param locale locale to get
	 * @param token dictionary token to get */
	@Override
	public String getWithDefault(Locale locale, String token) {
		DictionnaryValue dicValue = getDictionnaryValue(token);
		if (dicValue == null) {
    		LOGGER.debug("*** NOT FOUND in dictionnary : "+token); 
			return token;
		} else {
			return dicValue.get(locale != null ? locale : Locale.getDefault());
		}
	}

	/** Returns the number of keywords.
	 *
	 * @return the number of keywords.
	 */
	public int countTokens() {
		return tokens.size();
	}

	/** Return the dictionnary value for a token or null if not exist.
	 * if exist, get the DictionnaryValue of token returned if dictionnary entry has a single provide, 
	 * Ex. tokenB=%tokenA% then the dictionnary value of tokenA is return
	 * if token doesn't exist then return null 
	 * @param token token to find
	 * @return the DictionnaryValue associate to a token */
	public DictionnaryValue getDictionnaryValue(String token) {
		if(token==null) {
			return null;
		}
		// A trailing "..." or ":" is stripped before lookup and applied again to the result, e.g.
		// "save..." finds "save" and its text gets "..." appended.
		DictionnaryValue.ProcessToken processToken = DictionnaryValue.getProcessToken(prepareToken(token));
	    DictionnaryValue dicValue = tokens.get(processToken.getToken());
		if (dicValue == null) {
			return null;
		}
		// A default value of the form %other% redirects to token other, keeping the same suffix.
		if (dicValue.hasDefaultValue()) {
			String defaultValue = dicValue.getDefaultValue();
			String redirectToken = getToken(defaultValue);
			if (redirectToken != null) {
				if (redirectToken.equalsIgnoreCase(token)) 
					LOGGER.debug("*** Cyclic redirection in dictionnary : "+token); //NOSONAR
				else {
					DictionnaryValue redirectedDicValue = getDictionnaryValue(DictionnaryValue.getTokenWithProcess(redirectToken, processToken.getProcess()));
					// When the target does not exist, the entry itself is returned with its
					// %other% text.
					if (redirectedDicValue != null) {
						return redirectedDicValue;
					}
				}
			}
	    }
		// A new wrapper carries the requested suffix, so the stored value keeps Process.NONE.
		return new DictionnaryValue(dicValue, processToken.getProcess());
	}

	/** Returns the token of a redirection value such as %token%, or null. */
	public static String getToken(String value) {
		// Needs at least one character between the percent signs: "%a%" gives "a", "%%" gives
		// null.
		return value != null && value.length() > 2 && value.startsWith("%") && value.endsWith("%")
				? value.substring(1, value.length() - 1) : null;
	}

	/** Returns an iterator over the locales of the dictionary.
	 * @return an iterator over the locales. */
	public Iterator<Locale> getLocaleIterator() {
		return allLocales.iterator();
	}

	/** Query if the dictionary contains Locale.
	 * @return true if dictionnary contain locale */
	public boolean containsLocale(final Locale locale) {
		return allLocales.contains(locale);
	}

	/** Returns an iterator over the entries, following the redirections.
	 * @return an iterator over the values of the dictionary.
	 */
	public Iterator<DictionnaryEntry> getAllDictionaryEntries() {
		return new DictionnaryIterator(this, tokens.keySet().iterator(), true);
	}
	public Iterator<DictionnaryEntry> getAllRawDictionnaryEntries() {
		return new DictionnaryIterator(this, tokens.keySet().iterator(), false);
	}

	private static final class DictionnaryIterator implements Iterator<DictionnaryEntry>{
		private final Dictionnary dictionnary;
		private final Iterator<String> allTokens;
		private DictionnaryEntry entry;
		private final DictionnaryEntry dicEntry;
		/** true to follow the redirections */
		private final boolean redirectionEnabled;

		private DictionnaryIterator(Dictionnary dict, Iterator<String> e, boolean redirectionEnabled) {
			this.dictionnary = dict;
			this.allTokens = e;
			this.dicEntry = new DictionnaryEntry();
			this.redirectionEnabled = redirectionEnabled;
		}

		@Override
		public boolean hasNext() {
			// Each call consumes from the key iterator, so hasNext must be called exactly once
			// before each next; a second call skips an entry.
			entry = null;
			while (allTokens.hasNext() && entry==null) {
				String token = allTokens.next();
				DictionnaryValue store;
				if (redirectionEnabled) {
					store = dictionnary.getDictionnaryValue(token);
				} else { // RAW data
					store = token == null ? null : dictionnary.tokens.get(dictionnary.prepareToken(token));
				}
				if (store == null) {
					// The same DictionnaryEntry instance is reused for every element; callers
					// keeping entries must copy them with the copy constructor.
					entry = dicEntry;
					entry.setDictionnaryEntry(token);
				} else {
					entry = dicEntry;
					entry.setDictionnaryEntry(token, store);
				}
			}
			return entry != null;
		}

		@Override
		public DictionnaryEntry next() {
			if (entry == null) {
				throw new NoSuchElementException();
			}
			return entry;
		}
		
		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/* ============================================================================================
	 * |                                                                                            |
	 * |                                     PRIVATE METHOD                                         |
	 * |                                                                                            |
	 * ============================================================================================
	 */

	/** Normalization for the following values.<br>
	 *  <ul><li>The escaped '\n' is translated to newline.</ul>
	 * @param value value process
	 * @return normalize value */
	private String normalise(String value) {
		if (value == null) {
			return null;
		}
		// Only the two-character escape backslash-n is replaced; other escapes stay as they are.
		return StringUtil.replace(value, "\\n", "\n");
	}
	/** Converts the token to lower case. */
	private String prepareToken(String token) {
		// Case mapping uses the JVM default locale.
		return token.toLowerCase();
	}

}
