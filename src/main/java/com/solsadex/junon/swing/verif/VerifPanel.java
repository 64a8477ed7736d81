package com.solsadex.junon.swing.verif;

import com.solsadex.junon.impl.JunonNClassImpl;
import com.solsadex.junon.impl.JunonPriImpl;
import com.solsadex.junon.impl.JunonProImpl;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NSeverityType;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.swing.ColorIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Le panel qui affiche les diagnostics d'erreur (sépare les projets, avec un
 * tableau par projet)
 * 
 * 
 */
public class VerifPanel extends AbstractJunonPanel {

	/**
	 * Les pages du panel
	 */
	private final Map<NProject, VerifSheet> sheets = new HashMap<NProject, VerifSheet>();

	/**
	 * Timer qui ajoute les onglets des projets en différé
	 */
	private final Timer timer = new Timer();

	//	 Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JTabbedPane jTabbedPaneMain;

	// End of variables declaration//GEN-END:variables

	/**
	 * Crée le panel
	 * 
	 */
	public VerifPanel() {
		initComponents();
	}

	/**
	 * Retrouve le projet associé à une page
	 * 
	 * @param sheet la page
	 * @return le projet, ou null si aucun
	 */
	private NProject getProject(final VerifSheet sheet) {
		for (NProject pro : sheets.keySet()) {
			if (sheets.get(pro).equals(sheet)) {
				return pro;
			}
		}
		return null;
	}

	/**
	 * Quand on crée un projet, on crée l'onglet de sa page de diagnostic
	 * 
	 *
	 */
	private class VerifSheet extends JPanel {
		/**
		 * Le tableau des diagnostics
		 */
		private final VerifTable table = new VerifTable();

		/**
		 * Crée une page de diagnostic associée à un projet (avec le tableau)
		 */
		VerifSheet() {
			setLayout(new BorderLayout());
			final JScrollPane sp = new JScrollPane();
			add(sp, BorderLayout.CENTER);
			sp.setViewportView(table);
			setPreferredSize(new Dimension(550, 400));
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setCellSelectionEnabled(false);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(true);
			table.getTableHeader().setResizingAllowed(true);
			table.getTableHeader().setReorderingAllowed(false);

			table.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {

						/**
						 * rappelle la méthode qui attend ce genre d'évèn
						 * 
						 * @param e
						 *            l'évènement En réponse à cet évènement on va
						 *            réagir en appelant la méthode qui update
						 *            la sélection sur les primitives ou les
						 *            calques affichés dans la vue
						 */
						public void valueChanged(ListSelectionEvent e) {
							if (e != null && e.getValueIsAdjusting()) {
								return;
							}
							final int selectedRow = table.getSelectedRow();
							if (selectedRow < 0) {
								return;
							}
							final VerifTableModel tableModel = (VerifTableModel) table
							.getModel();
							VerifResultLine resultLine = tableModel
							.getResultLine(table
									.convertRowIndexToModel(selectedRow));
							if (resultLine.getType() == VerifResultLine.VerifLineType.Layer) {
								verifLaySelectionChanged(getProject(VerifSheet.this),
										((LayerDiagResultLine) resultLine)
										.getLayers());
							} else {
								verifPrimSelectionChanged(getProject(VerifSheet.this),
										((PrimVerifResultLine) resultLine)
										.getPrimitives());
							}
						}
					});
		}

