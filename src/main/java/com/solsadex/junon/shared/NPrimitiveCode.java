package com.solsadex.junon.shared;

/**
 * Enumeration concerning the different geometric shapes.
 * 
 *
 */
public enum NPrimitiveCode {
	/** Nothing, a trash element. */
	NIL,
	/** Simple point. */
	POINT,
	/** Alignment of several points. */
	POINTS_SET,
	/** Straight line, with no aperture delimiter. */
	LINE,
	/**
	 * Declaration order fixes each constant's ordinal(). Inserting or reordering constants changes
	 * the ordinals of all later ones.
	 */
	FRAME,
	/** Straight line with one or two definite points aperture delimiters. */
	SEGMENT,
	/** Connected series of lines segments. */
	POLYLINE,
	ELLIPSE,
	/** Arc of circle. */
	ARC,
	/** Unspecified extended curve; e.g. B-Spline curve. */
	CURVE,
	COMPOSITE_CURVE,
	/** Trimmed surface. */
	TRIMMED_PATCH,
	/**
	 * Surface represented in the form of several patches. Contrary to trimmed
	 * surface, these patches have not the same nature.
	 */
	SURFACE,
	/** Sets of surfaces connected along their border. */
	TRIMMED_SURFACE,
	/** List of symbols indices. */
	CHARACTERS,
	/** Simple or multiple portion of text with density and style. */
	TEXT,
	/** Set of primitives that represents a filling. */
	FILLING,
	DIMENSION,
	/** Bounding box. */
	BOUND,
	/** Elementary construct. */
	BLOCK;
}
