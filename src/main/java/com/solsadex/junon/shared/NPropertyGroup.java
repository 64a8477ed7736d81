package com.solsadex.junon.shared;

/**
 * Enumeration containing all the different groups that a NProperty can possess.
 *
 */
public enum NPropertyGroup {
    /** General group. */
    GENERAL,

    /** Specific group. */
    SPECIFIQUE,

    /** Extremities group. */
    EXTREMITES,

    /** Geometry group. */
    GEOMETRIE,

    /** Coordinates group. */
    COORDONNEES,

    /** RCS2D group. */
    RCS2D,

    /** RCS3D group. */
    RCS3D,

    /** RCS3D Transfo group. */
    RCS3D_TRANSFO,

    /** Grading group. */
    GRADING,

    /** Sewing group. */
    SEWING
}
