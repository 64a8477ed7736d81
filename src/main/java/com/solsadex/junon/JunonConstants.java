/*
 * Holds the integer status codes, from -1 for disabled to 5 for error, and the allowed cell size
 * bounds; the private constructor blocks instantiation.
 */
package com.solsadex.junon;

public class JunonConstants {

    private JunonConstants() {
    }

    /**
     * inactif
     */
    public static final int STATUS_DISABLED = -1;

    /**
     * WM_OK_CANCEL
     */
    public static final int STATUS_CANCELED = 0;
    /**
     * WM_OK_VALIDATED
     */
    public static final int STATUS_VALIDATED = 1;

    /**
     * WM_OK_CHANGED
     */
    public static final int STATUS_CHANGED = 2;

    /**
     * WM_OK_NO_CHANGE
     */
    public static final int STATUS_NO_CHANGE = 3;

    /**
     * WM_OK_READY_TO_VALIDATE
     */
    public static final int STATUS_READY_TO_VALIDATE = 4;

    /**
     * WM_OK_IN_ERROR
     */
    public static final int STATUS_IN_ERROR = 5;
    /**
     * Cell size bounds: width from 50 to 1920 and height from 50 to 1080.
     */
    public static final double MIN_CELL_WIDTH = 50;
    public static final double MIN_CELL_HEIGHT = 50;
    public static final double MAX_CELL_WIDTH = 1920;
    public static final double MAX_CELL_HEIGHT = 1080;

}
