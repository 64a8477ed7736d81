/*
 * Remembers a window's bounds between showings by storing them as a Rectangle in a
 * PluginAttributeIF, under a key built from the window class or from a call context.
 * setVisibleAction drives it: showing the window restores its bounds, superimposes it on another
 * window, or centres it when nothing is stored, and hiding it saves the current bounds. init must
 * supply the attribute store first; without one, loading and saving do nothing. Anchoring the
 * window under a component or over another window stops the saved location from being reused.
 */
package com.solsadex.util.swing;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.standalone.PluginAttributeIF;
import com.solsadex.util.WindowUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

public class SaveComponentBoundsUtility {

    private static final LoggerIF LOGGER = Logger.getLogger(SaveComponentBoundsUtility.class);

    /**
     * Builds debug labels as name[SimpleClassName], with a fixed marker for null.
     */
    protected static String toString(Window w) {
        return w == null ? "**NULL**" : w.getName() + "[" + w.getClass().getSimpleName() + "]";
    }

    protected static String toString(Component c) {
        return c == null ? "**NULL**" : c.getName() + "[" + c.getClass().getSimpleName() + "]";
    }

    /**
     * When true, loading skips the stored location but still applies the stored size; saving on
     * hide is not affected.
     */
    private boolean blockAutoSavePosition;
    private PluginAttributeIF pluginAttribute;
    private String positionAttributeName;
    private final Window currentWindow;
    private Component relativeToComp;
    private Window windowToSuperimpose;


    public SaveComponentBoundsUtility(Window w) {
        currentWindow = w;
    }

    /**
     * A appeler pour une fenetre popup type confirmation modale dont la position ne doit pas etre enregistree ensuite
     */
    public void disableAutoSaveDialogPosition() {
        blockAutoSavePosition = true;
    }

    /**
     * @return the currentWindow
     */
    public Window getCurrentWindow() {
        return currentWindow;
    }

    /**
     * @return the windowToSuperimpose
     */
    public Window getWindowToSuperimpose() {
        return windowToSuperimpose;
    }

    /**
     * @return the relativeToComp
     */
    public Component getRelativeToComp() {
        return relativeToComp;
    }

    /**
     * @return the pluginAttribute
     */
    public PluginAttributeIF getPluginAttribute() {
        return pluginAttribute;
    }


    public void enableAutoSaveDialogPosition() {
        blockAutoSavePosition = false;
    }


    public boolean isAutoSaveDialogPositionEnabled() {
        return !blockAutoSavePosition;
    }


    public void init(PluginAttributeIF pluginAttribute) {
        this.pluginAttribute = pluginAttribute;
    }


    public <T extends Enum<?>> void setCallContext(T context) {
        // The key is this utility's runtime class name plus the enum's toString, so windows that
        // share a context also share one stored entry.
        positionAttributeName = getClass().getCanonicalName() + "_" + context.toString();
    }


    protected String getDialogPositionAttribute() {
        // Without a context, all instances of one window class share the same saved bounds.
        return positionAttributeName == null ? currentWindow.getClass().getCanonicalName() : positionAttributeName;
    }


