package com.solsadex.junon.swing.verif;

import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NSeverityType;

/**
 * Une ligne de résultat de diagnostic (primitives)
 * 
 * 
 */
public class PrimVerifResultLine extends VerifResultLine {

	/**
	 * les primitives associées à cette ligne de diagnostic
	 */
	private NPrimitive primitives[];

	/**
	 * @param gravity
	 * @param designation
	 * @param prims
	 */
	public PrimVerifResultLine(final NSeverityType gravity, final String designation,
			final NPrimitive[] prims) {
		super(gravity, designation);
		// The array is kept as given. The table reads its length for the count column, so it is
		// expected to be non-null.
		primitives = prims;
	}

	/**
	 * donne les primitives concernées par ce diagnostic
	 * 
	 * @return les primitives concernées par ce diagnostic
	 */
	public NPrimitive[] getPrimitives() {
		return primitives;
	}

	/**
	 * change les primitives concernées par le diagnostic
	 * 
	 * @param primitives les primitives concernées par le diagnostic
	 */
	public void setPrimitives(final NPrimitive[] primitives) {
		this.primitives = primitives;
	}

	@Override
	public VerifLineType getType() {
		// The panel casts any line whose type is not Layer to PrimVerifResultLine, so this value
		// must stay tied to this class.
		return VerifLineType.Primitive;
	}
}
