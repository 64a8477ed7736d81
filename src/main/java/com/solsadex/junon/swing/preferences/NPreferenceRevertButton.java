package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * Implementation of a button that reverts a preference
 * to its default value.
 */
public class NPreferenceRevertButton extends JButton {

  /**
   * Initializes a new revert button based on the
   * preference's default value. The preference must
   * support a default value, otherwise this button
   * will be initialized as non-visible.
   *
   * @param nPreference a preference
   * @see NPreference#supportsDefaultValue()
   */
  public NPreferenceRevertButton(NPreference nPreference) {
    super();
    // Without default-value support the button gets no revert identification and no action
    // listener, and it is hidden, though it still takes the fixed size below.
    if(nPreference.supportsDefaultValue()) {
      NPreferenceUtil.identifyRevertButton(this, nPreference);
      super.setIcon(IconManagement.getIcon(IconKey.RESET_TO_DEFAULT_VALUE));
      super.addActionListener(new JButtonNPreferenceRevertAction(nPreference, this));
    } else {
      super.setVisible(false);
    }
    Dimension d = new Dimension(23, 23);
    super.setPreferredSize(d);
    super.setMinimumSize(d);
    super.setMaximumSize(d);
    // Starts disabled. It is enabled later only through the linked field's revert check, when the
    // value differs from the default.
    super.setEnabled(false);
  }

}
