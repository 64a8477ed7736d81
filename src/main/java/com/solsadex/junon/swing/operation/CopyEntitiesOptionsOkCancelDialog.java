package com.solsadex.junon.swing.operation;

import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

/**
 * Boîte de dialogue modale : comment les entités de la couche d'origine sont recopiées dans la nouvelle couche.
 */
public class CopyEntitiesOptionsOkCancelDialog extends AbstractJunonDialog {

	private static final long serialVersionUID = 1L;

	/** Valeur de retour quand la boîte est annulée. */
	public static final int RET_CANCEL = 0;
	/** Valeur de retour quand la boîte est validée. */
	public static final int RET_OK = 1;

	/**
	 * Choix de recopie, avec le code attendu par le noyau Ada (paramètre <code>_iXClick</code> des créations de couches).
	 */
	public enum ChoixCopy {
		/** Aucune entité recopiée : la nouvelle couche part vide. */
		SANS_COPIE(0, "dic_r2_copy_entities_none"),
		/** Toutes les entités de la couche d'origine sont recopiées. */
		COPIE_TOUT(1, "dic_r2_copy_entities_all"),
		/** Seules les entités sélectionnées de la couche d'origine sont recopiées. */
		COPIE_SELECTION(2, "dic_r2_copy_entities_selection");

		/**
		 * The codes 0, 1 and 2 go to the kernel as they are. Reordering the constants changes the
		 * radio order, not the codes.
		 */
		private final int adaValue;
		private final String dicKey;

		ChoixCopy(int adaValue, String dicKey) {
			this.adaValue = adaValue;
			this.dicKey = dicKey;
		}

		public int getAdaValue() {
			return adaValue;
		}
	}

	private int returnStatus = RET_CANCEL;
	private final Map<ChoixCopy, JRadioButton> radioButtons = new EnumMap<>(ChoixCopy.class);

	public CopyEntitiesOptionsOkCancelDialog(AbstractJunonPanel parent) {
		super(parent, true);
		initComponents();
		setTitle(getString("dic_r2_copy_entities_options"));
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * @return {@link #RET_OK} si le choix a été validé, {@link #RET_CANCEL} sinon
	 */
	public int getReturnStatus() {
		return returnStatus;
	}

	public ChoixCopy getChoice() {
		// The button group allows at most one selected radio; with none selected, SANS_COPIE is
		// returned.
		for (Map.Entry<ChoixCopy, JRadioButton> entry : radioButtons.entrySet()) {
			if (entry.getValue().isSelected()) {
				return entry.getKey();
			}
		}
		return ChoixCopy.SANS_COPIE;
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// la boîte est réutilisée : on repart d'un état annulé
			returnStatus = RET_CANCEL;
		}
		// The reset happens before showing, because a modal dialog blocks in setVisible until it
		// is closed.
		super.setVisible(b);
	}

	private void initComponents() {
		// Hiding instead of disposing lets the same instance be shown again. Closing through the
		// frame leaves RET_CANCEL.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		JPanel jPanelChoices = new JPanel(new GridLayout(0, 1));
		jPanelChoices.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
		ButtonGroup group = new ButtonGroup();
		// The radios appear in the enum declaration order.
		for (ChoixCopy choix : ChoixCopy.values()) {
			JRadioButton radio = new JRadioButton(strings.getString(choix.dicKey));
			radio.setName(choix.name());
			group.add(radio);
			jPanelChoices.add(radio);
			radioButtons.put(choix, radio);
		}
		// This is the default only at creation. On reuse, the last choice stays selected because
		// nothing resets it.
		radioButtons.get(ChoixCopy.SANS_COPIE).setSelected(true);
		getContentPane().add(jPanelChoices, BorderLayout.CENTER);

		JButton jButtonOk = new JButton(strings.getString("dial_ok"));
		JButton jButtonCancel = new JButton(strings.getString("dial_cancel"));
		JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		jPanelButtons.add(jButtonOk);
		jPanelButtons.add(jButtonCancel);
		getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(jButtonOk);

		jButtonOk.addActionListener(e -> doClose(RET_OK));
		jButtonCancel.addActionListener(e -> doClose(RET_CANCEL));
	}

	private void doClose(int retStatus) {
		returnStatus = retStatus;
		// There is no dispose, so the dialog can be shown again.
		setVisible(false);
	}
}
