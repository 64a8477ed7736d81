package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.impl.JunonPrefImpl;
import com.solsadex.junon.shared.NPreference;

/**
 * Specialization of {@link NPreferenceTextField} for preference attributes representing file paths that ensures
 * that : 
 *	 it is not editable
 *	 its full path can be set and obtained, while a simplified path is displayed
 * 
 */

public class NPreferenceTextFieldForFile extends NPreferenceTextField {
	
  /**
   * Full path as chosen; the field's text shows only the simplified form of it.
   */
  private String unsimplifiedPath;
		
  public NPreferenceTextFieldForFile(NPreference nPreference) {
    super(nPreference);
    super.setEditable(false);
    super.setFocusable(false);
  }

  public String getUnsimplifiedPath() {
    return (this.unsimplifiedPath);
  }
  public void setUnsimplifiedPath(String unsimplifiedPath) {
    this.unsimplifiedPath = unsimplifiedPath;
    // A null path clears the text. Otherwise the text is the simplified form, while
    // getUnsimplifiedPath returns the exact string passed here.
    setText(unsimplifiedPath==null?null:JunonPrefImpl.getInstance().simplifyPath(unsimplifiedPath));
  }

}
