/*
 * Switches the shaded display mode on or off.
 */
package com.solsadex.junon.swing.cdbrenderer;

public interface DisplayOptionIF {

    public void setShadedMode(boolean shadedMode);

}
