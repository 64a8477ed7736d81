package com.solsadex.junon.swing.verif;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NSeverityType;

/**
 * Une ligne qui affiche un diagnostic sur des calques
 * 
 * 
 */
class LayerDiagResultLine extends VerifResultLine {

	/**
	 * les calques concernés
	 */
	private NLayer layers[];

	/**
	 * Constructeur
	 * 
	 * @param gravity
	 * @param designation
	 * @param layers
	 */
	public LayerDiagResultLine(final NSeverityType gravity, final String designation,
			final NLayer[] layers) {
		super(gravity, designation);
		// The array is kept as given, not copied, so changes the caller makes to it later show up
		// in the table's count column.
		this.layers = layers;
	}

	/**
	 * donne les calques concernés
	 * 
	 * @return les calques
	 */
	public NLayer[] getLayers() {
		return layers;
	}

	/**
	 * change les calques concernés
	 * 
	 * @param layers la liste des calques
	 */
	public void setLayers(final NLayer[] layers) {
		this.layers = layers;
	}

	@Override
	public VerifLineType getType() {
		// The panel casts a line to LayerDiagResultLine when it sees this type, so this value must
		// stay tied to this class.
		return VerifLineType.Layer;
	}

}
