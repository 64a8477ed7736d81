package com.solsadex.junon;

import com.solsadex.junon.impl.JunonNClassImpl;
import com.solsadex.junon.shared.NClass;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public class JunonUtil {

    /**
     * Window icons are 20 by 20 pixels, and TopComponent icons use the 21 by 13 size below.
     */
    private static final Dimension SWING_ICO_SIZE = new Dimension(20, 20);
    private static final Dimension NB_ICO_SIZE = new Dimension(21, 13);

    /**
     * Cree une image unie de la couleur et de la taille specifiees.
     *
     * @param color couleur de remplissage
     * @param size  taille de l'image
     * @return l'image
     */
    private static BufferedImage createColorImage(Color color, Dimension size) {
        // TYPE_3BYTE_BGR has no alpha, so a translucent tile colour is blended onto the initial
        // black pixels and the icon ends up opaque.
        final BufferedImage bimg = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
        final Graphics g = bimg.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size.width, size.height);

        return bimg;
    }

    /**
     * Cree une icone image et fixe la premiere couleur de la classe specifiee comme
     * icone de la fenetre donnee.
     *
     * @param window  une fenetre java.
     * @param nClass une classe
     */
    public static void setClassIcon(Window window, NClass nClass) {

        // nClass goes straight to getTileColor. Only getTopComponentIcon returns early on null.
        final Color icoColor = JunonNClassImpl.getInstance().getTileColor(nClass);
        window.setIconImage(createColorImage(icoColor, SWING_ICO_SIZE));
    }

    /**
     * Cree une icone image et fixe la premiere couleur de la classe specifiee comme
     * icone de la fenetre donnee.
     *
     * @param frame  une fenetre java.
     * @param nClass une classe
     */
    public static void setClassIcon(JFrame frame, NClass nClass) {

        // JFrame is a Window, so this overload is chosen for frames at compile time. It behaves
        // the same as the Window one.
        final Color icoColor = JunonNClassImpl.getInstance().getTileColor(nClass);
        frame.setIconImage(createColorImage(icoColor, SWING_ICO_SIZE));
    }

    /**
     * Retourne une image representant la premiere couleur de la classe specifiee pour une utilisation comme icone
     * dans un TopComponent
     *
     * @param nClass une classe
     * @return l'image (ou null)
     */

    public static Image getTopComponentIcon(NClass nClass) {

        // A null class gives a null image, not a default icon.
        if (nClass == null) {
            return null;
        }

        final Color icoColor = JunonNClassImpl.getInstance().getTileColor(nClass);
        return createColorImage(icoColor, NB_ICO_SIZE);
    }

    private JunonUtil() {
        // Constructeur prive pour empecher l'instanciation de la classe
    }
}
