/*
 * Builds one Properties bundle per locale from one or more dictionaries, given as files or
 * directories, and writes them as .properties files. main works in phases that share bundleMap.
 * First it finds the dictionaries. Then it creates one empty bundle for every locale any
 * dictionary knows. It fills every bundle with lower-cased term keys; later dictionaries override
 * earlier ones and re-point earlier entries that only refer to the overridden term. It then
 * substitutes %term% references inside values until no pass can do more, and logs what is left
 * unresolved. Last, it writes each bundle, plus an unsuffixed copy of the English one.
 */
package com.solsadex.basic.localization;

import com.solsadex.basic.dictionnary.Dictionnary;
import com.solsadex.basic.dictionnary.DictionnaryEntry;
import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Convert one or more dictionaries given as files or folders to bundles.
 *
 */
public class Dict2JavaLocalizationBundle {

	private static final LoggerIF LOGGER = Logger.getLogger(Dict2JavaLocalizationBundle.class);

	/**
	 *
	 * @param args [destination directory [dictionary directories or files]]
	 * @throws IOException
	 */
	public static void main(String[] args)
			throws IOException {
		String[] dictionariesDirOrFilePaths;
		// args[0] is the destination and the rest are dictionary paths. For example, {"out",
		// "a.dic", "dicts"} gives the paths {"a.dic", "dicts"}.
		if (args.length > 1) {
			dictionariesDirOrFilePaths = new String[args.length - 1];
			System.arraycopy(args, 1, dictionariesDirOrFilePaths, 0, args.length - 1);
		}
		else {
			// Reached with fewer than two arguments. Dictionaries then come only from the
			// STR_SANDBOX_DIR environment variable, so without it the run stops with an
			// AssertionError.
			String sandboxDirPath = System.getenv().get("STR_SANDBOX_DIR");
			if (sandboxDirPath == null) {
				throw new AssertionError("LocalizationJavaResourceBundle doit être lancé dans un environnement de développement (cf bootstrap.bat");
			}
			else {
				File dictionariesDir = Dictionnary.getDictionnariesDirectory(sandboxDirPath);
				dictionariesDirOrFilePaths = new String[] { dictionariesDir.getAbsolutePath() };
			}
		}
		LOGGER.info("main"
				+ " - "
				+ "dictionaries director" + (dictionariesDirOrFilePaths.length >= 2 ? "ies" : "y") + " or file" + (dictionariesDirOrFilePaths.length >= 2 ? "s" : "") + " set to" + " "
				+ "(" + Arrays.toString(dictionariesDirOrFilePaths) + ")");

		// With no argument, a fixed default directory is used. With one argument, it is the
		// destination and the dictionaries come from the sandbox.
		String bundlesPropertiesDirPath = args.length == 0 ? "T:\\0-Poubelle\\bundles" : args[0];
		LOGGER.info("main"
				+ " - " + "bundles directory set to" + " " + "(" + bundlesPropertiesDirPath + ")");

		File bundlesPropertiesDir = new File(bundlesPropertiesDirPath);

		Dictionnary aSTRDictionaryArray[] = new Dictionnary[dictionariesDirOrFilePaths.length];
		// A path that is not an existing directory, including a missing one, becomes a FILE
		// dictionary.
		Arrays.setAll(aSTRDictionaryArray, dicIndex -> {
			return new Dictionnary( //
					new File(dictionariesDirOrFilePaths[dicIndex]).isDirectory() ? Dictionnary.Type.DIRECTORY : Dictionnary.Type.FILE, //
					dictionariesDirOrFilePaths[dicIndex] //
					);
		});
		// computeIfAbsent keeps a single bundle per locale even when several dictionaries share
		// that locale.
		HashMap<Locale, Properties> bundleMap = new HashMap<>();
		Arrays.stream(aSTRDictionaryArray)
		.forEachOrdered(aSTRDictionary -> {
			Iterator<Locale> localeIterator = aSTRDictionary.getLocaleIterator();
			while (localeIterator.hasNext()) {
				Locale locale = localeIterator.next();
				bundleMap.computeIfAbsent(locale, l -> new Properties());
			}
		});
		// Indexes are used so the override step can scan only earlier dictionaries. Ordered
		// iteration lets a later dictionary's value replace an earlier one.
		IntStream.range(0, aSTRDictionaryArray.length)
		.forEachOrdered(dictionnaryIndex -> {
			Dictionnary aSTRDictionary = aSTRDictionaryArray[dictionnaryIndex];
			Iterator<DictionnaryEntry> allDictionaryEntries = aSTRDictionary.getAllDictionaryEntries();
			while (allDictionaryEntries.hasNext()) {
				DictionnaryEntry dictionaryEntry =  allDictionaryEntries.next();
				// Lower-casing merges tokens that differ only by case. The reference lookups below
				// lower-case too.
				String termKey = dictionaryEntry.getToken().toLowerCase();
				bundleMap.entrySet().stream()
				.forEachOrdered(bundleMapEntry-> {
					Locale locale = bundleMapEntry.getKey();
					Properties bundle = bundleMapEntry.getValue();
					// Every entry goes into every bundle, with that locale's value. put returns
					// non-null only when the key already existed, that is, when a term is defined
					// again.
					if (bundle.put(termKey, dictionaryEntry.getValue(locale)) != null) {
						// overridden term: update earlier entries that only refer to it
						String referredTermKey = "%" + termKey + "%";
						// Only raw entries of earlier dictionaries are checked. An entry whose
						// English value is exactly "%term%", ignoring case, is an alias: for
						// example, an earlier "a.alias" = "%b.term.x%" becomes the new value of
						// b.term.x in this locale, stored under its token as returned.
						for (int previousDictionnaryIndex = 0; previousDictionnaryIndex < dictionnaryIndex; previousDictionnaryIndex++) {
							Dictionnary previousDictionnary = aSTRDictionaryArray[previousDictionnaryIndex];
							Iterator<DictionnaryEntry> allRawPreviousDictionnaryEntries = previousDictionnary.getAllRawDictionnaryEntries();
							while (allRawPreviousDictionnaryEntries.hasNext()) {
								DictionnaryEntry previousDictionnaryEntry = allRawPreviousDictionnaryEntries.next();
								if (referredTermKey.equalsIgnoreCase(previousDictionnaryEntry.getValue(Locale.ENGLISH))) {
									bundle.put(previousDictionnaryEntry.getToken(), dictionaryEntry.getValue(locale));
								}

							}
						}
					}
				});
			}
		});
		/**
		 * example : [common.Classes = %modemledef.LogicalSerialset.Class%, %importgenerator.importDefaultOption.uerfixedvalueparameter%]
		 */
		Map<String, Set<Locale>> orphanedReferenceMap = new HashMap<>();
		// A reference is % plus at least six word characters or dots plus %. "%abc%" does not
		// match; "%common.x%" does.
		Pattern dictionaryTermPattern = Pattern.compile("%[\\w.]{6,}%");
		Predicate<String> isRefPredicate = val -> {
			return dictionaryTermPattern.matcher(val).find();
		};

		// Each locale is resolved on its own.
		bundleMap.entrySet().stream()
		.forEachOrdered(bundleMapEntry-> {
			Locale locale = bundleMapEntry.getKey();
			Properties bundle = bundleMapEntry.getValue();
			Map<String, Map<String, String>> manageableReferenceMap;
			Map<String, Map<String, String>> referenceMap;
			// Each pass substitutes at least one reference or ends the loop. References that point
			// at each other never become substitutable, so they end up in the report instead of
			// looping.
			do {
				// Rebuilt each pass from the updated bundle. Each value holding a reference maps
				// to its referenced terms and their current values here, looked up lower-cased;
				// the value is null when the term is undefined.
				referenceMap = // {key -> {refCapturedInKey -> valueOfRefCapturedInKey}}
						bundle.entrySet().stream()
						.filter(bundleEntry -> ((bundleEntry.getValue() != null) && isRefPredicate.test((String) bundleEntry.getValue())))
						.map(bundleEntry -> {
							Map<String, String> bundleEntryReferenceMap = new HashMap<>();
							if (bundleEntry.getValue() != null) {
								Matcher matcher = dictionaryTermPattern.matcher((String) bundleEntry.getValue());
								while (matcher.find()) {
									String referredTermKey = matcher.group();
									String termKey = referredTermKey.substring(1, referredTermKey.length() - 1);
									String termValue = bundle.getProperty(termKey.toLowerCase());
									bundleEntryReferenceMap.put(termKey, termValue);
								}
							}
							return new AbstractMap.SimpleImmutableEntry<>((String) bundleEntry.getKey(), bundleEntryReferenceMap);
						})
						.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
				manageableReferenceMap = // {key -> {refCapturedInKey -> valueOfRefCapturedInKey}}
						referenceMap.entrySet().stream()
						.map(referenceEntry -> {
							AbstractMap.SimpleImmutableEntry<String, Map<String, String>> manageableReferenceEntry;
							if (referenceEntry.getValue() == null) {
								manageableReferenceEntry = null;
							}
							else {
								// Only references whose value exists and holds no reference itself
								// are kept, so substitution never inserts unresolved text. A value
								// "%aaaaaa.b%" that itself holds "%cccccc.d%" waits until that
								// inner reference is replaced first.
								Map<String, String> manageableReferenceEntryValue =
										referenceEntry.getValue().entrySet().stream()
										.filter(bundleEntryReferenceMapEntry -> {
											return bundleEntryReferenceMapEntry.getValue() != null && //
													!isRefPredicate.test(bundleEntryReferenceMapEntry.getValue()); // values might be dictionary terms
										})
										.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
								// A key with no usable reference this pass is left out of
								// manageableReferenceMap.
								if (manageableReferenceEntryValue.isEmpty()) {
									// this very { references -> {valueKey -> valueValue} } element will no longer drive anything
									manageableReferenceEntry = null;
								}
								else {
									manageableReferenceEntry = new AbstractMap.SimpleImmutableEntry<>(referenceEntry.getKey(), manageableReferenceEntryValue);
								}
							}
							return manageableReferenceEntry;
						})
						.filter(Objects::nonNull)
						.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
				// purge referenceMap
				Map<String, Map<String, String>> currentReferenceMap = referenceMap;
				// Drops the references substituted in this pass, so after the last pass
				// referenceMap holds only the ones that could not be resolved. currentReferenceMap
				// is an effectively final alias for use inside the lambda.
				manageableReferenceMap.entrySet().stream()
				.forEachOrdered(manageableReferenceEntry -> {
					Map<String, String> replacementMap = currentReferenceMap.get(manageableReferenceEntry.getKey());
					manageableReferenceEntry.getValue().keySet().forEach(replacementMap::remove);
					// check whether bundle entry key must be whiped from references map as all values used for replacement has been consumed
					if (replacementMap.isEmpty()) {
						currentReferenceMap.remove(manageableReferenceEntry.getKey());
					}
				});
				// update bundle
				manageableReferenceMap.entrySet().stream()
				.forEachOrdered(manageableReferenceEntry -> {
					manageableReferenceEntry.getValue().entrySet().stream()
					.forEachOrdered(replacementEntry -> {
						// Every occurrence of "%term%" is replaced, in the case written in the
						// value. The property is re-read for each replacement so that several
						// replacements build on each other.
						bundle.put(manageableReferenceEntry.getKey(),
								bundle.getProperty(manageableReferenceEntry.getKey()).
								replace("%" + replacementEntry.getKey() + "%", replacementEntry.getValue())
								);
					});
				});
			} while (!manageableReferenceMap.isEmpty());
			// The leftovers point either at undefined terms (null) or at values that still hold
			// references.
			if (!referenceMap.isEmpty()) {
				referenceMap.entrySet().stream()
				.forEachOrdered(referenceEntry -> {
					// The report line holds the key, its current value and each pending reference.
					// An identical line in several locales becomes one entry with the set of those
					// locales.
					String orphanedReferenceKey = referenceEntry.getKey() + " -> "
							+ bundle.getProperty(referenceEntry.getKey()) + ": "
							+ referenceEntry.getValue().entrySet().stream()
							.map(replacementEntry -> replacementEntry.getKey() + " -> " + replacementEntry.getValue())
							.collect(Collectors.joining(", "));
					Set<Locale> orphanedReferenceValue = orphanedReferenceMap.computeIfAbsent(orphanedReferenceKey, key -> new HashSet<>());
					orphanedReferenceValue.add(locale);
				});
			}
		});
		if (!orphanedReferenceMap.isEmpty()) {
			// All unresolved references go out in a single warning.
			LOGGER.warn("The following references haven't been resolved: "
					+ orphanedReferenceMap.entrySet().stream()
					.map(orphanedReferenceMapEntry -> "(locales: "
							+ orphanedReferenceMapEntry.getValue().stream().map(Locale::toLanguageTag).collect(Collectors.joining(", "))
							+ ")"
							+ " "
							+ orphanedReferenceMapEntry.getKey())
					.collect(Collectors.joining(", ")));
		}
		/// écrire les en default

		String bundleBaseName = "localbundle";
		for (Map.Entry<Locale, Properties> bundleEntry : bundleMap.entrySet()) {
			Locale locale = bundleEntry.getKey();
			Properties bundle = bundleEntry.getValue();

			// write .properties
			String toLanguageTag = locale.toLanguageTag();
			// The file is named from the language tag: Locale.FRANCE gives
			// localbundle_fr-FR.properties. An existing file is overwritten.
			File bundleFile = new File(bundlesPropertiesDir, bundleBaseName + "_" + toLanguageTag + ".properties");
			try (FileOutputStream bundleFileOutputStream = new FileOutputStream(bundleFile)) {
				bundle.store(bundleFileOutputStream, "");
				LOGGER.info("main"
						+ " - "
						+ "written bundle" + " "
						+ "(" + toLanguageTag + ")");
			}
			// Only the tag exactly "en", not "en-US", is copied to the base-name file without a
			// locale suffix. The copy is read back from the file just written and closed, so both
			// files have the same content. REPLACE_EXISTING overwrites an older default.
			if ("en".equalsIgnoreCase(toLanguageTag)) {
				// write default
				try (FileInputStream bundleFileInputStream = new FileInputStream(bundleFile)) {
					File defaultBundleFile = new File(bundlesPropertiesDir, bundleBaseName + ".properties");
					Files.copy(bundleFileInputStream, defaultBundleFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
					LOGGER.info("main"
							+ " - "
							+ "written bundle default");
				}
			}

		}

	}

}
