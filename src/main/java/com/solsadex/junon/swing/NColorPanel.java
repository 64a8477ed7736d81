/*
 * Lets the user view and edit an NColor in one panel by switching a CardLayout between two cards:
 * a label showing the colour's icon and text, and an NColorChooserPanel. A mouse press on the
 * display card shows the chooser. When the chooser fires NCOLOR_UPDATED, the panel re-fires it as
 * its own event, copies the new colour into the display label and returns to the display card. The
 * chooser holds the current colour, so getNColor reads it from there, and setNColor updates both
 * cards.
 */
package com.solsadex.junon.swing;

import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.swing.ncolor.NColorChooserPanel;
import com.solsadex.util.swing.ColorIcon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel d'edition de couleurs
 */
public class NColorPanel extends JPanel {

    /**
     * Property name d'ecoute de l'evenement de MAJ des couleurs
     */
    public static final String NCOLOR_UPDATED = "$STRNColorUpdated";
    private static final long serialVersionUID = 1L;

    /**
     * Card keys registered with cLayout; changeLayoutTo passes one of them to CardLayout.show.
     */
    private static final String Edit_Layout = "EDIT";
    private static final String Display_Layout = "DISPLAY";

    private NColorDisplayer displayComp;
    private final NColorChooserPanel editComp;
    private final CardLayout cLayout = new CardLayout();

    public NColorPanel() {
        this.setLayout(cLayout);

        // Init one card
        displayComp = new NColorDisplayer();
        displayComp.setOpaque(false);
        // The display card is added first, so CardLayout already shows it before the explicit
        // switch below.
        this.add(displayComp, Display_Layout);

        // Init second card
        editComp = new NColorChooserPanel();
        editComp.setOpaque(false);
        this.add(editComp, com.solsadex.junon.swing.NColorPanel.Edit_Layout);

        // Always start with display
        changeLayoutTo(Display_Layout);

        // install listenners
        displayComp.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                super.mousePressed(e);
                changeLayoutTo(Edit_Layout);
            }
        });

        editComp.addPropertyChangeListener(NCOLOR_UPDATED,
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(final PropertyChangeEvent evt) {
                        // Listeners on this panel receive the chooser's old and new values
                        // unchanged.
                        firePropertyChange(NCOLOR_UPDATED, evt.getOldValue(),
                                evt.getNewValue());
                        // The new value is cast to NColor and handed to the display label before
                        // the panel switches back to the display card.
                        displayComp.setColor((NColor) evt.getNewValue());
                        firePropertyChange(NCOLOR_UPDATED, evt.getOldValue(),
                                evt.getNewValue());
                        changeLayoutTo(Display_Layout);
                    }

                });

    }

    private void changeLayoutTo(final String key) {
        cLayout.show(this, key);

    }

    /**
     * @param color {@link NColor}
     */
    public void setNColor(final NColor color) {
        // The old value is read from the chooser before it is overwritten, so the event carries
        // the previous colour; this method does not switch cards.
        NColor oldColor = getNColor();
        displayComp.setColor(color);
        editComp.setCurrentNColor(color);
        firePropertyChange(NCOLOR_UPDATED, oldColor, color);
    }

    /**
     * @return {@link NColor}
     */
    public NColor getNColor() {
        return editComp.getCurrentNColor();
    }

    // -------------------------------------------------------------------------
    // ----------------------------- Inner Class -------------------------------
    // -------------------------------------------------------------------------
    /**
     * Classe utilitaire d'affichage simple de couleur
     * <p>
     * Un Icon representant un color est track sur le label ainsi que la
     * designation de celle-ci
     * </p>
     */
    private static final class NColorDisplayer extends JPanel {

        private static final long serialVersionUID = 1L;

        private JLabel displayLabel;

        private NColorDisplayer() {
            initComponent();
        }

        /**
         * @param color La colors donnee
         */
        public void setColor(final NColor color) {

            // The label gets a ColorIcon filled with the colour, plus the colour's id-and-label
            // text.
            displayLabel.setIcon(new ColorIcon(color.getColor()));
            displayLabel.setText(color.getIdAndLabel());

        }

        private void initComponent() {

            setLayout(new BorderLayout());

            displayLabel = new JLabel();
            add(displayLabel, BorderLayout.CENTER);

        }
    }
}
