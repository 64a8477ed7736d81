/*
 * Lets an updater read an editor's typed value and mark the editor as valid or in error.
 */
package com.solsadex.junon.swing.properties;

public interface PropertyValueChangedAbbleIF {
    public void setOnError(boolean isOnError);

    public Object getPropertyValue();
}
