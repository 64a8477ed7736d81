/*
 * Creates a fixed 50x47 slider for a preference, enabled only when the preference is editable,
 * whose tooltip shows its current value.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;

import java.awt.Dimension;

import javax.swing.JSlider;

public class NPreferenceSlider extends JSlider {

  public NPreferenceSlider(NPreference nPreference) {
    super();
    NPreferenceUtil.identify(this, nPreference);
    Dimension d = new Dimension(50, 47);
    super.setPreferredSize(d);
    super.setMinimumSize(d);
    super.setMaximumSize(d);
    super.setEnabled(nPreference.isEditable());
    // The tooltip is refreshed on each change, so it stays unset until the first one.
    super.addChangeListener((evt) -> {
      this.setToolTipText(""+getValue());
    });
  }
}
