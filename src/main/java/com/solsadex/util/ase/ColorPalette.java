/*
 * Collects parsed swatches in insertion order, with an optional name, and hands them out
 * read-only. A static helper pulls a Pantone reference out of a free-form color name using two
 * regular expressions.
 */
package com.solsadex.util.ase;

import com.solsadex.basic.misc.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorPalette {

	private String name;
	private List<ColorCode> colors;

	public ColorPalette() {
		colors = new ArrayList<>();
	}

	public void addColor(ColorCode c) {
		colors.add(c);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The view is unmodifiable, but later addColor calls still show through it.
	 */
	public List<ColorCode> getColors() {
		return Collections.unmodifiableList(colors);
	}
	/**
	 * Matches two digits, a dash and four digits anywhere in the name, such as "19-4052".
	 */
	private static final Pattern PANTONE_NUMERIC_PATTERN= Pattern.compile("\\d\\d-\\d\\d\\d\\d");
	// Pantone library suffixes (TPG, TCX, C, U, TPM, TN, TPX) followed by a whitespace or the end of the name
	private static final Pattern PANTONE_LIBRARY_PATTERN= Pattern.compile("(\\sTPG|\\sTCX|\\sC|\\sU|\\sTPM|\\sTN|\\sTPX)(\\s|$)");

	private static String trim(String name) {
		return StringUtil.trim(name.trim());
	}
	// Extracts the Pantone part of a color name to be used for a search, null if none is found
	public static String getPantoneNameForSearch(String name) {
        if (name==null) return null;
        final String nameTrimmed=trim(name);
        // A name that already begins with "PANTONE " is returned whole, after trimming.
        if (nameTrimmed.startsWith("PANTONE ")) return nameTrimmed;
        try {
        	final Matcher pantoneNumericMatcher = PANTONE_NUMERIC_PATTERN.matcher(nameTrimmed);
            if (pantoneNumericMatcher.find()) {
                // When a numeric code is found, the text is cut from the code onward. For example,
                // "Blue 19-4052 TCX x" becomes "19-4052 TCX x", the library match ends after " TCX
                // ", and the result is "19-4052 TCX". With no suffix, only the seven code
                // characters are kept, giving "19-4052".
                final String nameNumeric = nameTrimmed.substring(pantoneNumericMatcher.start());

                final Matcher pantoneLibraryMatcher = PANTONE_LIBRARY_PATTERN.matcher(nameNumeric);

                if (pantoneLibraryMatcher.find()) {
                    return nameNumeric.substring(0, pantoneLibraryMatcher.end()).trim();
                } else {
                    return nameNumeric.substring(0, pantoneNumericMatcher.end() - pantoneNumericMatcher.start()).trim();
                }
            } else {
                // With no numeric code, the text is kept up to the end of the library suffix, so
                // "Red 032 C" is returned unchanged.
                final Matcher pantoneLibraryMatcher = PANTONE_LIBRARY_PATTERN.matcher(nameTrimmed);
                if (pantoneLibraryMatcher.find() ) {
                    return nameTrimmed.substring(0, pantoneLibraryMatcher.end()).trim();
                } else {
                	return null;
                }
            }
        } catch (Throwable t) {
        	System.out.println("name ="+name+"   ERROR ");
        	t.printStackTrace();
        	return null;
        }
    }
}
