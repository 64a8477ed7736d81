/*
 * Shows an NColor as a button's background fill and label text, and opens an NColorChooser dialog
 * in the given mode when clicked. A different choice goes through setNColor, which restyles the
 * button and fires an "additionalColor" property change so listeners learn the new value.
 */
package com.solsadex.junon.swing;

import com.solsadex.basic.misc.ColorUtil;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.swing.ncolor.NColorChooser;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Bouton de choix de couleur spécifique Junon
 */
public class NColorButton extends JButton {
  
  private NColor nColor;
  private final NColorChooser.Mode mode;

    /**
     * @param mode Mode de couleurs preconfiguré à merger
     */
    public NColorButton(NColorChooser.Mode mode) {
        this.mode = mode;
        // A BasicButtonUI and a plain black line border are set directly rather than left to the
        // installed look and feel.
        setUI(new BasicButtonUI());
        setBorder(BorderFactory.createLineBorder(Color.black));
        // Width is fixed at 100 pixels, while the height keeps the preferred height computed
        // before this line.
        Dimension d = new Dimension(100, getPreferredSize().height);
        setMinimumSize(d);
        setPreferredSize(d);
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                showNColorChooserDialog();
            }

        });
    }

    /**
     * @param nColor {@link NColor}
     */
    public void setNColor(final NColor nColor) {
        NColor previousNColor = this.nColor;
        this.nColor = nColor;
        if (nColor != null) {
            setOpaque(true);
            setBackground(nColor.getColor());
            setForeground(ColorUtil.oppositeColor(nColor.getColor()));
            setText(nColor.getIdAndLabel());
        } else {
            // With a null colour the button becomes transparent and shows no text.
            setOpaque(false);
            setBackground(null);
            setText(null);
        }
        // Swing skips this event when old and new values are equal, so setting the same colour
        // twice notifies only once.
        firePropertyChange("additionalColor", previousNColor, this.nColor);
    }

    /**
     * @return {@link NColor}
     */
    public NColor getNColor() {
        return nColor;
    }

    private void showNColorChooserDialog() {
        final String title = BasicPluginManagement.getInstance().getString(
                "dic_lt_entities_color_setup_color_chooser_dialog");
        final NColor currentNColor = getNColor();
        NColor chosenNColor = NColorChooser.showDialog(this, title, currentNColor, mode);
        // A null result from the dialog leaves the colour unchanged, and choosing a colour equal
        // to the current one skips setNColor and its event.
        if (chosenNColor != null) {
            if (currentNColor == null || !currentNColor.equals(chosenNColor)) {
                setNColor(chosenNColor);
            }
        }
    }
}
