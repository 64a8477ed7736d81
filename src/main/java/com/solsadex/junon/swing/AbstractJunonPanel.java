package com.solsadex.junon.swing;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.junon.impl.JunonKeyThroughImpl;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * Provide common features for all Junon panels.
 * 
 */
@SuppressWarnings("serial")
public abstract class AbstractJunonPanel extends JPanel implements StringsIF {

    public static Cursor getWaitCursor() {
        return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    }

    public static Cursor getDefaultCursor() {
        return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    }

    /**
     * Null until setAdaIncluder is called. Modal dialogs of this panel idle the UI only when it is
     * set.
     */
    private AbstractJunonFrame adaIncluder;

    /**
     * Weak references let a dialog be collected without being removed. Cleared entries stay in the
     * list and are still counted by getSatellitesCount.
     */
    private final List<WeakReference<AbstractJunonDialog>> satellites = new ArrayList<>();

    /**
     * StringsIF instance.
     */
    protected StringsIF strings = getStrings();

    /**
     * Gets the strings provider.
     * 
     * @return StringsIF instance
     */
    public StringsIF getStrings() {
        return BasicPluginManagement.getInstance();
    }

    /**
     * Method to forward strings to ResourceBundle
     * 
     * @param key
     *            the key of the string
     * @return the string for the key
     */

    @Override
    public String getString(String key) {
        return getStrings().getString(key);
    }

    /**
     * Method to forward strings to Resource Bundle
     * 
     * @param key
     *            the key of the string
     * @param locale
     *            the locale to use
     * @return the string for the key
     */

    @Override
    public String getWithDefault(Locale locale, String key) {
        return getStrings().getWithDefault(locale, key);
    }

    /**
     * Create a new <code>AbstractJunonPanel</code> without parent.
     */

    public AbstractJunonPanel() {
    }

    /**
     * Sets this panel's cursor to the wait sign an repaints immediately.
     * <ul>
     * <li>setCursor(getWaitCursor())</li>
     * <li>paintImmediately(getBounds())</li>
     * </ul>
     */
    public void doWaitCursor() {
        setCursor(getWaitCursor());
        // Painted synchronously so the wait cursor shows before the caller blocks the event
        // thread.
        paintImmediately(getBounds());
    }

    /**
     * Turn off the wait cursor. Is used after a doWaitCursor method.
     * <ul>
     * <li>setCursor(getDefaultCursor())</li>
     * </ul>
     */
    public void noWaitCursor() {
        setCursor(getDefaultCursor());
    }

    /**
     * Sets the AbstractJunonFrame hosting the <code>AbstractJunonPanel</code>
     * objects and starts listening to key strokes on this panel.
     * 
     * @param ad
     *            the AbstractJunonFrame hosting the <code>AbstractJunonPanel</code>
     *            objects
     */
    public void setAdaIncluder(AbstractJunonFrame ad) {
        adaIncluder = ad;
        // Every call registers the panel with the key listener again, not just the first.
        JunonKeyThroughImpl.getInstance().listenKeyStrokes(this);
    }

    /**
     * Gets the AbstractJunonFrame hosting the <code>AbstractJunonPanel</code>
     * objects.
     * 
     * @return AbstractJunonFrame hosting the <code>AbstractJunonPanel</code>
     *         objects
     */
    public AbstractJunonFrame getAdaIncluder() {
        return adaIncluder;
    }

    /**
     * Add to the satellite list of the <code>AbstractJunonPanel</code> objects.
     * 
     * @param sat
     *            AbstractJunonDialog instance
     */
    public void addSatelite(AbstractJunonDialog sat) {
        // There is no duplicate check, so showing the same dialog twice adds two entries.
        WeakReference<AbstractJunonDialog> wr = new WeakReference<>(sat);
        satellites.add(wr);
    }

    /**
     * Retrieves the number of satellites of the <code>AbstractJunonPanel</code>
     * objects.
     * 
     * @return the number of satellites of the <code>AbstractJunonPanel</code>
     *         objects
     */
    public int getSatellitesCount() {
        return satellites.size();
    }

    /**
     * Removes from the satellite list
     * 
     * @param sat
     *            the sat to remove
     */
    public void removeSatellite(AbstractJunonDialog sat) {
        WeakReference<AbstractJunonDialog> found = null;

        // Cleared references are skipped but not pruned. If several entries hold the dialog, the
        // last one found is removed.
        for (WeakReference<AbstractJunonDialog> reference : satellites) {
            AbstractJunonDialog dialog = reference.get();
            if (dialog != null && dialog.equals(sat)) {
                found = reference;
            }
        }
        if (found != null) {
            // WeakReference does not override equals, so this removes that exact entry only.
            satellites.remove(found);
        }
    }

    /**
     * Computes the satellites bounds.
     * 
     * @return the satellites bounds
     */
    public Rectangle getSatelliteBounds() {
        if (getSatellitesCount() > 0) {
            Rectangle rect = null;
            for (WeakReference<AbstractJunonDialog> sat : satellites) {
                // These references are created without a queue, so the get() check below is what
                // skips collected dialogs.
                if (!sat.isEnqueued()) {
                    AbstractJunonDialog dialog = sat.get();
                    if (dialog != null) {
                        if (rect == null) {
                            // getBounds() returns a new Rectangle, so growing it with add() leaves
                            // the dialog where it is.
                            rect = dialog.getBounds();
                        } else {
                            rect.add(dialog.getBounds());
                        }
                    }
                }
            }
            // Null when every referenced dialog has been collected.
            return rect;
        }
        return null;
    }

}
