package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.swing.NColorPanel;

import java.util.Objects;

import javax.swing.JButton;

/**
 * Implementation of a color panel with built-in support for handling preferences.
 */
public class NPreferenceColorPanel extends NColorPanel {

  /**
   * The preference handled by this panel.
   */
  private final NPreference nPreference;
  /**
   * The revert button linked to this panel. May be <code>null</code>.
   */
  private JButton revertButton;

  /**
   * Initializes a new color panel that handles
   * the preference specified.
   *
   * @param nPreference a preference of {@link NColor} value type
   */
  public NPreferenceColorPanel(NPreference nPreference) {
    super();
    this.nPreference = nPreference;
    NPreferenceUtil.identify(this, this.nPreference);
    // Re-evaluates the revert button whenever this color-update property fires, so the button
    // follows every color change.
    super.addPropertyChangeListener("$STRNColorUpdated", evt -> checkRevertState());
  }

  /**
   * Checks whether the linked revert button should
   * be enabled or not.
   * <p>
   * If the current color is different from the default
   * value, the button should be enabled.
   */
  private void checkRevertState() {
    if(revertButton == null) {
      // The button is looked up on first use because the parent is still null while the
      // constructor runs; if the lookup fails, it is retried on the next change.
      revertButton = NPreferenceUtil.searchRevertButton(this.getParent(), nPreference);
    }
    if(revertButton != null) {
      boolean defaultColorInUse = Objects.equals(getNColor(), nPreference.getDefaultValue());
      // Enabled only when the current color differs from the default. Objects.equals also treats
      // two nulls as the default being in use.
      revertButton.setEnabled(defaultColorInUse ? false : true);
    }
  }

}