		/**
		 * Donne le tableau upcasté
		 * 
		 * @return le tableau
		 */
		public VerifTable getTable() {
			return table;
		}
	}

	/**
	 * Quand un calque est sélectionné (mais il n'y a pas de diag sur calques, à
	 * faire!!)
	 * 
	 * @param project le projet concerné
	 * @param layers les calques concernés
	 */
	public void verifLaySelectionChanged(final NProject project,
			final NLayer[] layers) {

	}

	/**
	 * Quand une primitive est sélectionnée
	 * 
	 * @param project le projet concerné
	 * @param primitives les primitives concernées en cas de sélection multiple
	 */
	public void verifPrimSelectionChanged(final NProject project,
			final NPrimitive[] primitives) {
		//tout désélectionner
		JunonPriImpl.getInstance().unselectAllPrim(project);

		if (primitives != null && primitives.length > 0) {
			//Sélectionner les objets concernés
			JunonPriImpl.getInstance().setPrimsSelected(project, primitives,
					true);
		}
		//rafraichir
		JunonProImpl.getInstance().getNClass(project).repaintAllViewports();
	}

	/*
	 * Le tableau des diagnostics
	 */
	private class VerifTable extends JTable {

		/**
		 * Modèle du tableau
		 */
		private VerifTableModel tableModel = new VerifTableModel();

		/**
		 * Crée le tableau
		 */
		VerifTable() {
			setModel(tableModel);
			setDefaultRenderer(NSeverityType.class,
					new DefaultTableCellRenderer() {

						/**
						 * Donne le renderer
						 * 
						 * @param table le tableau
						 * @param value la sévérité
						 * @param isSelected si la cellule est sélectionnée
						 * @param hasFocus si la cellule a le focus
						 * @param row la ligne
						 * @param column la colone
						 * @return le component associé
						 */
						@Override
						public Component getTableCellRendererComponent(
								final JTable table, final Object value,
								final boolean isSelected,
								final boolean hasFocus, final int row,
								final int column) {

							final Component c = super
							.getTableCellRendererComponent(table,
									value, isSelected, hasFocus, row,
									column);
							final JLabel label = (JLabel) c;
							final NSeverityType v = (NSeverityType) value;
							switch (v) {
							case WARNING:
								label.setIcon(IconManagement
										.getIcon(IconKey.STATUS_WARNING));
								label.setToolTipText("_Warning");
								break;
							case OK:
								label.setIcon(IconManagement
										.getIcon(IconKey.STATUS_OK));
								label.setToolTipText("_ok");
								break;
							case ERROR:
								label.setIcon(IconManagement
										.getIcon(IconKey.STATUS_ERROR));
								label.setToolTipText("_Error");
								break;
							case INFO:
								label.setIcon(IconManagement
										.getIcon(IconKey.STATUS_INFO));
								label.setToolTipText("_Information");
								break;
							default:
								label
								.setIcon(new ColorIcon(
										Color.yellow));
							break;
							}
							label.setText(null);
							return label;
						}

					});
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			this.getColumnModel().getColumn(0).setPreferredWidth(50);
			this.getColumnModel().getColumn(1).setPreferredWidth(250);
			this.getColumnModel().getColumn(2).setPreferredWidth(50);
		}

	}

	/**
	 * Le modèle du tableau de résultats de verif
	 */
	private class VerifTableModel extends AbstractTableModel {

		/**
		 * Le pool de lignes
		 */
		private final List<VerifResultLine> pool = new ArrayList<VerifResultLine>();

		/**
		 * Le nombre de lignes
		 * 
		 * @return le nombre de lignes
		 */
		@Override
		public int getRowCount() {
			return pool.size();
		}

		/**
		 * nb de colones=4
		 * 
		 * @return 4
		 */
		@Override
		public int getColumnCount() {
			return 4;
		}

		/**
		 * donne la cellule demandée
		 * 
		 * @param rowIndex la ligne
		 * @param columnIndex la colone
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			final VerifResultLine value = pool.get(rowIndex);

			if (value != null) {
				switch (columnIndex) {
				case 0:
					return value.getSeverity();

				case 1:
					return value.getDesignation();

				case 2:
					if (value.getType() == VerifResultLine.VerifLineType.Layer) {
						return ((LayerDiagResultLine) value).getLayers().length;
					}
					return ((PrimVerifResultLine) value).getPrimitives().length;
				case 3:
					return value.getType();
				default:
					throw new Error("Unexpected value " + columnIndex);
				}
			}
			return null;
		}

		/**
		 * Donne la ligne demandée
		 * 
		 * @param rowIndex l'index de la ligne
		 * @return la ligne
		 */
		public VerifResultLine getResultLine(final int rowIndex) {
			return pool.get(rowIndex);
		}

		/**
		 * Donne la classe associée à la colone demandée
		 * 
		 * @param columnIndex la colone
		 * @return sa classe
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return NSeverityType.class;
			case 1:
				return String.class;
			case 2:
				return Integer.class;
			case 3:
				return String.class;
			default:
				return Object.class;
			}
		}

		/**
		 * Donne le nom de la colone.
		 * 
		 * @param column la colone (0, 1, 2 ou 3)
		 * @return le nom de la colone
		 */
		@Override
		public String getColumnName(final int column) {
			switch (column) {
			case 0:
				return getString("Dic_Lt_verif_Severity");
			case 1:
				return getString("Dic_Lt_verif_message");
			case 2:
				return getString("Dic_Lt_nb_elem_affected");
			case 3:
				return getString("Dic_Lt_Nature");
			default:
				throw new Error("unexpected value " + column);
			}

		}

		/**
		 * Ajout d'une ligne (primitives)
		 * 
		 * @param project le projet concerné
		 * @param message le message du diagnostic
		 * @param severity l'importance du message
		 * @param primitives les primitives associées au message
		 */
		public void add(final NProject project, final String message,
				final NSeverityType severity, final NPrimitive[] primitives) {
			PrimVerifResultLine rl = new PrimVerifResultLine(severity, message,
					primitives);
			pool.add(rl);
			fireTableDataChanged();
		}

		/**
		 * ajout d'une ligne (calques)
		 * 
		 * @param project le projet concerné
		 * @param message le message
		 * @param severity l'importance du message
		 * @param layers les calques associés au message
		 */
		public void add(final NProject project, final String message,
				final NSeverityType severity, final NLayer[] layers) {
			LayerDiagResultLine rl = new LayerDiagResultLine(severity, message,
					layers);
			pool.add(rl);
			fireTableDataChanged();
		}

	}

	/**
	 * rajout d'une ligne de message associée au projet demandé (créant si
	 * nécessaire la page associée)
	 * 
	 * @param project le projet concerné
	 * @param designation le message à afficher
	 * @param gravity la sévérité du message
	 * @param primitives les prms associées
	 */
	public void addEventLine(final NProject project, final String designation,
			final NSeverityType gravity, final NPrimitive[] primitives) {
		VerifSheet panel = sheets.get(project);
		if (panel == null) {
			panel = new VerifSheet();
			sheets.put(project, panel);
			if (isVisible()) {
				timer.schedule(new AddProjectTask(project), 40);
			}
		}
		panel.getTable().tableModel.add(project, designation, gravity,
				primitives);
	}

	/**
	 * rajout d'une ligne de message associée au projet demandé (créant si
	 * nécessaire la page associée)
	 * 
	 * @param project le projet concerné
	 * @param designation le message à afficher
	 * @param gravity la sévérité du message
	 * @param layers les calques associés
	 */
	public void addEventLine(final NProject project, final String designation,
			final NSeverityType gravity, final NLayer[] layers) {
		VerifSheet panel = sheets.get(project);
		if (panel == null) {
			panel = new VerifSheet();
			sheets.put(project, panel);
			if (isVisible()) {
				timer.schedule(new AddProjectTask(project), 40);
			}
		}
		panel.getTable().tableModel.add(project, designation, gravity, layers);
	}

	/**
	 * Sous quel nom le projet doit être affiché
	 * 
	 * @param project le projet concerné
	 * @return sous quel nom l'afficher
	 */
	private String toDisplay(final NProject project) {
		return "";
	}

	/**
	 * Tache qui ajoute un projet (+page)
	 * 
	 *
	 */
	private class AddProjectTask extends TimerTask {

		/**
		 * Le projet concerné
		 */
		private final NProject project;

		/**
		 * Crée la tache associée à un projet
		 * 
		 * @param project le projet concerné
		 */
		AddProjectTask(final NProject project) {
			this.project = project;
		}

		/**
		 * Ajout de la page
		 */
		@Override
		public void run() {
			SwingUtilities.invokeLater(() -> {
				jTabbedPaneMain.add(toDisplay(project), sheets.get(project));
				jTabbedPaneMain.setIconAt(jTabbedPaneMain.getTabCount() - 1,
						new ColorIcon(JunonNClassImpl.getInstance()
								.getTileColor(project.getNClass()), 20));
			});
		}

	}

	/**
	 * Appellé pour le projet quand on le ferme en lui jettant ses diagnotics
	 * deraagnostic associées
	 * 
	 * @param project le projet concerné
	 */
	public void flush(final NProject project) {
		VerifSheet panel = sheets.get(project);
		if (panel != null) {
			jTabbedPaneMain.remove(panel);
			sheets.remove(project);
		}
	}

	/**
	 * Remplir la visiblité
	 * 
	 * @param b vrai pour mettre visible, faux pour ne pas le montrer
	 */
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		jTabbedPaneMain.removeAll();
		if (b && !sheets.isEmpty()) {
			for (NProject project : sheets.keySet()) {
				timer.schedule(new AddProjectTask(project), 40);
			}
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	// GEN-BEGIN:initComponents
	private void initComponents() {
		jTabbedPaneMain = new javax.swing.JTabbedPane();

		setLayout(new java.awt.BorderLayout());

		add(jTabbedPaneMain, java.awt.BorderLayout.CENTER);

	}

}