    protected void loadDialogSize() {
        // Logged before the store check, so it also runs when init was never called.
        LOGGER.debug("loadDialogSize currentWindow=" + toString(currentWindow) + "     windowToSuperimpose=" + toString(windowToSuperimpose) + "    relativeToComp=" + toString(relativeToComp) + "     bounds=" + currentWindow.getBounds());
        if (pluginAttribute == null) {
            return;
        }
        // Superimposing takes priority over both the stored bounds and relativeToComp.
        if (windowToSuperimpose != null) {
            currentWindow.setLocation(windowToSuperimpose.getLocation());
            currentWindow.setSize(windowToSuperimpose.getSize());
            LOGGER.debug("loadDialogSize currentWindow=" + toString(currentWindow) + "     bounds=" + currentWindow.getBounds() + "  after superimpose");
        } else {
            final String paramName = getDialogPositionAttribute();
            final Rectangle storedSize = (Rectangle) pluginAttribute.getAttribute(paramName, Rectangle.class);
            LOGGER.debug("loadDialogSize currentWindow=" + toString(currentWindow) + "     storedSize=" + storedSize);
            if (storedSize == null) {
                // With no stored entry, the window is centred and keeps its current size.
                WindowUtil.centerScreen(currentWindow);
                LOGGER.debug("loadDialogSize currentWindow=" + toString(currentWindow) + "   after centerScreen");
                return;
            }
            // A stored entry clears any auto-centre request set through setAutoCenter.
            mustCenter = false;
            final Dimension s = storedSize.getSize();
            final Point p = storedSize.getLocation();
            if (!blockAutoSavePosition) {
                currentWindow.setLocation(p);
                LOGGER.debug("loadDialogSize currentWindow=" + toString(currentWindow) + "     bounds=" + currentWindow.getBounds() +  "  after setLocation=" + p);
            }
            if (relativeToComp != null) {
                // Placing the window under relativeToComp overrides any location that was just
                // applied.
                WindowUtil.under(relativeToComp, currentWindow);
                LOGGER.debug("loadDialogSize currentWindow=" + toString(currentWindow) + "     bounds=" + currentWindow.getBounds() + "  after setLocationRelativeTo=" + toString(relativeToComp));
            }
            // Raises the stored size to the window minimum in each dimension; for example, stored
            // 300x200 with minimum 400x150 becomes 400x200.
            final Dimension mS = currentWindow.getMinimumSize();
            if (s.width < mS.width) {
                LOGGER.debug("loadDialogSize currentWindow=" + toString(currentWindow) + "     apply Minimum new width=" + mS.width + "    old width=" + s.width);
                s.width = mS.width;
            }
            if (s.height < mS.height) {
                LOGGER.debug("loadDialogSize currentWindow=" + toString(currentWindow) + "     apply Minimum new height=" + mS.height + "    old height=" + s.height);
                s.height = mS.height;
            }

            currentWindow.setSize(s);
            LOGGER.debug("loadDialogSize currentWindow=" + toString(currentWindow) + "     bounds=" + currentWindow.getBounds() + "  after setSize=" + s);

            // Runs after location and size are set, so WindowUtil.checksOnScreen sees the final
            // bounds.
            WindowUtil.checksOnScreen(currentWindow);
            LOGGER.debug("loadDialogSize currentWindow=" + toString(currentWindow) + "     bounds=" + currentWindow.getBounds() + "  after checksOnScreen");
        }
    }


    /**
     * Applies and saves the given bounds even when auto-save of the position is blocked.
     */
    public void forceBounds(Rectangle bounds) {
        final Dimension s = bounds.getSize();
        final Point p = bounds.getLocation();
        currentWindow.setLocation(p);
        currentWindow.setSize(s);

        WindowUtil.checksOnScreen(currentWindow);

        saveDialogSize();
    }


    protected void saveDialogSize() {
        if (pluginAttribute == null) {
            return;
        }
        final Rectangle r = currentWindow.getBounds();
        // Any Throwable from the store is logged instead of thrown, so hiding the window goes on.
        try {
            pluginAttribute.setAttribute(getDialogPositionAttribute(), r);
        } catch (Throwable t) {
            LOGGER.error("saveDialogSize " + currentWindow.toString() + "       " + getClass(), t);
        }
    }


    public void setVisibleAction(boolean isVisible) {
        if (isVisible) {
            loadDialogSize();
        } else {
            saveDialogSize();
        }
    }
    /**
     * Only stored and reported here; callers read it through mustCenter().
     */
    private boolean mustCenter = false;


    public void setAutoCenter(boolean autocenter) {
        mustCenter = autocenter;
    }


    public boolean mustCenter() {
        return mustCenter;
    }


    /**
     * Setting one anchor clears the other, so only one placement mode is active at a time.
     */
    public void setLocationUnder(Component c) {
        windowToSuperimpose = null;
        relativeToComp = c;
        disableAutoSaveDialogPosition();
    }


    public void setLocationSuperimposed(Window w) {
        relativeToComp = null;
        disableAutoSaveDialogPosition();
        windowToSuperimpose = w;
    }
}
