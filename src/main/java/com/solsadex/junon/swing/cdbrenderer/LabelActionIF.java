package com.solsadex.junon.swing.cdbrenderer;

/**
 * Callback that receives a viewport number, not a viewport object.
 */
public interface LabelActionIF {
    /**
     * Open the label whose corresponding number is given in argument
     * @param viewportId Le numero du viewport
     */
    void openLabel(int viewportId);

}
