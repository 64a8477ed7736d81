package com.solsadex.util.swing;

import com.solsadex.util.PictureManagement;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/**
 * This class is an accessory which displays images that can be attached to {@link JFileChooser} dialog.
 * 
 */
public class JFileChooserImageAccessory extends AutoSizeImageLabel implements PropertyChangeListener {
    /**
     * Matches the last dot to the end of the path, e.g. "scan.tif" becomes "scan.png".
     */
    private static final Pattern EXT_PATTERN = Pattern.compile("\\.[^.]*$");

    private static final String PNG = ".png";

    private static final String JPG = ".jpg";

    private final boolean checksSameNameImage;

    public JFileChooserImageAccessory(final JFileChooser chooser,
            final boolean checksSameNameImage) {
        super(true);
        this.checksSameNameImage = checksSameNameImage;
        // The accessory listens to the chooser so it can follow selection changes.
        chooser.addPropertyChangeListener(this);
        this.setPreferredSize(new Dimension(150, 150));
    }

    public Object getImage(final File file) {
        Object image = null;
        if (file != null) {
            try {
                // A file that cannot be read leaves image null, which makes the same-name lookup
                // below run.
                image = PictureManagement.loadImage(file.getName(), file);
            } catch (final IOException e) {
                // no image.
            }
            // Fall back to a .png or .jpg image with the same base name.
            if (checksSameNameImage && !PictureManagement.isImage(image)) {
                final String path = file.getAbsolutePath();
                image = new ImageIcon(EXT_PATTERN.matcher(path).replaceAll(PNG));
                if (!PictureManagement.isImage(image)) {
                    image = new ImageIcon(EXT_PATTERN.matcher(path).replaceAll(
                            JPG));
                }
            }

            // Anything that is not an image becomes null, so setImage() always gets an image or
            // null.
            if (!PictureManagement.isImage(image)) {
                image = null;
            }
        }
        return image;
    }

    /**
     * This method is called when a property of the file chooser changes. When the
     * selected file has changed, the image of the newly selected file is shown.
     * 
     * @param evt
     *                the property change event that triggered the chain.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt
                .getPropertyName())) {
            // The new value can be null when the selection is cleared; getImage() then returns
            // null.
            final File newFile = (File) evt.getNewValue();
            setImage(this.getImage(newFile));
        }
    }

}
