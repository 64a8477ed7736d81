/*
 * Shows the qualifications available for one operation nature in a single-selection list, with a
 * text field that narrows the list as the user types. setFilter fetches the qualifications for the
 * nature, keeps the full result in qualificationsInitiales and fills the list model, preselecting
 * the first. Each key release then rebuilds the model from that kept copy, so filtering never
 * loses entries.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.impl.JunonR2LayImpl;
import com.solsadex.junon.shared.NR2QualificationType;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionListener;

public class QualificationPanel extends JPanel
{
	/**
	 * Full, unfiltered result of the last non-empty fetch; the list model holds only the entries
	 * that match the search text.
	 */
	private final List<NR2QualificationType> qualificationsInitiales = new ArrayList<NR2QualificationType>();

	/**
	 * Created on the first non-empty fetch and null until then, which the other methods check.
	 */
	private DefaultListModel<NR2QualificationType> qualificationsListModel;

	private OperationNature filter;

	public QualificationPanel(){
		initComponents();
		init();
	}

	/**
	 * Repositionne sur la qualification
	 * @param filter
	 */
	public void setFilter(OperationNature filter)
	{
		this.filter= filter;
		setValue();
	}



	public void clear(){
		if(qualificationsListModel != null){
			qualificationsListModel.clear();
		}
		qualificationsInitiales.clear();
	}
	public void addListSelectionListener(ListSelectionListener listSelectionListener)
	{
		jListQualifs.addListSelectionListener(listSelectionListener);
	}
	
	

	private void init(){
		jTextFieldFilter.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e) {
				updateListe(jTextFieldFilter.getText());
			}
		});

	}

	private void setValue(){
		// filter must be non-null here, since its id selects the qualifications to fetch.
		NR2QualificationType[]	qualifs = JunonR2LayImpl.getInstance().getQualifications(filter.getId());


		// A null or empty result changes nothing, so the list and the kept copy keep their
		// previous contents.
		if(qualifs != null && qualifs.length > 0
				)
		{
			// creation ou nettoyage de la liste
			if(qualificationsListModel == null){
				qualificationsListModel = new DefaultListModel<NR2QualificationType>();
				jListQualifs.setModel(qualificationsListModel);
			}
			else{
				qualificationsListModel.clear();		
			}

			// The search text is not reapplied here, so the full list shows until the next key
			// release.
			qualificationsInitiales.clear();

			for(NR2QualificationType qualif : qualifs){
				qualificationsListModel.addElement(qualif );
				qualificationsInitiales.add(qualif );
			}

			// Index 0 exists because this branch requires at least one qualification;
			// setSelectedValue also scrolls to it.
			NR2QualificationType selectedQualif = qualificationsInitiales.get(0);
			// Sélection par défaut
			jListQualifs.setSelectedValue(selectedQualif, true);
		}
	}

	/**
	 * Réécrit la liste en fonction du texte en paramètre
	 * @param txt
	 */
	private void updateListe(String txt ){
		// aucune liste tant qu'aucun filtre n'a été positionné
		if(qualificationsListModel == null){
			return;
		}
		qualificationsListModel.removeAllElements();
		for(NR2QualificationType qualif : qualificationsInitiales){

			// Case-insensitive substring match on toString, and empty text keeps every entry.
			// Example: the text "AB" keeps an entry shown as "Cable", since "cable" contains "ab".
			if(txt.length() != 0 && ! qualif.toString().toLowerCase().contains( txt.toLowerCase()))
			{
				continue;
			}
			qualificationsListModel.addElement(qualif );
		}
	}
	/**
	 * Retourne la sélection
	 * @return
	 */
	public NR2QualificationType getSelectedQualification()
	{
		// The list uses single selection, so this is the one selected entry, or null when none is
		// selected.
		return jListQualifs.getSelectedValue();
	}


	private void initComponents() {//GEN-BEGIN:initComponents
		jPanelNorth = new JPanel();
		jLabelResearch = new JLabel();
		jTextFieldFilter = new JTextField();
		jScrollPane1 = new javax.swing.JScrollPane();
		jListQualifs = new JList<NR2QualificationType>();

		setLayout(new java.awt.BorderLayout());

		jPanelNorth.setPreferredSize(new java.awt.Dimension(165, 33));
		jLabelResearch.setIcon(IconManagement.getIcon(IconKey.FILTER));

		jPanelNorth.add(jLabelResearch);

		jTextFieldFilter.setPreferredSize(new java.awt.Dimension(150, 20));
		jPanelNorth.add(jTextFieldFilter);

		add(jPanelNorth, java.awt.BorderLayout.NORTH);

		jListQualifs.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setViewportView(jListQualifs);

		add(jScrollPane1, java.awt.BorderLayout.CENTER);
	}//GEN-END:initComponents

	private javax.swing.JLabel jLabelResearch;
	private javax.swing.JList<NR2QualificationType> jListQualifs;
	private javax.swing.JPanel jPanelNorth;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextField jTextFieldFilter;
}
