/*
 * Static helpers around java.util.Locale: parsing language strings into locales, turning locales
 * back into hyphenated tags, testing whether two locales are compatible, and ordering them.
 * toLocale consults a fixed map of common locales first and only then searches the JVM's available
 * locales.
 */
package com.solsadex.basic.misc;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.stream.Stream;

public class LocaleUtil {

	/**
	 * Keys are lowercased Locale.toString values with underscores, such as fr_fr, es_mx or zh_tw,
	 * so a hyphenated input like fr-FR misses the map and goes through the search.
	 */
	private static final Map<String, Locale> PREDEFINED_LOCALE_MAP = new HashMap<>();

	static {
		Stream.of(	Locale.ENGLISH, Locale.FRENCH, Locale.FRANCE, new Locale("nl"),
				   	new Locale("es"), new Locale("pt"), new Locale("ru"), new Locale("ro"),
				   	new Locale("es", "MX"), Locale.ITALIAN, Locale.JAPANESE, Locale.GERMAN,
				   	Locale.TRADITIONAL_CHINESE, Locale.KOREAN, Locale.SIMPLIFIED_CHINESE
				   ).forEachOrdered(locale -> PREDEFINED_LOCALE_MAP.put(locale.toString().toLowerCase(), locale));
	}

	/**
	 * Vérifie que la langue et le pays ont au plus deux caractères
	 */
	public static boolean isRFC1766(String lang) {
		// Only the first two tokens count: en-US-POSIX passes, eng fails, and an empty string
		// passes.
		StringTokenizer tk = new StringTokenizer(lang, "-_");
		String language = tk.hasMoreTokens() ? tk.nextToken() : "";
		String country = tk.hasMoreTokens() ? tk.nextToken() : "";
		return language.length()<=2 && country.length()<=2;
	}

	/**
	 * Convertit une chaîne de langue (seule la partie avant la première virgule est prise en compte) en Locale.
	 * Cherche d'abord une locale prédéfinie, puis une locale disponible correspondant au tag exact,
	 * puis à langue+pays+variante, langue+pays, langue seule ; sinon crée une nouvelle locale.
	 */
	public static Locale toLocale(String lang) {
		if(lang == null)
			return null;

		// For fr-FR,en only fr-FR is used.
		int firstIndexOfComma = lang.indexOf(',');

		String safeLang = (firstIndexOfComma == -1)?
				lang: lang.substring(0, firstIndexOfComma);

		Locale predefinedLocale = PREDEFINED_LOCALE_MAP.get(safeLang.toLowerCase());

		if(predefinedLocale != null)
			return predefinedLocale;
		else {
			StringTokenizer tk = new StringTokenizer(safeLang, "-_");
			String language = tk.hasMoreTokens() ? tk.nextToken() : "";
			String country = tk.hasMoreTokens() ? tk.nextToken() : "";
			String variant = tk.hasMoreTokens() ? tk.nextToken() : "";

			// Underscores become hyphens, so es_MX parses as the language tag es-MX.
			Locale bestExactLocale = Locale.forLanguageTag(safeLang.replace('_', '-'));

			// orElse receives already computed values, so every fallback search runs and a new
			// Locale is built on each call. The first match wins in this order: exact tag, then
			// language+country+variant, then language+country, then language alone, and finally
			// new Locale(language, country, variant).
			return Arrays.stream(Locale.getAvailableLocales()).
					filter(currentLocale -> bestExactLocale.toLanguageTag().equalsIgnoreCase(currentLocale.toLanguageTag())).
					findFirst().
					orElse(Arrays.stream(Locale.getAvailableLocales()).
							filter(currentLocale ->
								currentLocale.getLanguage().equalsIgnoreCase(language) &&
								currentLocale.getCountry().equalsIgnoreCase(country) &&
								currentLocale.getVariant().equalsIgnoreCase(variant)).
							findFirst().
								orElse(Arrays.stream(Locale.getAvailableLocales()).
										filter(currentLocale ->
										currentLocale.getLanguage().equalsIgnoreCase(language) &&
										currentLocale.getCountry().equalsIgnoreCase(country)).
										findFirst().orElse(Arrays.stream(Locale.getAvailableLocales()).
												filter(currentLocale ->
												currentLocale.getLanguage().equalsIgnoreCase(language)).
											findFirst().orElse(new Locale(language, country, variant)))));
		}

	}

