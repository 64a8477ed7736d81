/*
 * Borderless, non-modal, always-on-top window showing one color swatch near a screen point, shown
 * for a color and hidden for null.
 */
package com.solsadex.util.swing.pantone;

import com.solsadex.basic.pantone.PantoneColor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class PantoneColorPopupDialog extends JDialog {

    private JPanel jPanelSwatch;

    public PantoneColorPopupDialog(Dialog parent) {
        super(parent, false);
        super.setUndecorated(true);

        setAlwaysOnTop(true);
        initComponents();
    }

    public void setColor(PantoneColor color, Point position) {
        if (color != null) {
            ((PantoneColorSwatchPanel) jPanelSwatch).setColor(color);
            // Placed 5 pixels right of and below the given screen point.
            setLocation(position.x + 5, position.y + 5);
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    private void initComponents() {

        // The field is typed JPanel, so setColor casts it back to this class.
        jPanelSwatch = new PantoneColorSwatchPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(jPanelSwatch, BorderLayout.CENTER);

        // pack sizes the window to the swatch's preferred size.
        pack();
    }
}
