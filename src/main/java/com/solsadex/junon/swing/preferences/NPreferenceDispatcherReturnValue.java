package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;

/**
 * Same callbacks per value type as NPreferenceDispatcherAction, but each one returns a result of
 * type T. A dispatch on a preference's value type can then produce a value, such as a component or
 * a converted value, instead of only causing side effects.
 */
public interface NPreferenceDispatcherReturnValue<T> {

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link String}
   * value type.
   *
   * @param nPreference a preference that holds a {@link String} value
   */
  T onString(NPreference nPreference);
  
  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link Integer}
   * value type.
   *
   * @param nPreference a preference that holds a {@link Integer} value
   */
  T onInteger(NPreference nPreference);

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link Double}
   * value type.
   *
   * @param nPreference a preference that holds a {@link Double} value
   */
  T onDouble(NPreference nPreference);

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link File}
   * value type.
   *
   * @param nPreference a preference that holds a {@link File} value
   */
  T onFile(NPreference nPreference);

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link Boolean}
   * value type.
   *
   * @param nPreference a preference that holds a {@link Boolean} value
   */
  T onBoolean(NPreference nPreference);

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link NColor}
   * value type.
   *
   * @param nPreference a preference that holds a {@link NColor} value
   */
  T onColor(NPreference nPreference);

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a <em>NamedRef</em>
   * value type.
   *
   * @param nPreference a preference that holds a <em>NamedRef</em> value
   */
  T onNamedRef(NPreference nPreference);

}
