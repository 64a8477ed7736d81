package com.solsadex.swatchbook.api;

/**
 * This class represent a material dimension type (length, width, thickness)
 */
public enum DimensionType {
    /**
     * Constants are lower case, so name() yields "length", "width" or "thickness".
     */
    length,
    width,
    thickness
}
