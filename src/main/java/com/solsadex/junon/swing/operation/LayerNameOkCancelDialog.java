/*
 * Modal dialog for editing a layer's name. The label shows the layer id, and the field starts with
 * the current name fully selected. Each edit of the text re-enables or disables OK depending on
 * whether the trimmed text is empty. Once the modal setVisible(true) returns, the caller reads
 * getReturnStatus and then getNewName.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Boîte de dialogue modale de saisie du nouveau nom d'une couche.
 */
public class LayerNameOkCancelDialog extends AbstractJunonDialog {

	private static final long serialVersionUID = 1L;

	/** Valeur de retour quand la boîte est annulée. */
	public static final int RET_CANCEL = 0;
	/** Valeur de retour quand la boîte est validée. */
	public static final int RET_OK = 1;

	/**
	 * Stays RET_CANCEL when the window is closed from its title bar, because DISPOSE_ON_CLOSE does
	 * not go through doClose.
	 */
	private int returnStatus = RET_CANCEL;

	public LayerNameOkCancelDialog(AbstractJunonPanel parent, NProject nProject, NLayer nLayer) {
		super(parent, true);
		initComponents();
		setTitle(getString("dic_rename"));
		// For example, a layer with id 12 shows "12 :".
		jLabelLayer.setText(nLayer.getId() + " :");
		jTextFieldName.setText(nLayer.getName(nProject));
		// Selecting the whole name means the first keystroke replaces it.
		jTextFieldName.selectAll();
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * @return {@link #RET_OK} si la saisie a été validée, {@link #RET_CANCEL} sinon
	 */
	public int getReturnStatus() {
		return returnStatus;
	}

	public String getNewName() {
		// Trimmed, so "  Pocket " gives "Pocket". The field can still be read after the dialog is
		// disposed.
		return jTextFieldName.getText().trim();
	}

	private void initComponents() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		jLabelLayer = new JLabel();
		jTextFieldName = new JTextField(25);
		jButtonOk = new JButton(strings.getString("dial_ok"));
		JButton jButtonCancel = new JButton(strings.getString("dial_cancel"));

		JPanel jPanelName = new JPanel(new BorderLayout(5, 5));
		jPanelName.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
		jPanelName.add(jLabelLayer, BorderLayout.WEST);
		jPanelName.add(jTextFieldName, BorderLayout.CENTER);
		getContentPane().add(jPanelName, BorderLayout.CENTER);

		JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		jPanelButtons.add(jButtonOk);
		jPanelButtons.add(jButtonCancel);
		getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(jButtonOk);

		jButtonOk.addActionListener(e -> doClose(RET_OK));
		jButtonCancel.addActionListener(e -> doClose(RET_CANCEL));
		jTextFieldName.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateOk();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateOk();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateOk();
			}
		});
	}

	private void updateOk() {
		// A name made only of spaces trims to empty and disables OK, and Enter then does nothing.
		jButtonOk.setEnabled(!getNewName().isEmpty());
	}

	private void doClose(int retStatus) {
		// Set before hiding, because hiding lets the caller's modal setVisible(true) return, and
		// the caller reads this value right away.
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	private JLabel jLabelLayer;
	private JTextField jTextFieldName;
	private JButton jButtonOk;
}
