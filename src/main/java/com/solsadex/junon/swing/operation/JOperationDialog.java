/*
 * Dialog for managing operations that hosts a single JOperationPanel for the given class and 2D
 * main frame, closes by disposing itself, and sets its window icon from the class.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.JunonUtil;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.layer2d.Layer2dMainFrameIF;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class JOperationDialog extends AbstractJunonDialog {
	private static final long serialVersionUID = 1L;
	private final NClass nClass;
	private final Layer2dMainFrameIF mainFrame;
	private JPanel jPanelOperation;

	public JOperationDialog(AbstractJunonPanel parent, NClass nClass, Layer2dMainFrameIF mainFrame) {
		super(parent);
		this.nClass = nClass;
		this.mainFrame = mainFrame;
		initComponents();
		// The localized title comes from the panel's strings and replaces the "Operations" title
		// set in initComponents, so the panel must be created first.
		this.setTitle(((AbstractJunonPanel)this.jPanelOperation).getString("dic_shoe_operations_management"));
		JunonUtil.setClassIcon(this, nClass);
		pack();
	}

	private void initComponents() {
		this.jPanelOperation = new JOperationPanel(nClass, mainFrame, false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Operations");
		getContentPane().add(this.jPanelOperation, BorderLayout.CENTER);
		pack();
	}

}
