/*
 * Lets a combo item ask to be left out when SteppedComboBox measures its popup width.
 */
package com.solsadex.util.swing;

public interface SteppedComboboxIgnorableIF {
    boolean ignoreForPopupWidth();
}
