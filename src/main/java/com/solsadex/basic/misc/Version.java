/*
 * Holds a dotted version number as an int array, keeping the text of any non-numeric part for
 * display and any "-variant" suffixes aside. setVersion parses strings and turns non-numeric parts
 * into numbers, so every part compares numerically. compareTo walks the parts depth by depth and
 * equals relies on it, so variants and display text never affect ordering or equality. A version
 * with no parts reads as major version -1 and prints as "null".
 */
package com.solsadex.basic.misc;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Version  {

  private int[] versions;

  private String[] versionsDisplay;
  private String[] variants;

  /**
   * Reads the text as a base-123 number whose digits are char codes, with the last character as
   * the lowest digit: "b" gives 98, and "ab" gives 97*123+98 = 12029.
   */
  private static int tranformLetterToNumber(final String text) {
    int val = 0;
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(text.length() - 1 - i);
      val += c * (int) Math.pow(123, i);
    }
    return val;
  }

  private static int countDelimiters(final String s, final char delimiter) {
    int nb = 0;

    for (int i = 0; i < s.length(); i++) {
      if (delimiter == s.charAt(i)) {
        nb++;
      }
    }

    return nb;
  }

  public Version() {
  }

  /**
   * Initialize a version : call {@link #setVersion(String)}
   */
  public Version(final String version) {
    this.setVersion(version);
  }

  /**
   * Initialize a version : call {@link #setVersion(String, String)}
   */
  public Version(final String majorVersion, final String minorVersionAndVariant) {
    this.setVersion(majorVersion, minorVersionAndVariant);
  }

  /**
   * Initialize a version : call {@link #setVersion(int, int)}
   */
  public Version(final int majorVersion, final int minorVersion) {
    this.setVersion(majorVersion, minorVersion);
  }

  /**
   * Initialize a version at major version
   */
  public Version(final int majorVersion) {
    final int[] v = {majorVersion};

    this.versions = v;
  }

  /**
   * Initialize a version with the given version numbers
   */
  public Version(final int[] versions) {
    // The array is stored as given, not copied, so later changes the caller makes to it alter this
    // version.
    this.versions = versions;
  }

  public Version(final int[] versions, final String[] variants) {
    this.versions = versions;
    this.variants = variants;
  }

  /**
   * @return boolean
   */
  public boolean isNull() {
    // True when no numbers are stored or when the major number is -1.
    return this.getMajorVersion() == -1;
  }

  /**
   * Create a version with version number.
   * <p>
   * Numbers are separated by '.', '_' characters are ignored and variants follow a '-'.
   * Non numeric parts after the first one are converted to a number, an invalid first part
   * produces a null version.
   */
  protected final void setVersion(final String version) {

    // A null string leaves every field untouched.
    if (version == null) {
      return;
    }

    // For "1.2_3.rc-x-y", removing underscores gives "1.23.rc-x-y" and nums is "1.23.rc". The
    // parts become 1, 23 and 114*123+99 = 14121, with "rc" kept for display, and the variants are
    // "x" and "y", so toString rebuilds "1.23.rc-x-y".
    try {
      final String ver = StringUtil.replace(version, '_', "");
      final int firstVariant = ver.indexOf('-');
      final String nums = firstVariant < 0 ? ver : ver.substring(0, firstVariant);

      int lim = nums.indexOf('.');
      final int nbPoints = countDelimiters(nums, '.');

      this.versions = new int[nbPoints + 1];
      this.versionsDisplay = new String[nbPoints + 1];
      this.versions[0] = Integer.parseInt(lim < 0 ? nums : nums.substring(0, lim));

      for (int depth = 1; depth <= nbPoints; depth++) {
        int nextPoint = nums.indexOf('.', lim + 1);
        // The last numeric part has no dot after it, so it ends at the next '-' or at the end of
        // the string.
        if (nextPoint < 0) {
          final int variant = ver.indexOf('-', lim + 1);
          if (variant >= 0) {
            nextPoint = variant;
          } else {
            nextPoint = ver.length();
          }
        }
        try {
          this.versions[depth] = Integer.parseInt(ver.substring(lim + 1, nextPoint));
        } catch (final NumberFormatException e) {
          this.versionsDisplay[depth] = ver.substring(lim + 1, nextPoint);
          this.versions[depth] = tranformLetterToNumber(ver.substring(lim + 1, nextPoint));
        }
        lim = nextPoint;
      }
      lim = nums.length();
      // Only the text after the numeric part is split on '-', and each segment between dashes
      // becomes one variant.
      if (lim > 0 && lim < ver.length()) {
        final int nbVariants = countDelimiters(ver.substring(lim), '-');
        this.variants = new String[nbVariants];
        for (int depth = 0; depth < nbVariants; depth++) {
          int nextVariant = ver.indexOf('-', lim + 1);
          if (nextVariant < 0) {
            nextVariant = ver.length();
          }
          this.variants[depth] = ver.substring(lim + 1, nextVariant);
          lim = nextVariant;
        }
      }
    } catch (final NumberFormatException e) {
      // A non-numeric first part, such as "rc.1" or an empty string, leaves no version at all,
      // which isNull then reports.
      this.versions = null;
      this.variants = null;
    }
  }

  /**
   * Set the major version and minor version
   */
  protected final void setVersion(final String majorVersion, final String minorVersionAndVariant) {

    try {
      final int majorV = Integer.parseInt(majorVersion);

      String minorVersion = minorVersionAndVariant;
      String variant = null;

      // Splits leading digits from the rest: "3b" gives minor "3" and variant "b", while "12" does
      // not match, since the second group needs a non-digit, and stays whole.
      final Pattern p = Pattern.compile("(\\d*)(\\D.*)");
      // A null minorVersionAndVariant throws NullPointerException here, which the
      // NumberFormatException handler does not catch.
      final Matcher m = p.matcher(minorVersionAndVariant);
      if (m.matches()) {
        minorVersion = m.group(1);
        variant = m.group(2);
      }

      // A minor part with no leading digit, such as "rc1", leaves an empty string here; the caught
      // exception then leaves the fields as they were.
      final int minorV = Integer.parseInt(minorVersion);

      final int[] v = {majorV, minorV};

      this.versions = v;
      if (variant != null) {
        this.variants = new String[]{variant};
      }
    } catch (final NumberFormatException e) {
    }
  }

  /**
   * Set the major version and minor version
   */
  protected final void setVersion(final int majorVersion, final int minorVersion) {

    final int[] v = {majorVersion, minorVersion};

    this.versions = v;
  }

  /**
   * @return int the major version
   */
  public int getMajorVersion() {
    return this.getVersion(0);
  }

  /**
   * @return int the version at the given depth, or -1 if there is none
   */
  public int getVersion(final int depth) {
    // Any depth beyond the stored numbers, or any depth when none are stored, reads as -1.
    return this.versions != null && this.versions.length > depth ? this.versions[depth] : -1;
  }

  public String[] getVariants() {
    return this.variants;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof Version) {
      return this.compareTo(obj) == 0;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hash = 3;
    hash = 53 * hash + Arrays.hashCode(this.versions);
    return hash;
  }

  /**
   * Compare this version with another version.
   * <p>
   * Version numbers are compared depth by depth, a missing number counting as -1. Variants are
   * not compared.
   */
  public int compareTo(final Object o) {
    int compare;
    // A non-Version argument throws ClassCastException; equals avoids this with its instanceof
    // check.
    final Version v = (Version) o;

    // Comparing up to the longer length, with -1 for missing parts, makes "1.2" less than "1.2.0",
    // so the two are not equal.
    final int max = this.versionsLength() > v.versionsLength() ? this.versionsLength() : v.versionsLength();
    int thisVal = 0, anotherVal = 0;
    for (int i = 0; i < max; i++) {
      thisVal = this.getVersion(i);
      anotherVal = v.getVersion(i);
      compare = thisVal < anotherVal ? -1 : thisVal == anotherVal ? 0 : 1;
      if ( compare != 0 ) {
        return compare;
      }
    }

    return 0;
  }

  private int versionsLength() {
    return this.versions != null ? this.versions.length : 0;
  }

  /**
   * @return String
   */
  @Override
  public String toString() {
    final StringBuilder buff;
    if (this.versions != null) {
      buff = new StringBuilder();
      for (int i = 0; i < this.versions.length; i++) {
        if (i > 0) {
          buff.append('.');
        }
        if (this.versionsDisplay != null && this.versionsDisplay.length > i
            && this.versionsDisplay[i] != null) {
          // Parts parsed from letters print their original text rather than their numeric code.
          buff.append(this.versionsDisplay[i]);
        } else {
          buff.append(this.versions[i]);
        }
      }
      if (this.variants != null) {
        buff.append(Arrays.stream(this.variants)
            .map(variant -> '-' + variant)
            .collect(Collectors.joining()));
      }
    } else {
      return "null";
    }
    return buff.toString();
  }
}
