package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;

/**
 * Action to be invoked on a preference, according to its value type.
 */
public interface NPreferenceDispatcherAction {

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link String}
   * value type.
   *
   * @param nPreference a preference that holds a {@link String} value
   */
  void onString(NPreference nPreference);
  
  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link Integer}
   * value type.
   *
   * @param nPreference a preference that holds a {@link Integer} value
   */
  void onInteger(NPreference nPreference);

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link Double}
   * value type.
   *
   * @param nPreference a preference that holds a {@link Double} value
   */
  void onDouble(NPreference nPreference);

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link File}
   * value type.
   *
   * @param nPreference a preference that holds a {@link File} value
   */
  void onFile(NPreference nPreference);

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link Boolean}
   * value type.
   *
   * @param nPreference a preference that holds a {@link Boolean} value
   */
  void onBoolean(NPreference nPreference);

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a {@link NColor}
   * value type.
   *
   * @param nPreference a preference that holds a {@link NColor} value
   */
  void onColor(NPreference nPreference);

  /**
   * Accepts the preference passed as argument;
   * its value is considered having a <em>NamedRef</em>
   * value type.
   *
   * @param nPreference a preference that holds a <em>NamedRef</em> value
   */
  void onNamedRef(NPreference nPreference);

}
