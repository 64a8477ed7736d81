package com.solsadex.junon.swing.operation;

/**
 * Position (ligne, colonne) d'une cellule dans la grille des opérations.
 * Sert de clé de HashMap : égalité sur la valeur.
 */
public class PositionInGrid {

	private int row;
	private int col;

	public PositionInGrid(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	/**
	 * Equality is on row and column only, matching hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final PositionInGrid other = (PositionInGrid) obj;
		return row == other.row && col == other.col;
	}

	@Override
	public int hashCode() {
		// For example, (2, 5) gives 67; (1, 0) and (0, 31) both give 31, and equals still tells
		// them apart.
		return 31 * row + col;
	}

	@Override
	public String toString() {
		return "PositionInGrid{row=" + row + ", col=" + col + '}';
	}
}
