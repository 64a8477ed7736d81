package com.solsadex.junon.swing.layer;

import com.solsadex.junon.swing.BufferedImageDisplayPanel;

import java.awt.Dimension;

/**
 * Le {@code LayerImageDisplayPanel} est un panneau d'affichage d'image
 * pour les calques graphiques.
 * 
 *
 */
public class LayerImageDisplayPanel extends BufferedImageDisplayPanel {
	
	public LayerImageDisplayPanel() {
		super();
		// Layouts ask for 400 x 400 unless a caller sets another size.
		this.setPreferredSize(new Dimension(400, 400));
	}

}
