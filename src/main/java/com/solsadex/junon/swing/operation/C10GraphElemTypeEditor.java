/*
 * Edits NC10nGraphElemType cells by returning a panel instead of a plain text field: the layer's
 * image sits on top, and below it an optional stream icon sits beside a text field holding the
 * layer name. The superclass still sets up its own JTextField with that name, and its text and
 * colours are copied into the panel's field. The image comes from the Layer2dImageEngine, looked
 * up by layer, cell width and a per-table tag.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.layer2d.Layer2dImageEngine;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class C10GraphElemTypeEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;

	private final NProject nProject;
	private final Layer2dImageEngine imageEngine;
	/**
	 * Built on first use by initRenderedPanel and reused for every later edit.
	 */
	private JPanel rendererPanel;
	private JTextField rendererTextField;
	private JLabel rendererLabel;
	private JLabel iconLabel;

	public C10GraphElemTypeEditor(Layer2dImageEngine imageengine, NProject nProject) {
		super(new JTextField());
		this.imageEngine = imageengine;
		this.nProject = nProject;
	}

	private void initRenderedPanel() {
		rendererPanel = new JPanel();
		rendererTextField = new JTextField();
		rendererPanel.setLayout(new BorderLayout());
		rendererLabel = new JLabel();
		rendererPanel.add(rendererLabel, BorderLayout.CENTER);
		iconLabel = new JLabel();
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		rendererPanel.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(iconLabel, BorderLayout.WEST);
		southPanel.add(rendererTextField, BorderLayout.CENTER);
		rendererTextField.setOpaque(true);
	}

	/**
	 * A ContainedTable supplies its own tag; any other table shares the "DEFAULT" tag when images
	 * are requested.
	 */
	private String getTag(JTable table) {
		if(table instanceof ContainedTable) {
			return ((ContainedTable)table).getTag();
		} else {
			return "DEFAULT";
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The cast requires the cell value to be an NC10nGraphElemType; the superclass receives
		// only the layer name, not the value itself.
		NC10nGraphElemType elemType = (NC10nGraphElemType)value;
		NLayer nLayer = elemType.getLayer();
		JTextField titleLabel = (JTextField)super.getTableCellEditorComponent(table, nLayer.getName(nProject), isSelected, row, column);
		if(rendererPanel == null) {
			initRenderedPanel();
		}
		rendererLabel.setHorizontalAlignment(SwingConstants.CENTER);
		rendererLabel.setVerticalAlignment(SwingConstants.CENTER);
		rendererTextField.setBackground(titleLabel.getBackground());
		rendererTextField.setForeground(titleLabel.getForeground());
		rendererTextField.setText(titleLabel.getText());

		BufferedImage img = imageEngine.smartGet(elemType.getLayer().getId(), elemType.getLayer(), elemType.getCellWidth(), getTag(table));

		// A null image clears the icon, so an image from an earlier edit does not stay visible.
		if (img != null) {
			rendererLabel.setIcon(new ImageIcon(img));
		}
		else {
			rendererLabel.setIcon(null);
		}
		rendererLabel.setText(null);

		if(elemType.isMainStream()) iconLabel.setIcon(IconManagement.getIcon(IconKey.OPERATION_SEQUENCE_MAIN_STREAM));
		else if(elemType.isSecondStream()) iconLabel.setIcon(IconManagement.getIcon(IconKey.OPERATION_SEQUENCE_2NDRY_STREAM));

		return rendererPanel;
	}

	/**
	 * Returning false tells JTable not to change the selection when a click starts editing this
	 * cell.
	 */
	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return false;
	}
}
