/*
 * Application-modal dialog that reads one 3D point as three typed numbers plus a frame choice.
 * setVisible() clears the previous result, focuses X and blocks in setVisible(true) until OK or
 * Cancel hides the dialog. The caller then reads getPoint(), which is null after cancel, and
 * getFrameChoice(), which reflects the radio buttons as they were left. The text fields and the
 * frame choice keep their values from one showing to the next.
 */
package com.solsadex.junon.swing.viewer;

import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.cdbrenderer.CustomCoordinateInputIF;
import com.solsadex.util.WindowUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Modal dialog to type the coordinates of a point (F2 in the viewer while an animation awaits a point), in the
 * absolute frame or in the user frame.
 */
@SuppressWarnings("serial")
public class JDialogPoint3D extends AbstractJunonDialog implements CustomCoordinateInputIF {

    /**
     * The X, Y and Z fields, in that order. The array index is the coordinate index used by
     * okActionPerformed.
     */
    private final JTextField[] fields = { new JTextField("0", 10), new JTextField("0", 10), new JTextField("0", 10) };
    private final JRadioButton absoluteButton = new JRadioButton();
    private final JRadioButton userButton = new JRadioButton();
    private NPoint point;

    public JDialogPoint3D(Window owner) {
        super(owner, null, ModalityType.APPLICATION_MODAL);
        setTitle(getString("dic_point"));
        initComponents();
        // Registers on the root pane the same OK and cancel handlers that the buttons use.
        WindowUtil.registerValid(getRootPane(), this::okActionPerformed);
        WindowUtil.registerCancel(getRootPane(), this::cancelActionPerformed);
        pack();
    }

    private void initComponents() {
        // Three rows, each a label followed by its field, in the order of names and fields.
        final JPanel coordinates = new JPanel(new GridLayout(3, 2, 4, 4));
        final String[] names = { "X", "Y", "Z" };
        for (int i = 0; i < fields.length; i++) {
            coordinates.add(new JLabel(names[i]));
            coordinates.add(fields[i]);
        }
        absoluteButton.setText(getString("dic_absolute"));
        userButton.setText(getString("dic_user_frame"));
        // The absolute frame is selected by default. The button group keeps exactly one of the two
        // buttons selected.
        absoluteButton.setSelected(true);
        final ButtonGroup frameGroup = new ButtonGroup();
        frameGroup.add(absoluteButton);
        frameGroup.add(userButton);
        final JPanel frames = new JPanel(new FlowLayout(FlowLayout.LEFT));
        frames.add(absoluteButton);
        frames.add(userButton);

        final JButton ok = new JButton(getString("dial_ok"));
        ok.addActionListener(this::okActionPerformed);
        final JButton cancel = new JButton(getString("dial_cancel"));
        cancel.addActionListener(this::cancelActionPerformed);
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        final JPanel main = new JPanel(new BorderLayout(4, 4));
        main.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        main.add(frames, BorderLayout.NORTH);
        main.add(coordinates, BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        setContentPane(main);
    }

    @Override
    public void okActionPerformed(ActionEvent evt) {
        final double[] values = new double[fields.length];
        for (int i = 0; i < fields.length; i++) {
            try {
                // A comma is accepted as the decimal separator: " 12,5 " becomes 12.5. The first
                // field that fails to parse beeps, gets the focus with its text selected, and the
                // dialog stays open with point unchanged.
                values[i] = Double.parseDouble(fields[i].getText().trim().replace(',', '.'));
            } catch (NumberFormatException nfe) {
                Toolkit.getDefaultToolkit().beep();
                fields[i].requestFocusInWindow();
                fields[i].selectAll();
                return;
            }
        }
        // The point is set only when all three fields parse. Hiding the dialog then ends the
        // blocking setVisible(true) call.
        point = new NPoint(values[0], values[1], values[2]);
        setVisible(false);
    }

    @Override
    public void cancelActionPerformed(ActionEvent evt) {
        // Cancel leaves a null point, which getPoint() then reports.
        point = null;
        setVisible(false);
    }

    /**
     * Shows the dialog (modal); {@link #getPoint()} then gives the point typed, or null if cancelled.
     */
    @Override
    public void setVisible() {
        // Cleared before each showing, so a point from an earlier showing is never returned.
        point = null;
        fields[0].requestFocusInWindow();
        fields[0].selectAll();
        // Centred on its owner at each showing. setVisible(true) blocks until okActionPerformed or
        // cancelActionPerformed hides the dialog.
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    @Override
    public GeometricFrameChoice getFrameChoice() {
        // Any state other than the user button being selected gives ABSOLUTE.
        return userButton.isSelected() ? GeometricFrameChoice.USER : GeometricFrameChoice.ABSOLUTE;
    }

    @Override
    public NPoint getPoint() {
        return point;
    }
}
