/*
 * Dialog holding one Layer2dWithCatPanel for the given NClass and main frame in the centre of its
 * content pane, sized to that panel and disposed when closed.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;

import javax.swing.JPanel;

public class Layer2dWithCatDialog extends AbstractJunonDialog {

	private JPanel jPanelLayer2dWithCat;
	private final NClass nclass;
	private final Layer2dMainFrameIF mainFrame;



	public Layer2dWithCatDialog(final AbstractJunonPanel parent, final NClass  nclass, final Layer2dMainFrameIF mainFrame) {
		super(parent);
		this.nclass= nclass;
		this.mainFrame=mainFrame;
		// Must stay after the two field assignments, because the panel is built from nclass and
		// mainFrame.
		this.initComponents();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		jPanelLayer2dWithCat= new Layer2dWithCatPanel(this.nclass, mainFrame);
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		this.getContentPane().add(jPanelLayer2dWithCat, java.awt.BorderLayout.CENTER);
		pack();
	}

}
