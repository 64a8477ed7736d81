/*
 * Shows a modal dialog that wraps a LayersFiltersPanel built for one NClass, with OK and Cancel
 * buttons underneath. showDialog blocks until the dialog is hidden and then returns the exit code.
 * OK stores OK_OPTION, hides the dialog and commits the edition through the JunonLayersFiltersImpl
 * singleton. Cancel, also reached by Escape, stores CANCEL_OPTION and hides the dialog without
 * committing. Closing the window stores nothing, so the result is -1.
 */
package com.solsadex.junon.swing.operation.filters;

import com.solsadex.junon.impl.JunonLayersFiltersImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.swing.AbstractJunonDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class LayersComposedFilterEditorDialog extends AbstractJunonDialog {

	/**
	 * Built in the constructor before initComponents, which places it in the centre of the content
	 * pane.
	 */
	private LayersFiltersPanel filtersPanel;

	/**
	 * Stays null until one of the buttons sets it; getExitValue turns null into -1.
	 */
	private Object exitValue = null;
    private JButton jButtonCancel;
    private JButton jButtonOK;


	/**
	 * Private, so the dialog is only opened through showDialog, which also reads the result.
	 */
	private LayersComposedFilterEditorDialog(Window owner, String title, Component clientComponent, NClass nClass) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        // Must exist before initComponents runs, because initComponents adds this panel to the
        // content pane.
        filtersPanel = new LayersFiltersPanel(nClass);

        // Creates both buttons, so all listener and key wiring below has to come after this call.
        initComponents();

        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The code is stored before hiding, so it is already set when the blocked
                // setVisible(true) in showDialog returns.
                exitValue = new Integer(JOptionPane.OK_OPTION);
                setVisible(false);
                // Commit edition (create final Filters).
                JunonLayersFiltersImpl.getInstance().commitEdition();
            }
        });
        // Asks for the focus to go to OK, so Enter or Space on the focused button confirms by
        // default.
        jButtonOK.requestFocusInWindow();

        // Clicks the button that the key binding is dispatched from. Because the binding is
        // installed on jButtonCancel, Escape ends up running the Cancel listener.
        Action cancelKeyAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                // Only a button can be clicked, so any other source is ignored.
                if (! (e.getSource() instanceof AbstractButton)) {
                    return;
                }
                final AbstractButton sourceButton = (AbstractButton) e.getSource();
                sourceButton.doClick(0);
            }
        };
        // Escape with no modifiers; WHEN_IN_FOCUSED_WINDOW makes it work wherever the focus is in
        // this dialog.
        final KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        final InputMap inputMap = jButtonCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        final ActionMap actionMap = jButtonCancel.getActionMap();
        if (inputMap != null && actionMap != null) {
            inputMap.put(cancelKeyStroke, "cancel");
            actionMap.put("cancel", cancelKeyAction);
        }
        // Closes without calling commitEdition, so the edits in the panel are not committed.
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitValue = new Integer(JOptionPane.CANCEL_OPTION);
                setVisible(false);
            }
        });

        // Centres the dialog on the component that opened it.
        setLocationRelativeTo(clientComponent);

        checkOKButtonState();
    }


    /**
     * Returns OK_OPTION, CANCEL_OPTION or -1. Because the dialog is APPLICATION_MODAL,
     * setVisible(true) does not return until a button hides the dialog or the window is closed.
     */
    public static int showDialog(Component clientComponent, String title, NClass nClass) {
        // The enclosing window becomes the owner; a component outside any window gives a null
        // owner.
        final Window window = SwingUtilities.getWindowAncestor(clientComponent);

        final LayersComposedFilterEditorDialog dialog =
                new LayersComposedFilterEditorDialog(window, title, clientComponent, nClass);

        dialog.setVisible(true);

        return dialog.getExitValue();
	}

    /**
     * Value is one of
     * <ul>
     * <li>JOptionPane.OK_OPTION</li>
     * <li>JOptionPane.CANCEL_OPTION</li>
     * <li>-1 if the dialog was closed otherwise</li>
     * </ul>.
     */
    public int getExitValue() {
        if (exitValue == null) {
            return -1;

        } else {
            // Any stored value that is not an Integer is also reported as -1.
            if (exitValue instanceof Integer) {
                return ((Integer)exitValue).intValue();

            } else {
                return -1;
            }
        }
    }


    private void checkOKButtonState() {
    }


	/**
	 * The content pane gets the filters panel in the centre and a button row in the south.
	 * DISPOSE_ON_CLOSE means that closing from the title bar disposes the dialog without touching
	 * exitValue.
	 */
	private void initComponents() {
		JPanel jPanelCenter = filtersPanel;
		JPanel jPanelSouth = new JPanel();
		jButtonOK = new JButton();
		jButtonCancel = new JButton();

		//======== this ========
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Container contentPane = getContentPane();

		//---- jPanelCenter ----
		contentPane.add(jPanelCenter, BorderLayout.CENTER);

		//======== jPanelSouth ========

			//---- jButtonOK ----
			jButtonOK.setText(strings.getString("dial_ok"));
			// The button texts come from the inherited strings bundle under the keys dial_ok and
			// dial_cancel.
			jButtonOK.setActionCommand("ok");
			jPanelSouth.add(jButtonOK);

			//---- jButtonCancel ----
			jButtonCancel.setText(strings.getString("dial_cancel"));
			jButtonCancel.setActionCommand("cancel");
			jPanelSouth.add(jButtonCancel);
		contentPane.add(jPanelSouth, BorderLayout.SOUTH);
		// Comes last, so the size is computed from every component added above.
		pack();
	}

}
