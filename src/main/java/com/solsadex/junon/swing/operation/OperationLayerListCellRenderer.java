/*
 * Renders each list entry, which must be an NLayer, as its id and its name within the given
 * project, plus the icon of the layer's nature from JunonTabCouchesImpl. It reuses the label
 * configured by DefaultListCellRenderer, so selection colors and the focus border are kept.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NProject;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public class OperationLayerListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
	private static final int IMAGE_SIZE = 16;
	/**
	 * A blank transparent 16x16 image, shown when the nature has no icon key, so those rows keep
	 * the same text indent as rows with an icon.
	 */
	private final BufferedImage emptyImage = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_4BYTE_ABGR);
	private final NProject nProject;

	public OperationLayerListCellRenderer(NProject nProject) {
		this.nProject = nProject;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component superComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		JLabel label = (JLabel) superComponent;
		NLayer nLayer = (NLayer) value;
		// The id and the name are separated by three spaces.
		label.setText(nLayer.getId() + "   " + nLayer.getName(nProject));
		NLayerNatureType layerNatureType = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, nLayer);
		IconKey iconKey = layerNatureType.getIconKey();
		if (iconKey != null) {
			label.setIcon(IconManagement.getIcon(iconKey));
		} else {
			label.setIcon(new ImageIcon(emptyImage));
		}
		return label;
	}
}
