package com.solsadex.junon.shared;

/**
 * Enumeration referencing the different severity types.
 *
 */
public enum NSeverityType {
    /**
     * OK
     */
    OK,
    /**
     * INFO
     */
    INFO,
    /**
     * WARNING
     */
    WARNING,
    /**
     * ERROR
     */
    ERROR;

}
