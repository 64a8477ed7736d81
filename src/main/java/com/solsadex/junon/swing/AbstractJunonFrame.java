package com.solsadex.junon.swing;

import com.solsadex.junon.impl.JunonProfileImpl;
import com.solsadex.util.WindowUtil;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.SaveComponentBoundsUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Provide common features for all Junon frames.
 * 
 */
@SuppressWarnings("serial")
public class AbstractJunonFrame extends JFrame {

    /**
     * SaveComponentBoundsUtility instance.
     */
    private SaveComponentBoundsUtility boundUtility;

    /**
     * Constructs a new frame.
     */
    public AbstractJunonFrame() {
        // Every frame joins the static window list before its bounds utility exists.
        BasicPluginManagement.addToStaticWindowList(this);
        init();
    }

    /**
     * This method initialise the bounds utility and the window closing
     * behaviour. The frame is hidden when the window is closing.
     */
    private void init() {
        // create the utility saving the component's bounds
        boundUtility = new SaveComponentBoundsUtility(this);
        // initialise it

        boundUtility.init(BasicPluginManagement.getInstance()
                .getPluginAttribute());
        // Closing goes through the overridden setVisible(false), so the bounds utility sees the
        // hide.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                setVisible(false);
            }
        });

    }

    /**
     * Show or hide the component depending on the boolean parameter.
     * 
     * @param b
     *            if <code>true</code>, makes the component visible, otherwise
     *            makes it invisible
     */
    @Override
    public void setVisible(boolean b) {
        // When centring is required, setVisibleAction is skipped for both show and hide.
        if (boundUtility.mustCenter()) {
            WindowUtil.centerScreen(this);
        } else {
            boundUtility.setVisibleAction(b);
        }
        super.setVisible(b);
    }

    /**
     * Forces the coordinates of the frame to be those of the rectangle r.
     * 
     * @param r
     *            rectangle boundary
     */
    public void forceBounds(Rectangle r) {
        boundUtility.forceBounds(r);
    }

    /**
     * Finds the first AbstractJunonPanel in the container hierarchy.
     */
    private AbstractJunonPanel recursiveCall(Container c) {
        // Depth-first search in component order. The first panel found wins, and null is returned
        // when there is none.
        if (c instanceof AbstractJunonPanel) {
            return (AbstractJunonPanel) c;
        }
        if (c.getComponentCount() > 0) {
            for (Component son : c.getComponents()) {
                if (son instanceof Container) {
                    AbstractJunonPanel p = recursiveCall((Container) son);
                    if (p != null) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 
     * Gets the frame bounds extended by the satellite bounds of the first
     * <code>AbstractJunonPanel</code> included in the
     * <code>AbstractJunonFrame</code>.
     * 
     * @return Rectangle instance
     */
    @Override
    public Rectangle getBounds() {
        // super.getBounds() gives a fresh Rectangle, so the union below does not move the frame.
        // Example: a frame at (0, 0, 800, 600) plus a satellite at (900, 100, 200, 100) gives (0,
        // 0, 1100, 600).
        Rectangle rect = super.getBounds();
        AbstractJunonPanel panel = recursiveCall(this);
        if (panel != null && panel.getSatellitesCount() > 0) {
            Rectangle sbb = panel.getSatelliteBounds();
            // The count includes references to collected dialogs, so the bounds can be null even
            // when the count is positive.
            if (sbb != null) {
                rect.add(sbb);
            }
        }
        return rect;
    }

    /**
     * 
     * Prefixes the title with the application title, which is taken from the
     * Junon profile if not set yet.
     * 
     * @param title
     *            the tile of the frame
     */
    @Override
    public void setTitle(String title) {
        // load the application from the profile if no title is known yet
        if (BasicPluginManagement.getInstance()
                .getApplicationTitle() == null) {
            // The application is loaded from the profile only while no application title is known.
            BasicPluginManagement.getInstance().setAdaApplication(
                    JunonProfileImpl.getInstance().getAdaApplication());
        }
        // A null title shows the application title alone; otherwise the title becomes "application
        // title - title".
        if (title == null) {
            super.setTitle(
                    BasicPluginManagement.getInstance().getApplicationTitle());
        } else {
            super.setTitle(
                    BasicPluginManagement.getInstance().getApplicationTitle()
                            + " - " + title);
        }
    }
}
