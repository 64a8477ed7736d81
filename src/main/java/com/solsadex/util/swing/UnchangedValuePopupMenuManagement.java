package com.solsadex.util.swing;

import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Enables to install, on a JComponent, the unchanged values popup-menu.
 */
public class UnchangedValuePopupMenuManagement {
    /**
     * Static members only; not instantiated.
     */
    private UnchangedValuePopupMenuManagement() {

    }

    /**
     * Installs the unchanged values popup-menu.
     * @param jComponent the component receiving the popup-menu.
     * @param actionListener the code to run when the "unchanged values" menu is selected.
     */
    public static void install(final JComponent jComponent, final ActionListener actionListener) {
        install(jComponent, actionListener, null);
    }

    /**
     * Installs the unchanged values popup-menu.
     *
     * @param jComponent the component receiving the popup-menu.
     * @param actionListener the code to run when the "unchanged values" menu is selected.
     * @param postDifferentValuesAction run after actionListener, may be <code>null</code>.
     */
    public static void install(final JComponent jComponent,
                               final ActionListener actionListener,
                               final ActionListener postDifferentValuesAction) {
        // Keeps the listener per component so remove can detach it; installing again on the same
        // component replaces the entry.
        componentListenerMap.put(jComponent, preparePopupMenu(jComponent, actionListener, postDifferentValuesAction));
    }

    /**
     * Detach the listener from the unchanged values popup-menu.
     * @param jComponent the component the popup-menu was installed on.
     */
    public static void remove(final JComponent jComponent) {
        // Does nothing for a component that was never installed.
        final MouseListener mouseListener = componentListenerMap.remove(jComponent);
        if (mouseListener != null) {
            jComponent.removeMouseListener(mouseListener);
        }
    }

    private static MouseListener preparePopupMenu(final JComponent jComponent,
                                                  final ActionListener actionListener,
                                                  final ActionListener postDifferentValuesAction) {
        final MouseListener mouseListener = new MouseAdapter() {
            public void mousePressed(final MouseEvent e) {
                // Only a single right-button press opens the menu, at the press point; other
                // presses go to the default handler.
                if (SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1) {
                    differentValuesMenu(jComponent, actionListener, postDifferentValuesAction, e.getX(), e.getY());
                } else {
                    super.mousePressed(e);
                }
            }

        };
        jComponent.addMouseListener(mouseListener);
        return mouseListener;
    }

    private static void differentValuesMenu(final JComponent jComponent,
                                            final ActionListener actionListener,
                                            final ActionListener postDifferentValuesAction,
                                            final int xPos,
                                            final int yPos) {
        // A fresh menu is built on each press.
        final JPopupMenu jPopupMenu = new JPopupMenu();
        final JMenuItem menuItem = new JMenuItem(getDifferenteValuesMenuItem());
        // The post action runs only after actionListener, and only if one was given.
        menuItem.addActionListener(e -> {
            actionListener.actionPerformed(e);
            if (postDifferentValuesAction != null) {
                postDifferentValuesAction.actionPerformed(e);
            }
        });
        jPopupMenu.add(menuItem);
        jPopupMenu.show(jComponent, xPos, yPos);
    }

    public static String getDifferenteValuesDisplay() {
        // Wraps the menu label in angle brackets, so label "X" becomes "<X>"; this is the text
        // shown in the field while values differ.
        return "<" + getDifferenteValuesMenuItem() + ">";
    }

    private static String getDifferenteValuesMenuItem() {
        // The label comes from the plugin string resources under this key.
        return BasicPluginManagement.getInstance().getString("dic_xm_unchanged_value");
    }

    // Members.
    private static final Map<JComponent, MouseListener> componentListenerMap = new HashMap<>();


}
