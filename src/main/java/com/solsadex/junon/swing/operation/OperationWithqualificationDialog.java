/*
 * Lets the user choose an operation nature and, when the nature panel's checkbox is ticked, one
 * qualification for that nature, then confirm or cancel. The constructor builds the components and
 * then wires listeners. Checkbox changes and nature-selection changes both run
 * natureChangeChanged, which reloads the qualification list and decides whether OK may be pressed.
 * Callers pass the project and layer through prepare, show the dialog, and after it hides read
 * hasValidate and the selection getters.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NR2QualificationType;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OperationWithqualificationDialog extends AbstractJunonDialog
{

	/** Indique si la boîte de dialogue a été validée */
   private boolean hasValidate;
	
   public OperationWithqualificationDialog(AbstractJunonPanel parent)
   {
		super(parent, true);
		// Components must exist before init, since init registers listeners on the two panels
		// created there.
		initComponents();
		
		setTitle(getString("Dic_Rx_Q10n_Nature"));
		init();
	}
   
	
	public void prepare(NProject nProject, NLayer selectedLayer)
	{
		if(getOperationNaturePanel() != null)
		{
			// Only the nature panel needs the project and layer; the qualification list is loaded
			// later from the selected nature.
			getOperationNaturePanel().prepare(nProject, selectedLayer);
		}
	}
	

	/**
	 * The fields are typed JPanel, but initComponents assigns the concrete panel classes, so these
	 * casts hold.
	 */
	private OperationNaturePanel getOperationNaturePanel(){
		return (OperationNaturePanel)jPanelOperationNature;
	}

	private QualificationPanel getQualificationPanel(){
		return (QualificationPanel)jPanelQualification;
	}
	
	private void natureChangeChanged(){
		
		// With the checkbox ticked the qualification list is emptied and, when a nature is
		// selected, reloaded for it; setFilter then preselects the first qualification returned.
		if (getOperationNaturePanel().isQualificationCheckboxSelected())
		{
			//si sélectionné, on rafraîchit les résultats
			getQualificationPanel().clear();
			if(getOperationNaturePanel().getSelectedValue() != null)
			{
				getQualificationPanel().setFilter(getOperationNaturePanel().getSelectedValue());
			}
		}
		else
		{
			//si non sélectionné, on désactive le panneau des qualifications
			getQualificationPanel().setEnabled(false);
		}
		
		// With the checkbox ticked, OK needs both a nature and a qualification; without it, a
		// nature alone suffices. Example: a nature is chosen and the box ticked, but the nature
		// has no qualifications, so OK stays disabled.
		if(getOperationNaturePanel().isQualificationCheckboxSelected())
		{
			setOkEnabled(getOperationNaturePanel().getSelectedValue() != null && getQualificationPanel().getSelectedQualification() != null);
		}
		else
		{
			setOkEnabled(getOperationNaturePanel().getSelectedValue() != null);
		}
	}
	
	private void init(){
		
		getOperationNaturePanel().addCheckBoxActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e){
				boolean withQualif = getOperationNaturePanel().isQualificationCheckboxSelected();
	  
				// Unticking empties the list before natureChangeChanged disables the panel, so no
				// leftover qualification remains selected.
				if (!withQualif)
				{
					getQualificationPanel().clear();
				}
				natureChangeChanged();
			}});
	
		getOperationNaturePanel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e)
			{
				natureChangeChanged();
			}
		});
		
		// A qualification change only recomputes OK from the two selections; it does not consult
		// the checkbox.
		getQualificationPanel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e)
			{
				setOkEnabled(getOperationNaturePanel().getSelectedValue() != null && getQualificationPanel().getSelectedQualification() != null);
			}
		});
	}

	private void setOkEnabled(boolean isEnabled)
	{
		if(jButtonOk != null)
		{
			jButtonOk.setEnabled(isEnabled);
		}
	}
	
	/**
	 * indique le status apres sortie de la boite de dialog
	 * @return
	 */
	 public boolean hasValidate(){
		 // True after OK and false after Cancel; closing through the window frame leaves the last
		 // value, which starts as false.
		 return hasValidate;
	 }

	 /**
	  * retourne la valeur de la nature sélectionnée
	  * @return
	  */
	 public OperationNature getSelectedValue(){
		 return getOperationNaturePanel().getSelectedValue();
	 }

	/**
	 * retourne la qualification sélectionnée sur la liste des raffinements
	 */
	 public NR2QualificationType getSelectedQualification()
	 {
		return getQualificationPanel().getSelectedQualification();
	 }
	
	 /**
	  * retourne l'id de la nature sélectionnée
	  * @return
	  */
	 public int getSelectedValueId(){
		 // Needs a selected nature, otherwise getId is called on null and throws
		 // NullPointerException. Every path that enables OK requires a nature, so checking
		 // hasValidate first avoids this.
		 return getSelectedValue().getId();
	 }
		
	   
	 private void initComponents() {//GEN-BEGIN:initComponents
		jPanelTop = new JPanel();
		jPanelOperationNature = new OperationNaturePanel(true);
		jPanelQualification = new QualificationPanel();
		jPanelBt = new javax.swing.JPanel();
		jButtonOk = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		jPanelTop.setLayout(new BorderLayout());
		
		jPanelTop.add(jPanelOperationNature, BorderLayout.WEST);
		jPanelTop.add(jPanelQualification, BorderLayout.CENTER);
		
		getContentPane().add(jPanelTop, java.awt.BorderLayout.CENTER);

		
		
		jButtonOk.setText(strings.getString("dial_ok"));
		// Starts disabled; setOkEnabled turns it on once the required selections exist.
		jButtonOk.setEnabled(false);
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});

		jPanelBt.add(jButtonOk);

		jButtonCancel.setText(strings.getString("dial_cancel"));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});

		jPanelBt.add(jButtonCancel);

		getContentPane().add(jPanelBt, java.awt.BorderLayout.SOUTH);

		pack();
	}//GEN-END:initComponents

	private void jButtonOkActionPerformed(ActionEvent evt) {
		hasValidate = true;
		// Both buttons hide the dialog rather than dispose it, so its panels and selections stay
		// readable after it closes.
		setVisible(false);
				
	}//GEN-LAST:event_jButtonOkActionPerformed

	private void jButtonCancelActionPerformed(ActionEvent evt) {
		hasValidate = false;
		setVisible(false);
	}//GEN-LAST:event_jButtonCancelActionPerformed

	private javax.swing.JPanel jPanelOperationNature;
	private javax.swing.JPanel jPanelQualification;
	private JPanel jPanelTop; 
	private javax.swing.JPanel jPanelBt;
	private javax.swing.JButton jButtonOk;
	private javax.swing.JButton jButtonCancel;
}
