/*
 * Non-modal, fixed-size dialog whose content pane is an image panel showing the classpath resource
 * /jai_demo.gif.
 */
package com.zenrira.jai.outlookbar;

import com.zenrira.jai.image.JPanelImage;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

/**
 * A demo dialog showing an image.
 *
 */
public class DemoDailog extends JDialog
{

    public DemoDailog() throws HeadlessException
    {
        super();
        _setupComponent();
    }

    /**
     * @param pParent
     */
    public DemoDailog(Frame pParent) throws HeadlessException
    {
        super(pParent);
        _setupComponent();
    }

    /**
     * Center the frame.
     */
    public void _centerFrame()
    {
        // The size is set first so that getBounds returns 450 by 330; on a 1920 by 1080 screen the
        // dialog is placed at (735, 375).
        setSize(450, 330);
        Dimension tScreenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle tFrameDimension = getBounds();
        setLocation((tScreenDimension.width - tFrameDimension.width) / 2,
                (tScreenDimension.height - tFrameDimension.height) / 2);
    }

    /**
     * Setup all components in the frame.
     */
    private void _setupComponent()
    {
        setResizable(false);
        setModal(false);
        this._centerFrame();
        // The image panel is created without double buffering and replaces the content pane, so
        // the dialog shows only the image.
        JPanelImage tImagePanel = new JPanelImage(false);
        setContentPane(tImagePanel);
        ImageIcon tImageIcon = new ImageIcon(this.getClass().getResource("/jai_demo.gif"));
        tImagePanel.setImage(tImageIcon.getImage());
    }
}
