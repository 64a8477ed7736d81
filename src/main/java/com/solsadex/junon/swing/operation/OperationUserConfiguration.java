/*
 * Keeps user settings for the operation views in a Properties set, read from an XML file when an
 * instance is built and written back in full after every setter. The values cover image and view
 * sizes, the sort order, a split divider location and a visibility flag, each stored under the
 * name of an AttributeName constant. Getters never read the file: they parse the stored text, or
 * fall back to a built-in default when the key is absent.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class OperationUserConfiguration {

    private final Properties prop = new Properties();

    public OperationUserConfiguration() {
        load();
    }

    /**
     * Stores width and height as decimal text and saves at once; toString and name give the same
     * key, since AttributeName does not override toString.
     */
    private void setDimension(Dimension dim, OperationUserConfiguration.AttributeName widthAtt, OperationUserConfiguration.AttributeName heightAtt) {
        prop.setProperty(widthAtt.toString(), dim.width + "");
        prop.setProperty(heightAtt.toString(), dim.height + "");
        save();
    }

    /**
     * A missing key yields the default, for example 110 by 110 for the image size; a stored value
     * that is not an integer makes parseInt throw NumberFormatException.
     */
    private Dimension getDimension(OperationUserConfiguration.AttributeName widthAtt, OperationUserConfiguration.AttributeName heightAtt, int defaultX, int defaultY) {
        int imageWidth = Integer.parseInt(prop.getProperty(widthAtt.name(), defaultX + ""));
        int imageHeight = Integer.parseInt(prop.getProperty(heightAtt.name(), defaultY + ""));
        return new Dimension(imageWidth, imageHeight);
    }

    public void setImageSize(Dimension imageSize) {
        setDimension(imageSize, OperationUserConfiguration.AttributeName.ImageWidth, OperationUserConfiguration.AttributeName.ImageHeight);
    }

    public Dimension getImageSize() {
        return getDimension(OperationUserConfiguration.AttributeName.ImageWidth, OperationUserConfiguration.AttributeName.ImageHeight, 110, 110);
    }

    public void setDefaultImageSize(Dimension imageSize) {
        setDimension(imageSize, OperationUserConfiguration.AttributeName.DefaultImageWidth, OperationUserConfiguration.AttributeName.DefaultImageHeight);
    }

    public Dimension getDefaultImageSize() {
        return getDimension(OperationUserConfiguration.AttributeName.DefaultImageWidth, OperationUserConfiguration.AttributeName.DefaultImageHeight, 110, 110);
    }

    public Dimension getCategImageSize() {
        return getDimension(OperationUserConfiguration.AttributeName.LayCatVisuWidth, OperationUserConfiguration.AttributeName.LayCatVisuHeight, 80, 80);
    }

    public void setCategImageSize(Dimension imageSize) {
        setDimension(imageSize, OperationUserConfiguration.AttributeName.LayCatVisuWidth, OperationUserConfiguration.AttributeName.LayCatVisuHeight);
    }

    /**
     * Joins the attribute directory, a separator, the canonical class name and .xml, so the file
     * is named after this class.
     */
    private String getFileName() {
        String dir = BasicPluginManagement.getInstance().getPluginAttribute().getAttributeDirectoryName();
        String fileName = File.separator + getClass().getCanonicalName();
        return dir + fileName + ".xml";
    }

    public void setConstructVisuSize(Dimension size) {
        setDimension(size, AttributeName.ConstructVisuWidth, AttributeName.ConstructVisuHeight);
    }

    public Dimension getConstructVisuSize() {
        return getDimension(AttributeName.ConstructVisuWidth, AttributeName.ConstructVisuHeight, 165, 110);
    }

    public OperationSortOrder getOperationSortOrder() {
        // A stored name that matches no constant makes valueOf throw IllegalArgumentException, so
        // renaming a constant breaks files saved earlier.
        return OperationSortOrder.valueOf(prop.getProperty(AttributeName.SortOrder.name(), OperationSortOrder.LAYER.name()));
    }

    public void setOperationSortOrder(OperationSortOrder operationSortOrder) {
        prop.setProperty(AttributeName.SortOrder.name(), operationSortOrder.name());
        save();
    }

    public int getOperationSplitDivisionLocation() {
        return Integer.valueOf(prop.getProperty(AttributeName.OperationSplitDivisionLocation.name(), "50"));
    }

    public void setOperationPlitDivisionLocation(int location) {
        prop.setProperty(AttributeName.OperationSplitDivisionLocation.name(), Integer.toString(location));
        save();
    }

    public boolean isOperationOperationsVisible() {
        // Any stored text other than true, ignoring case, reads as false; a missing key reads as
        // true.
        return Boolean.valueOf(prop.getProperty(AttributeName.OperationOperationsVisible.name(), "true"));
    }

    public void setOperationOperationsVisible(boolean newValue) {
        prop.setProperty(AttributeName.OperationOperationsVisible.name(), Boolean.toString(newValue));
        save();
    }

    /**
     * A missing file is logged at INFO and leaves the properties as they were, so the defaults
     * apply; other read errors, including malformed XML, are logged as SEVERE and not thrown.
     */
    public void load() {
        try (FileInputStream is = new FileInputStream(new File(getFileName()))) {
            prop.loadFromXML(is);
        }
        catch (final FileNotFoundException ex) {
            Logger.getLogger(OperationUserConfiguration.class.getName())
                    .log(Level.INFO, "No user configuration file found : loading default");
        }
        catch (IOException ex) {
            Logger.getLogger(OperationUserConfiguration.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Overwrites the whole file with every property; write errors are logged, not thrown, so the
     * value held in memory still changes.
     */
    public void save() {
        try (FileOutputStream os = new FileOutputStream(new File(getFileName()))) {
            prop.storeToXML(os, "");
        }
        catch (IOException ex) {
            Logger.getLogger(OperationUserConfiguration.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The constant names are the keys in the file, so renaming a constant orphans its stored
     * value.
     */
    private enum AttributeName {
        ImageWidth, ImageHeight, DefaultImageWidth, DefaultImageHeight, ConstructVisuWidth, ConstructVisuHeight,
        LayCatVisuWidth, LayCatVisuHeight, SortOrder, OperationSplitDivisionLocation, OperationOperationsVisible();
    }
}
