/*
 * A JButton with two display modes: full mode shows its text with no icon, and reduced mode shows
 * only a medium icon, with the text appearing while the mouse hovers. Each button can add itself
 * to a shared list, so the static setReducedMode can switch all of them at once on the Swing event
 * thread. The tooltip follows the mode and the enabled state.
 */
package com.solsadex.util.swing;

import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class RolloverTextButton extends JButton {

    private final String text;
    private final IconKey iconKey;

    public static void setReducedMode(List<RolloverTextButton> list, boolean reducedMode) {
        if(list != null) {
            // Deferred with invokeLater so that the component changes run on the event dispatch
            // thread, whatever thread makes the call.
            SwingUtilities.invokeLater(() -> list.stream().forEach(rtb -> rtb.setReducedMode(reducedMode)));
        }
    }

    private boolean reducedMode = false;
    /**
     * En mode reduit, seul l'icone est affichee ; le texte apparait au survol de la souris.
     * @param text
     * @param iconKey
     * @param list
     * @param reduced
     */
    public RolloverTextButton(String text, IconKey iconKey, List<RolloverTextButton> list, boolean reduced) {
        super(text);
        this.iconKey = iconKey;
        this.text = text;
        // setReducedMode is final, so a subclass cannot override this call made from the
        // constructor.
        setReducedMode(reduced);

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent me) {
                // A disabled button shows no hover text; in reduced mode its text is in the
                // tooltip instead.
                if(reducedMode && isEnabled()) {
                    setText(text);
                }
            }

            @Override
            public void mouseExited(MouseEvent me) {
                if(reducedMode && getText() != null) {
                    // Clears the text 500 ms after the mouse leaves, using a new java.util.Timer,
                    // and hops back to the event thread for the setText call.
                    new Timer().schedule( new TimerTask() {
                            @Override
                            public void run() {
                                SwingUtilities.invokeLater(() -> setText(null));
                            }
                        }, 500);
                }
            }
        });
        if(list != null) {
            list.add(this);
        }
    }

    public IconKey getIconKey() {
        return iconKey;
    }

    public String getRolloverText() {
        return text;
    }

    public final void setReducedMode(boolean reducedMode) {
        // Places the text centred below the icon, so hover text in reduced mode appears under the
        // icon.
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        this.reducedMode = reducedMode;
        if(reducedMode) {
            setIcon(IconManagement.getMediumIcon(iconKey));
            setText(null);
            // In reduced mode the tooltip carries the text only while the button is disabled,
            // because hover text is suppressed then.
            setToolTipText(isEnabled() ? null : text);
        } else {
            setIcon(null);
            setText(text);
            setToolTipText(text);
        }
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if(reducedMode) {
            // Keeps the reduced-mode tooltip rule when the enabled state changes: text only while
            // disabled.
            setToolTipText(b ? null : text);
        }
    }
}