	public static String toLang(Locale locale) {
		// Locale.FRANCE gives fr-fr here and fr-FR from toXmlString.
		return toXmlString(locale).toLowerCase();
	}

	public static String toXmlString(Locale locale) {
		return locale.toString().replace('_', '-');
	}

	/**
	 * Compatible si égales, même langue, ou même pays / même variante non vides de la référence
	 */
	public static boolean isCompatible(Locale test, Locale ref) {
		// fr_CA matches fr_FR through the language, and de_CH matches fr_CH through the country.
		// An empty country or variant on the reference never counts as a match.
		if (test==null || ref==null) return false;
		if (test.equals(ref)) return true;
		if (test.getLanguage().equals(ref.getLanguage())) return true;
		String refCountry = ref.getCountry();
		if (refCountry.length()>0 && test.getCountry().equals(refCountry)) return true;
		String refVariant = ref.getVariant();
		if (refVariant.length()>0 && test.getVariant().equals(refVariant)) return true;
		return false;
	}

	/**
	 * Comparator de Locale qui place en premier la langue de la locale donnée, puis l'anglais,
	 * puis les autres langues par ordre alphabétique ; à langue égale, compare pays puis variante.
	 */
	public static final Comparator<Locale> getLocaleComparator(Locale locale) {
		// With locale French, de, en, fr_CA and fr sort as fr, fr_CA, en, de. The given language
		// leads, English follows, and other languages are alphabetical. Within one language, an
		// empty country or variant comes before filled ones.
		return (loc1, loc2) -> {
			int result;
			if (loc1.getLanguage().equals(loc2.getLanguage())) {
				if (loc1.getCountry().equals(loc2.getCountry())) {
					if (loc1.getVariant().equals(loc2.getVariant()))
						result = 0;
					else if (loc1.getVariant().isEmpty())
						result = -1;
					else if (loc2.getVariant().isEmpty())
						result = 1;
					else
						result =  loc1.getVariant().compareTo(loc2.getVariant());
				} else if (loc1.getCountry().isEmpty()) {
					result = -1;
				} else if (loc2.getCountry().isEmpty()) {
					result =  1;
				} else {
					result =  loc1.getCountry().compareTo(loc2.getCountry());
				}
			} else if (loc1.getLanguage().equals(locale.getLanguage())) {
				result = -1;
			} else if (loc2.getLanguage().equals(locale.getLanguage())) {
				result = 1;
			} else if (loc1.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
				result = -1;
			} else if (loc2.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
				result = 1;
			} else {
				result =  loc1.getLanguage().compareTo(loc2.getLanguage());
			}
			return result;
		};
	}

	/**
	 * Same ordering without the preferred-language rule, so languages sort purely by code: fr_FR,
	 * en and fr become en, fr, fr_FR.
	 */
	public static final Comparator<Locale> COMPARATOR =	(locale0, locale1) -> {
		int result;
		if (locale0.getLanguage().equals(locale1.getLanguage())) {
			if (locale0.getCountry().equals(locale1.getCountry())) {
				if (locale0.getVariant().equals(locale1.getVariant())) {
					result = 0;
				} else if (locale0.getVariant().isEmpty()) {
					result = -1;
				} else if (locale1.getVariant().isEmpty()) {
					result = 1;
				} else {
					result =  locale0.getVariant().compareTo(locale1.getVariant());
				}
			} else if (locale0.getCountry().isEmpty()) {
				result = -1;
			} else if (locale1.getCountry().isEmpty()) {
				result =  1;
			} else {
				result =  locale0.getCountry().compareTo(locale1.getCountry());
			}
		} else {
			result =  locale0.getLanguage().compareTo(locale1.getLanguage());
		}
		return result;
	};


	/**
	 * Not instantiable; all members are static.
	 */
	private LocaleUtil() {
	}

}
