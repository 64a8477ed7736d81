/*
 * Callback that editors invoke each time the user changes a property's edited value.
 */
package com.solsadex.junon.swing.properties;

public interface PropertyUpdaterIF {
    public void valueChanged();
}
