package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;

import java.awt.Dimension;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * Implementation of a combo box with built-in support for handling preferences.
 */
public class NPreferenceComboBox extends JComboBox<Object> {

  /**
   * The preference to which this combo box is linked up.
   */
  private final NPreference nPreference;
  /**
   * The revert button linked to this combo box. May be <code>null</code>.
   */
  private JButton revertButton;

  /**
   * Initializes a new combo box that handles
   * the preference specified.
   *
   * @param nPreference a preference that contains a {@link Serializable}
   *               value type
   */
  public NPreferenceComboBox(NPreference nPreference) {
    super(nPreference.getValues());
    this.nPreference = nPreference;
    NPreferenceUtil.identify(this, this.nPreference);
    // Fixes the width at 100 pixels but keeps the height from the look and feel. Minimum and
    // preferred sizes are set alike so layouts do not shrink the box.
    Dimension d = new Dimension(100, super.getPreferredSize().height);
    super.setMinimumSize(d);
    super.setPreferredSize(d);
    this.setEditable(false);
    this.setEnabled(nPreference.isEditable());
    this.addItemListener(e -> checkRevertState());

  }

  /**
   * Checks whether the linked revert button should
   * be enabled or not.
   * <p>
   * If the current item is different from the default
   * value, the button should be enabled.
   */
  private void checkRevertState() {
    if(revertButton == null) {
      // Looked up on first use because no parent exists during construction; a null result is
      // retried on the next selection change.
      revertButton = NPreferenceUtil.searchRevertButton(this.getParent(), nPreference);
    }
    if(revertButton != null) {
      boolean defaultValueInUse = Objects.equals(this.getSelectedItem(), nPreference.getDefaultValue());
      // Stays disabled for a non-editable preference even when the selection differs from the
      // default, matching the disabled combo box.
      revertButton.setEnabled((defaultValueInUse || !nPreference.isEditable()) ? false : true);
    }
  }

}
