/*
 * Modal dialog that lists layers taken from JunonTabCouchesImpl and returns the one the user
 * picks. The constructor builds the widgets and then fills the list through refreshList. Every
 * edit of the filter text rebuilds the list and keeps the current selection when it still matches.
 * Each selection change goes through updatePreview, which enables OK and redraws the image. OK or
 * a double-click closes through doClose, and the caller then reads isDefaultAction and
 * getSelectedLayer once the modal setVisible(true) returns.
 */
package com.solsadex.junon.swing.layer;

import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Boîte de dialogue modale de choix de la couche de destination d'une nouvelle couche d'opération, d'outil, de
 * phase ou de prédécoupe. La liste est filtrée sur le nom ; le bouton "nouvelle" demande au noyau la prochaine
 * couche libre, nommée d'après le filtre. L'aperçu montre la couche sélectionnée.
 */
public class LayerSelectionDialog extends AbstractJunonDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Supplied by the caller and placed in the centre of the dialog, and updatePreview replaces
	 * its image on every selection change.
	 */
	private final LayerImageDisplayPanel layerImageDisplayPanel;
	private final NClass nClass;
	private final AddNewButtonActionListenerIF addNewButtonActionListener;
	private final NLayerNatureType layerNatureType;
	private final LayerImageProviderIF layerImageProvider;
	/**
	 * Never null after the constructor: a null argument becomes an empty array, so the isIn calls
	 * always receive an array.
	 */
	private final NLayer[] forbiddenLayers;
	private final DefaultListModel<NLayer> listModel = new DefaultListModel<>();
	/**
	 * Only doClose sets this, so it stays false after Cancel or after the window is closed from
	 * its title bar.
	 */
	private boolean defaultAction;

	public LayerSelectionDialog(AbstractJunonPanel parent, LayerImageDisplayPanel layerImageDisplayPanel, NClass nClass,
			AddNewButtonActionListenerIF addNewButtonActionListener, NLayerNatureType layerNatureType,
			LayerImageProviderIF layerImageProvider, NLayer[] forbiddenLayers) {
		super(parent, true);
		this.layerImageDisplayPanel = layerImageDisplayPanel;
		this.nClass = nClass;
		this.addNewButtonActionListener = addNewButtonActionListener;
		this.layerNatureType = layerNatureType;
		this.layerImageProvider = layerImageProvider;
		this.forbiddenLayers = forbiddenLayers == null ? new NLayer[0] : forbiddenLayers;
		// Must run before refreshList, because refreshList reads jTextFieldFilter and jListLayers,
		// which are still null until this call. The title also needs layerNatureType to be
		// non-null.
		initComponents();
		setTitle(getString("dic_r2_layer_selection") + " - " + getString(layerNatureType.getDicDisplayName()));
		refreshList(null);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Changing the text fires the document listener, which rebuilds the list at once.
	 */
	public void setFilteringText(String text) {
		jTextFieldFilter.setText(text);
	}

	public void setLayerListCellRenderer(ListCellRenderer<Object> renderer) {
		jListLayers.setCellRenderer(renderer);
	}

	/**
	 * @return vrai si la boîte a été validée avec une couche sélectionnée
	 */
	public boolean isDefaultAction() {
		return defaultAction;
	}

	/**
	 * Can still return a layer after Cancel, so callers should check isDefaultAction first.
	 */
	public NLayer getSelectedLayer() {
		return jListLayers.getSelectedValue();
	}

	private NProject getNProject() {
		return nClass.getMainProject();
	}

	/**
	 * Recharge la liste des couches dont le nom contient le texte du filtre, puis sélectionne la couche donnée
	 * (ou la seule de la liste).
	 */
	private void refreshList(NLayer toSelect) {
		// Example: for " Ab ", the filter "ab" keeps any layer whose name contains "ab" in any
		// case, and a filter of "12" also keeps the layer with id 12.
		String filter = jTextFieldFilter.getText().trim().toLowerCase();
		listModel.clear();
		NLayer[] layers = JunonTabCouchesImpl.getInstance().getVignettesLayers();
		if (layers != null) {
			NProject nProject = getNProject();
			for (NLayer nLayer : layers) {
				// Layers with id -1 are left out of the list.
				if (nLayer == null || nLayer.getId() == -1 || nLayer.isIn(forbiddenLayers)) {
					continue;
				}
				String name = nLayer.getName(nProject);
				// A layer with a null name is listed only when the filter is empty or equals its
				// id.
				if (filter.isEmpty() || (name != null && name.toLowerCase().contains(filter))
						|| Integer.toString(nLayer.getId()).equals(filter)) {
					listModel.addElement(nLayer);
				}
			}
		}
		// After clear() nothing is selected: the previous layer is selected again if it still
		// passes the filter, otherwise a single remaining entry is selected automatically so that
		// OK can be used at once.
		if (toSelect != null && listModel.contains(toSelect)) {
			jListLayers.setSelectedValue(toSelect, true);
		} else if (listModel.size() == 1) {
			jListLayers.setSelectedIndex(0);
		}
		// Makes the OK button and the preview match the final selection even when no selection
		// event fired.
		updatePreview();
	}

	private void updatePreview() {
		NLayer selected = jListLayers.getSelectedValue();
		// With no selection, OK is disabled, so Enter on the default button does nothing.
		jButtonOk.setEnabled(selected != null);
		if (selected == null || layerImageProvider == null) {
			layerImageDisplayPanel.setImage(null);
		} else {
			Dimension size = layerImageDisplayPanel.getSize();
			// Before the first layout the panel is 0 by 0, for example during the constructor, so
			// the preferred size is used to build the image.
			if (size.width <= 0 || size.height <= 0) {
				size = layerImageDisplayPanel.getPreferredSize();
			}
			layerImageDisplayPanel.setImage(layerImageProvider.getImage(selected, size));
		}
		layerImageDisplayPanel.repaint();
	}

	private void addNewActionPerformed() {
		String name = jTextFieldFilter.getText().trim();
		// The lookup below finds the new layer only if it already exists when this call returns.
		addNewButtonActionListener.actionPerformed(name, layerNatureType);
		// la nouvelle couche porte le nom du filtre : on la sélectionne
		NLayer created = null;
		NProject nProject = getNProject();
		NLayer[] layers = JunonTabCouchesImpl.getInstance().getVignettesLayers();
		if (layers != null) {
			for (NLayer nLayer : layers) {
				// Matches the exact, case-sensitive name, and when several layers match, the last
				// one in the array wins. refreshList selects it only if it also passed the list
				// filter.
				if (nLayer != null && !nLayer.isIn(forbiddenLayers) && name.equals(nLayer.getName(nProject))) {
					created = nLayer;
				}
			}
		}
		refreshList(created);
	}

	private void doClose(boolean validated) {
		// Set before hiding, because hiding lets the modal setVisible(true) return to the caller,
		// who reads this value right away.
		defaultAction = validated && getSelectedLayer() != null;
		setVisible(false);
		dispose();
	}

	private void initComponents() {
		// Closing from the title bar disposes the dialog without calling doClose.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		jTextFieldFilter = new JTextField(25);
		jTextFieldFilter.setName("filter");
		JButton jButtonNew = new JButton(getString("dic_new"));
		jButtonNew.setName("new");
		JPanel jPanelFilter = new JPanel(new BorderLayout(5, 5));
		jPanelFilter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jPanelFilter.add(new JLabel(getString("dic_lt_filter")), BorderLayout.WEST);
		jPanelFilter.add(jTextFieldFilter, BorderLayout.CENTER);
		jPanelFilter.add(jButtonNew, BorderLayout.EAST);
		getContentPane().add(jPanelFilter, BorderLayout.NORTH);

		jListLayers = new JList<>(listModel);
		jListLayers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane jScrollPaneLayers = new JScrollPane(jListLayers);
		jScrollPaneLayers.setPreferredSize(new Dimension(250, 400));
		JPanel jPanelCenter = new JPanel(new BorderLayout(5, 5));
		jPanelCenter.add(jScrollPaneLayers, BorderLayout.WEST);
		jPanelCenter.add(layerImageDisplayPanel, BorderLayout.CENTER);
		getContentPane().add(jPanelCenter, BorderLayout.CENTER);

		jButtonOk = new JButton(getString("dial_ok"));
		JButton jButtonCancel = new JButton(getString("dial_cancel"));
		JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		jPanelButtons.add(jButtonOk);
		jPanelButtons.add(jButtonCancel);
		getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
		// Pressing Enter triggers OK, but only while OK is enabled.
		getRootPane().setDefaultButton(jButtonOk);

		jTextFieldFilter.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				refreshList(jListLayers.getSelectedValue());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				refreshList(jListLayers.getSelectedValue());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				refreshList(jListLayers.getSelectedValue());
			}
		});
		jListLayers.addListSelectionListener(e -> {
			// Skips the intermediate events sent while a selection is still being dragged.
			if (!e.getValueIsAdjusting()) {
				updatePreview();
			}
		});
		jListLayers.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A single click only selects; a double click on a layer validates the dialog.
				if (e.getClickCount() == 2 && getSelectedLayer() != null) {
					doClose(true);
				}
			}
		});
		jButtonNew.addActionListener(e -> addNewActionPerformed());
		jButtonOk.addActionListener(e -> doClose(true));
		jButtonCancel.addActionListener(e -> doClose(false));
	}

	/**
	 * Assigned in initComponents, which the constructor calls, so these fields cannot be final.
	 */
	private JTextField jTextFieldFilter;
	private JList<NLayer> jListLayers;
	private JButton jButtonOk;
}
