package com.solsadex.junon.swing.operation;

import java.util.Objects;

/**
 * Identité d'une sous-table (intervalles de lignes et de colonnes) de la grille,
 * utilisée pour retrouver la position de défilement après un rafraîchissement.
 */
public class ModelIdentity {

	/**
	 * The bounds are final, so an identity cannot change after it is stored as a key.
	 */
	private final int firstRow;
	private final int lastRow;
	private final int colFrom;
	private final int colTo;

	public ModelIdentity(int firstRow, int lastRow, int colFrom, int colTo) {
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.colFrom = colFrom;
		this.colTo = colTo;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final ModelIdentity other = (ModelIdentity) obj;
		// Two identities are equal only when all four bounds match, and hashCode uses the same
		// four fields, so they can serve as hash keys.
		return firstRow == other.firstRow && lastRow == other.lastRow && colFrom == other.colFrom && colTo == other.colTo;
	}

	@Override
	public int hashCode() {
		return Objects.hash(firstRow, lastRow, colFrom, colTo);
	}

	@Override
	public String toString() {
		return "ModelIdentity{rows=" + firstRow + ".." + lastRow + ", cols=" + colFrom + ".." + colTo + '}';
	}
}
