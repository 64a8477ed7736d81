/*
 * Dialog that edits the color and layer of one or more primitives. It shows a LayerChooserPanel
 * above an NColorPanel preset to the first primitive's color, with OK and Cancel buttons. OK
 * writes the color to every primitive, writes the layer only when exactly one layer is chosen,
 * then hides the dialog. Cancel hides it without changes. Button texts come from the plugin string
 * table.
 */
package com.solsadex.junon.swing.cdbrenderer;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.NColorPanel;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class PrimitiveAttributesEditorDialog extends AbstractJunonDialog {

	private static final long serialVersionUID = 1L;
	private final NPrimitive[] primitives;
	private NColorPanel colorPanel;
	private LayerChooserPanel layerChooser;
	private JButton cancelButton;
	private JButton okButton;

	public PrimitiveAttributesEditorDialog(AbstractJunonPanel junonPanel, NPrimitive[] primitives) {
		super(junonPanel, true);
		// Checked before initComponents, which reads primitives[0] for the initial color and the
		// layer panel.
		if (primitives == null || primitives.length == 0) {
			throw new IllegalArgumentException("The attribute editor requires at least a NPrimitive");
		}
		this.primitives = primitives;
		initComponents();
	}

	@Override
	public StringsIF getStrings() {
		return BasicPluginManagement.getInstance();
	}

	@Override
	public String getString(String key) {
		return getStrings().getString(key);
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());

		layerChooser = new LayerChooserPanel(primitives);
		this.add(layerChooser, BorderLayout.CENTER);

		colorPanel = new NColorPanel();
		// With primitives of mixed colors, only the first one's color is shown, and OK applies it
		// to all of them.
		colorPanel.setNColor(primitives[0].getNColor());

		JPanel confirmPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		okButton = new JButton(getString("dial_Ok"));
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				okButtonActionPerformed();
			}

		});
		cancelButton = new JButton(getString("dial_Cancel"));
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed();
			}

		});

		confirmPanel.add(okButton);
		confirmPanel.add(cancelButton);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(colorPanel, BorderLayout.CENTER);
		bottomPanel.add(confirmPanel, BorderLayout.SOUTH);

		this.add(bottomPanel, BorderLayout.SOUTH);

		// Closing from the window frame disposes the dialog, while the OK and Cancel buttons only
		// hide it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
	}

	private void okButtonActionPerformed() {
		// The color is written to every primitive even when it was left unchanged.
		NColor nColor = colorPanel.getNColor();
		for (NPrimitive primitive : primitives) {
			primitive.setNColor(nColor);
		}
		NLayer selectedLayer = layerChooser.getSelectedLayer();
		// Null when zero or several layers are selected, in which case every primitive keeps its
		// layer.
		if (selectedLayer != null) {
			for (NPrimitive primitive : primitives) {
				primitive.setLayer(selectedLayer);
			}
		}

		this.setVisible(false);
	}

	private void cancelButtonActionPerformed() {
		this.setVisible(false);
	}
}
