package com.solsadex.junon.swing.verif;

import com.solsadex.junon.shared.NSeverityType;

/**
 * Une ligne de resultat de verification
 * 
 * 
 */
public abstract class VerifResultLine {

	// the type of test result line
	public enum VerifLineType {
		/**
		 * The panel uses this value to choose which subclass to cast a line to, and to fill the
		 * last table column.
		 */
		Layer, Primitive;
	}

	/**
	 * le niveau de gravité de la ligne
	 */
	private NSeverityType severity;

	/**
	 * le texte dessus la ligne
	 */
	private String designation;

	/**
	 * Construit la ligne
	 * 
	 * @param severity le niveau de gravité
	 * @param designation te texte dessus la ligne
	 */
	public VerifResultLine(final NSeverityType severity,
			final String designation) {
		this.severity = severity;
		this.designation = designation;
	}

	/**
	 * Donne le niveau de gravité de la ligne
	 * 
	 * @return le niveau de gravité de la ligne
	 */
	public NSeverityType getSeverity() {
		return severity;
	}

	/**
	 * Change le niveau de gravité de la ligne
	 * 
	 * @param gravity le nouveau niveau de gravité de la ligne
	 */
	public void setSeverity(final NSeverityType gravity) {
		severity = gravity;
	}

	/**
	 * Donne le texte sur la ligne
	 * 
	 * @return le texte sur la ligne
	 */
	public String getDesignation() {
		return designation;
	}

	/**
	 * Change le texte sur la ligne
	 * 
	 * @param designation chaine de caractères
	 */
	public void setDesignation(final String designation) {
		this.designation = designation;
	}

	/**
	 * Each subclass must return the constant that matches its own class, because the panel casts
	 * on this value without an instanceof check.
	 */
	public abstract VerifLineType getType();

}
