/*
 * Modal Yes/No confirmation dialog that shows a set of primitives before a deletion. A Summary tab
 * lists each distinct layer they sit on, and a Detail tab tables every primitive with its feature
 * description and its layer. The constructor builds the widgets with placeholder models, and
 * prepare must be called before each display to install the real list and table models and the
 * renderers that format layers for the given project. Yes sets the validated flag and hides the
 * window, while No or the close box leaves it false; the caller reads it through isValidated once
 * setVisible(true) returns.
 */
package com.solsadex.junon.swing.common;

import com.solsadex.junon.impl.JunonR2PriImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class DeleteDependenciesDialog extends AbstractJunonDialog {

	private AbstractJunonPanel parent;
	/**
	 * Distinct layers of the primitives from the last prepare call, shown in the Summary list.
	 */
	private DefaultListModel<NLayer> listModel;
	/**
	 * Holds one row per primitive passed to the last prepare call, shown in the Detail table.
	 */
	private CustomTableModel tableModel;
	/**
	 * Set only by the Yes button and cleared by each prepare call, so a dialog reused for a new
	 * confirmation never keeps an earlier answer.
	 */
	private boolean isValidated=false;
	
	private JButton jButtonNo;
	private JButton jButtonYes;
	private JLabel jLabelDeleteMsg;
	private JLabel jLabelTextDetail;
	private JLabel jLabelTextQuestion;
	private JLabel jLabelTextSummary;
	private JList jListLayers;
	private JPanel jPanelBoutons;
	private JPanel jPanelDetail;
	private JPanel jPanelMain;
	private JPanel jPanelSummary;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTabbedPane jTabbedPaneDetail;
	private JTable jTableDetail;

	/** Creates new form DeleteDependenciesDialog */
	public DeleteDependenciesDialog(AbstractJunonPanel parent) {
		super(parent);
		// Because the dialog is modal, making it visible blocks the caller until Yes, No or the
		// close box hides it, after which isValidated can be read.
		setModal(true);

		this.parent = parent;
		initComponents();
	}
	
	/**
	 * nProject is final because both anonymous renderers capture it to turn each layer into its
	 * number-and-name label.
	 */
	public void prepare(NClass nClass, final NProject nProject, NPrimitive[] primitives){
		isValidated = false;
		
		// A fresh model per call, so layers from an earlier prepare are not carried over.
		listModel = new DefaultListModel();
		jListLayers.setModel(listModel);
		for (NPrimitive primitive : primitives){
			NLayer nLayer = primitive.getLayer();
			// contains relies on NLayer equality, so duplicates collapse: primitives on layers A,
			// A and B give a two-entry list A, B, while the table still has three rows.
			if (!listModel.contains(nLayer)){
				listModel.addElement(nLayer);
			}
		}

		// Replaces the default toString text with the project-specific layer number and name; the
		// cast holds because this list model only ever receives NLayer values.
		jListLayers.setCellRenderer(new DefaultListCellRenderer(){
			@Override
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected, boolean cellHasFocus) {
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				JLabel lab = (JLabel)c;
				NLayer castedValue = (NLayer)value;
				lab.setText(castedValue.getLayerNumberAndName(nProject));
				return c;
			}
		});

		tableModel = new CustomTableModel(primitives);
		jTableDetail.setModel(tableModel);

		// Applies to every column whose getColumnClass is NLayer, which is column 1 of
		// CustomTableModel.
		jTableDetail.setDefaultRenderer(NLayer.class, new DefaultTableCellRenderer(){
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				JLabel lab = (JLabel)c;
				NLayer castedValue = (NLayer)value;
				lab.setText(castedValue.getLayerNumberAndName(nProject));
				return c;
			}
		});

	}
	
	/**
	 * Read-only two-column table model over the primitives array, in array order: column 0 holds a
	 * feature description and column 1 holds the primitive's layer.
	 */
	private class CustomTableModel extends AbstractTableModel{
		private final NPrimitive[] primitives;
		
		CustomTableModel(NPrimitive[] primitives){
			this.primitives = primitives;
		}
		
		@Override
		public int getRowCount() {
			// A null array makes the model report zero rows instead of throwing.
			return primitives == null ? 0 : primitives.length;
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch(columnIndex){
				case 0 : return getString("dic_type");
				case 1 : return getString("dic_layer");
				// getColumnCount is 2, so JTable never asks for any other index.
				default:throw new Error("unexpected value " + columnIndex);
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch(columnIndex){
				case 0 : return String.class; 
				// Declaring NLayer here is what routes column 1 to the NLayer renderer installed
				// in prepare.
				case 1 : return NLayer.class; 
				default:throw new Error("unexpected value " + columnIndex);
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			NPrimitive primitive = primitives[rowIndex];
			switch(columnIndex){
				case 0 : 
					// Column 0 asks JunonR2PriImpl for the primitive's feature description; if
					// that call throws, the primitive object itself is returned, so the cell shows
					// its toString text instead of failing the paint.
					try {
						return JunonR2PriImpl.getInstance().getFeatureInfos(primitive.getNProject(), primitive);
					}catch(Exception ex){
						return primitive;
					}
                case 1 : return primitive.getLayer();
				default:throw new Error("unexpected value " + columnIndex);
			}
		}
		
	}
	
	/**
	 * True only if the last showing since the latest prepare ended with Yes.
	 */
	public boolean isValidated(){
		return isValidated;
	}

    /**
     * Builds the widget tree once; the list and table models set here are placeholders that
     * prepare swaps out before the dialog is shown.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanelMain = new JPanel();
        jLabelDeleteMsg = new JLabel();
        jTabbedPaneDetail = new JTabbedPane();
        jPanelSummary = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListLayers = new JList();
        jLabelTextSummary = new JLabel();
        jPanelDetail = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTableDetail = new JTable();
        jLabelTextDetail = new JLabel();
        jLabelTextQuestion = new JLabel();
        jPanelBoutons = new JPanel();
        jButtonYes = new JButton();
        jButtonNo = new JButton();

        // Closing the window disposes it without touching isValidated, which therefore counts as
        // No.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(getString("dic_r2_confirm_delete_title"));
        jPanelMain.setLayout(new java.awt.GridBagLayout());

        jLabelDeleteMsg.setText(getString("dic_r2_confirm_delete_Msg"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 12, 2, 12);
        jPanelMain.add(jLabelDeleteMsg, gridBagConstraints);

        jPanelSummary.setLayout(new java.awt.GridBagLayout());

        jListLayers.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(jListLayers);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Weights of 100 give the scroll pane all the extra space when the dialog grows, while the
        // text label keeps its preferred height.
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.weighty = 100.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        jPanelSummary.add(jScrollPane1, gridBagConstraints);

        jLabelTextSummary.setText(getString("dic_r2_confirm_delete_Text_summary"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 12, 2, 12);
        jPanelSummary.add(jLabelTextSummary, gridBagConstraints);

        jTabbedPaneDetail.addTab(getString("dic_xm_summary"), jPanelSummary);

        jPanelDetail.setLayout(new java.awt.GridBagLayout());

        jTableDetail.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(jTableDetail);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // ipadx and ipady add 77 and 73 pixels to the minimum width and height of the table's
        // scroll pane.
        gridBagConstraints.ipadx = 77;
        gridBagConstraints.ipady = 73;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.weighty = 100.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jPanelDetail.add(jScrollPane2, gridBagConstraints);

        jLabelTextDetail.setText(getString("dic_r2_confirm_delete_Text_detail"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 12, 2, 12);
        jPanelDetail.add(jLabelTextDetail, gridBagConstraints);

        jTabbedPaneDetail.addTab(getString("dic_lt_detail"), jPanelDetail);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.weighty = 100.0;
        jPanelMain.add(jTabbedPaneDetail, gridBagConstraints);

        jLabelTextQuestion.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelTextQuestion.setText(getString("dic_r2_confirm_delete_Question"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 12, 2, 12);
        jPanelMain.add(jLabelTextQuestion, gridBagConstraints);

        getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);

        jButtonYes.setText(getString("dial_Yes"));
        jButtonYes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonYesActionPerformed(evt);
            }
        });
        jPanelBoutons.add(jButtonYes);

        jButtonNo.setText(getString("dial_No"));
        jButtonNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNoActionPerformed(evt);
            }
        });
        jPanelBoutons.add(jButtonNo);

        getContentPane().add(jPanelBoutons, java.awt.BorderLayout.SOUTH);

        // pack sizes the window from the placeholder contents; prepare does not pack again, so
        // installing the real models does not by itself resize the window.
        pack();
    }

    private void jButtonYesActionPerformed(java.awt.event.ActionEvent evt) {
    	// The flag is set before hiding, because hiding releases the blocked setVisible(true) call
    	// and the caller may read isValidated right away.
    	isValidated = true;
    	setVisible(false);
    }

    private void jButtonNoActionPerformed(java.awt.event.ActionEvent evt) {
    	// Leaves isValidated at the false value that prepare set.
    	setVisible(false);
    }
}
