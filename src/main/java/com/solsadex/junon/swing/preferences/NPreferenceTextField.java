/*
 * Sets up a text field for a preference with a fixed width, a tooltip built from its description
 * or name plus any bounds, and two document listeners that react to every edit of the text.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.basic.misc.StringUtil;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Implementation of a text field with built-in support for handling preferences.
 */
public class NPreferenceTextField extends JTextField {

  /**
   * Initializes a new text field that handles
   * the preference specified.
   *
   * @param nPreference a preference that has {@link String} value type
   */
  public NPreferenceTextField(NPreference nPreference) {
    super();
    this.initNPreference(nPreference);
  }
  
  private void initNPreference(NPreference nPreference) {
    NPreferenceUtil.identify(this, nPreference);
    // A null or empty description falls back to the display name.
    String descrOrDisplayName = StringUtil.isNullOrEmpty(nPreference.getDescription()) ? nPreference.getDisplayName() : nPreference.getDescription();
    Comparable<?>[] bounds = nPreference.getBounds();
    String tooltipText;
    if(bounds == null) {
      tooltipText = descrOrDisplayName;
    } else {
      // Bounds are read as the minimum at index 0 and the maximum at index 1; e.g. description
      // "Timeout" with bounds 1 and 60 gives Timeout, then the minimum label with 1, then the
      // maximum label with 60, each on its own HTML line.
      tooltipText = "<html>" + (
        StringUtil.isNullOrEmpty(descrOrDisplayName) ? "" : StringUtil.toHTMLString(descrOrDisplayName) + "<br>"
      ) + BasicPluginManagement.getInstance().getString("dial_minimum") + ": " + bounds[0] + "<br>" + BasicPluginManagement.getInstance().getString("dial_maximum") + ": " + bounds[1];
    }
    this.setToolTipText(tooltipText);
    this.setEditable(nPreference.isEditable());
    // The height is read before the preferred size is overridden, so only the width is pinned at
    // 100, and the minimum matches it.
    Dimension d = new Dimension(100, this.getPreferredSize().height);
    this.setMinimumSize(d);
    this.setPreferredSize(d);

    Document document = this.getDocument();
    document.addDocumentListener(new JTextComponentNPreferenceRevertStateChange(nPreference, this));
    document.addDocumentListener(new JTextComponentNPreferenceCheck(nPreference,this));
  }

  
}
