/*
 * Shows layer natures in a borderless popup list with multiple selection, where each row has a
 * translated name, the count from the supplied map and an icon. prepare fills the list from the
 * map's keys and preselects each nature that is not in the hidden list. While it does so it raises
 * isLoading, so the selection listener ignores the changes it makes. Three buttons select all,
 * none, or the inverse of the current selection. Mouse listeners on the child components hide the
 * window once the pointer leaves its bounds.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LayerNatureFrame extends JWindow implements MouseListener {
	/**
	 * Nature-to-count map from the last prepare call; the renderer reads it to append each
	 * nature's count, so prepare must run before rows are painted.
	 */
	private Map<NLayerNatureType, Integer> natures;
	/**
	 * True only while prepare rebuilds the list, so that programmatic selection changes skip
	 * updateSelection.
	 */
	private boolean isLoading = false;

	public LayerNatureFrame(final Layer2dAdvancedTableModel tableModel) {
		// initComponents creates jListNat and the other widgets, so it has to run before the
		// model, renderer and listener are attached below.
		initComponents();
		jListNat.setModel(new DefaultListModel<NLayerNatureType>());
		jListNat.setCellRenderer(new NatListRenderer());
		jListNat.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if(!isLoading) {
					updateSelection();
				}
			}
		});
		init();
	}

	private void updateSelection() {
		getUnSelectedValues();
	}

	/**
	 * Walks every element of the model and keeps those absent from the current selection, in model
	 * order; for example, model [A, B, C] with B selected gives [A, C], and an empty model gives
	 * an empty list.
	 */
	private List<NLayerNatureType> getUnSelectedValues() {
		List<NLayerNatureType> selectedValuesList = jListNat.getSelectedValuesList();
		List<NLayerNatureType> returnList = new ArrayList<NLayerNatureType>();
		Enumeration<NLayerNatureType> e = getListModel().elements();
		while(e.hasMoreElements()) {
			NLayerNatureType eValue = e.nextElement();
			if(!selectedValuesList.contains(eValue)) {
				returnList.add(eValue);
			}
		}
		return returnList;
	}

	/**
	 * Registers this window as mouse listener on each child, including both scroll bars, so
	 * leaving any of them reaches mouseExited.
	 */
	private void init() {
		jListNat.addMouseListener(this);
		jPanelBt.addMouseListener(this);
		jButtonAll.addMouseListener(this);
		jButtonNone.addMouseListener(this);
		jButtonInvert.addMouseListener(this);
		jScrollPane.addMouseListener(this);
		jScrollPane.getVerticalScrollBar().addMouseListener(this);
		jScrollPane.getHorizontalScrollBar().addMouseListener(this);
	}

	/**
	 * The cast holds because the constructor installs a DefaultListModel on jListNat.
	 */
	private DefaultListModel<NLayerNatureType> getListModel() {
		return (DefaultListModel<NLayerNatureType>)jListNat.getModel();
	}

	public void prepare(Map<NLayerNatureType, Integer> natures, List<NLayerNatureType> hiddenNatures) {
		isLoading = true;
		this.natures = natures;
		getListModel().clear();
		int indice = 0;
		int lastInserted = 0;
		int hiddenSize = hiddenNatures == null?0:hiddenNatures.isEmpty()?0:hiddenNatures.size(); 
		// Sized for the case where no nature is hidden; only the first lastInserted slots get
		// filled.
		int[] selectedIndices = new int[natures == null ? 0 : natures.size()]; 
		if(this.natures != null && !this.natures.isEmpty()) {
			// List order follows the map's key iteration order; for keys A, B, C with B hidden,
			// the loop stores 0 and 2 and lastInserted ends at 2.
			for(NLayerNatureType nat:natures.keySet()) {
				getListModel().addElement(nat);
				if((hiddenNatures == null) || hiddenNatures.isEmpty() || !hiddenNatures.contains(nat)) {
					selectedIndices[lastInserted] = indice;
					lastInserted++;
				}
				indice++;
			}
		}
		// Trims the array to the filled slots, so the example above selects [0, 2]; a null or
		// empty map selects nothing.
		jListNat.setSelectedIndices(Arrays.copyOf(selectedIndices, lastInserted));
		isLoading = false;
	}

	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {
		// Exit events also fire when the pointer moves from one child to another, so the point is
		// converted to window coordinates and the window hides only when that point lies outside
		// the window.
		if(!contains(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this))) {
			setVisible(false);
		}
	}

	/**
	 * Renders each nature with one shared DefaultListCellRenderer placed inside this panel, and
	 * returns the panel itself as the cell component for every row.
	 */
	private class NatListRenderer extends JPanel implements ListCellRenderer<NLayerNatureType> {
		private final DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
		private final JCheckBox checkBox = new JCheckBox();

		NatListRenderer() {
			setLayout(new BorderLayout());
			checkBox.setOpaque(false);
			add(defaultRenderer, BorderLayout.CENTER);
		}

		public Component getListCellRendererComponent(JList<? extends NLayerNatureType> list, NLayerNatureType value, int
				index, boolean isSelected, boolean cellHasFocus) {

			Component c = defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			JLabel label = (JLabel)c;
			NLayerNatureType type = (NLayerNatureType)value;
			// Text is the translated display name followed by the count in parentheses; a count of
			// 3 gives "Name (3)".
			label.setText(BasicPluginManagement.getInstance().getString(type.getDicDisplayName())+" ("+natures.get(type)+")");
			if(type.getIconKey()!=null) {
				label.setIcon(IconManagement.getIcon(type.getIconKey()));
			} else {
				// Natures without an icon key get a blank transparent 16x16 image, which keeps
				// their text in line with rows that have icons.
				BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_4BYTE_ABGR);
				label.setIcon(new ImageIcon(img));
			}
			checkBox.setSelected(isSelected);
			return this;
		}
	}

	/**
	 * Builds the indices 0 to size-1, so a list of 4 rows selects [0, 1, 2, 3].
	 */
	private void selectAll() {
		int[] indices = new int[jListNat.getModel().getSize()];
		for(int i = 0; i < indices.length;i++) {
			indices[i] = i;
		}
		jListNat.setSelectedIndices(indices);
	}

	private void selectNone() {
		jListNat.setSelectedIndices(new int[0]);
	}

	/**
	 * Collects every unselected index in ascending order; with 5 rows and [1, 3] selected the
	 * result is [0, 2, 4]. The array length, total minus selected count, equals the number of
	 * unselected rows because the selected indices are distinct and in range.
	 */
	private void invertSelection() {
		int[] selectedIndices = jListNat.getSelectedIndices();
		List<Integer> selectedIndicesList = new ArrayList<Integer>();
		for(int ind:selectedIndices) {
			selectedIndicesList.add(Integer.valueOf(ind));
		}
		int[] indices = new int[jListNat.getModel().getSize()-selectedIndices.length];
		int lastInserted = 0;
		for(int i = 0; i < jListNat.getModel().getSize();i++) {
			// contains boxes i to an Integer, which matches the stored indices by value.
			if(!selectedIndicesList.contains(i)) {
				indices[lastInserted] = i;
				lastInserted++;
			}
		}
		jListNat.setSelectedIndices(indices);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		jPanelBt = new JPanel();
		jButtonAll = new JButton();
		jButtonNone = new JButton();
		jButtonInvert = new JButton();
		jScrollPane = new JScrollPane();
		jListNat = new JList<NLayerNatureType>();

		GridBagConstraints gridBagConstraints;

		jPanelBt.setLayout(new GridBagLayout());

		// The labels 1/1, 0 and 1/x map to selectAll, selectNone and invertSelection through the
		// action handlers below.
		jButtonAll.setText("1/1");
		jButtonAll.setMargin(new Insets(0, 0, 0, 0));
		jButtonAll.setPreferredSize(new Dimension(23, 23));
		jButtonAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonAllActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 10.0;
		jPanelBt.add(jButtonAll, gridBagConstraints);

		jButtonNone.setText("0");
		jButtonNone.setMargin(new Insets(0, 0, 0, 0));
		jButtonNone.setPreferredSize(new Dimension(23, 23));
		jButtonNone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonNoneActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 10.0;
		jPanelBt.add(jButtonNone, gridBagConstraints);

		jButtonInvert.setText("1/x");
		jButtonInvert.setMargin(new Insets(0, 0, 0, 0));
		jButtonInvert.setPreferredSize(new Dimension(23, 23));
		jButtonInvert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonInvertActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 10.0;
		jPanelBt.add(jButtonInvert, gridBagConstraints);

		getContentPane().add(jPanelBt, BorderLayout.PAGE_START);

		jScrollPane.setPreferredSize(new Dimension(130, 80));
		jScrollPane.setViewportView(jListNat);

		getContentPane().add(jScrollPane, BorderLayout.CENTER);

		// pack sizes the window from the preferred sizes, including the 130x80 scroll pane.
		pack();
	}//GEN-END:initComponents

	private void jButtonAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonAllActionPerformed
		selectAll();
	}//GEN-LAST:event_jButtonAllActionPerformed

	private void jButtonNoneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonNoneActionPerformed
		selectNone();
	}//GEN-LAST:event_jButtonNoneActionPerformed

	private void jButtonInvertActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonInvertActionPerformed
		invertSelection();
	}//GEN-LAST:event_jButtonInvertActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton jButtonAll;
	private JButton jButtonInvert;
	private JButton jButtonNone;
	private JList<NLayerNatureType> jListNat;
	private JPanel jPanelBt;
	private JScrollPane jScrollPane;
	// End of variables declaration//GEN-END:variables

}
