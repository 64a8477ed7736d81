/*
 * Shows a floating, undecorated window with a read-only text area holding a numeric value and its
 * unit, placed just below and to the right of the mouse over a parent container. One shared window
 * is kept in a static field. initInstance must run first to create it, or to rebind it to a new
 * parent, unit and context. The static setValue overloads then fill the text, show the window and
 * move it. A value of exactly zero hides the window instead. Pressing Escape in the text area
 * hides it and sends a cancel-animation event through the stored NClass for the stored viewport.
 */
package com.solsadex.junon.shared;

import com.solsadex.junon.animation.event.CancelAnimationEvent;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class NInfoDisplayer extends JFrame {

    private static final long serialVersionUID = 1L;
    /**
     * Shared window; null until the first initInstance call, and every static method below works
     * on it.
     */
    private static NInfoDisplayer instance;
    private JLabel jLabelValue;
    private JTextArea jTextFieldValue;
    private String unitDisplay;
    private Container parentComponent;
    private NClass nClass; // FIXME il faudrait avoir un autre type d'objet pour être agnostique
    private NViewport nViewport; // FIXME il faudrait avoir un autre type d'objet pour être agnostique

    public static void initInstance(Container parent, NClass pNClass, String pUnitDisplay, boolean isSimpleDisplay, NViewport pNViewport) {
        // A repeat call keeps the same frame, swapping its bindings and rebuilding its contents
        // through init instead of creating another window.
        if (instance != null) {
            instance.parentComponent = parent;
            // The unit is stored lower-cased, so "MM" is shown as "mm"; the unit must not be null.
            instance.unitDisplay = pUnitDisplay.toLowerCase();
            instance.nClass = pNClass;
            instance.nViewport = pNViewport;
            instance.init(isSimpleDisplay);
        } else {
            instance = new NInfoDisplayer(parent, pNClass, pUnitDisplay, isSimpleDisplay, pNViewport);
        }
    }

    public static void setValue(float valueToDisplay) {
        // Exact zero is treated as nothing to show, so the window is hidden rather than displaying
        // "0.0" with the unit.
        if (valueToDisplay == 0.f) {
            instance.setVisible(false);
        } else {
            // Float concatenation uses Float.toString, so 12.5f with unit "mm" reads "12.5 mm".
            instance.jTextFieldValue.setText(valueToDisplay + " " + instance.unitDisplay);
            instance.jTextFieldValue.setEditable(false);
            instance.setVisible(true);
            // Positioning happens after showing; if the pointer is outside the parent, the window
            // stays where it was.
            instance.moveToMousePosition();
        }
    }

    public static void setValue(float valueToDisplay, float pointAx, float pointAy, float pointBx, float pointBy) {
        if (valueToDisplay == 0.f) {
            instance.setVisible(false);
        } else {
            // Builds three lines: the value and unit, then "From (ax,ay)", then " to (bx,by)".
            // These match the three-row area that init creates when isSimpleDisplay is false.
            StringBuilder sb = new StringBuilder();
            sb.append(valueToDisplay);
            sb.append(" ");
            sb.append(instance.unitDisplay);
            sb.append("\n");
            sb.append("From (");
            sb.append(pointAx);
            sb.append(",");
            sb.append(pointAy);
            sb.append(")");
            sb.append("\n");
            sb.append(" to (");
            sb.append(pointBx);
            sb.append(",");
            sb.append(pointBy);
            sb.append(")");

            instance.jTextFieldValue.setText(sb.toString());
            instance.jTextFieldValue.setEditable(false);
            instance.setVisible(true);
            instance.moveToMousePosition();
        }
    }

    private NInfoDisplayer(Container parent, NClass pNClass, String pUnitDisplay, boolean isSimpleDisplay, NViewport pNViewport) {
        parentComponent = parent;
        unitDisplay = pUnitDisplay.toLowerCase();
        nClass = pNClass;
        nViewport = pNViewport;
        // Undecorated must be set before the frame is first packed or shown, which is why it
        // precedes init.
        setUndecorated(true);
        init(isSimpleDisplay);
    }

    private void init(boolean isSimpleDisplay) {

        setLayout(new FlowLayout());
        // On a rebuild, the old label and text area are removed so that the frame holds only the
        // new pair.
        if (jLabelValue != null) {
            remove(jLabelValue);
            remove(jTextFieldValue);
        }

        jLabelValue = new JLabel("Value to display");
        // Simple mode uses one row and 150 pixels, and detailed mode uses three rows and 250
        // pixels. The column count is width / 20, which gives 7 or 12.
        int height = isSimpleDisplay ? 1 : 3;
        int width = isSimpleDisplay ? 150 : 250;
        jTextFieldValue = new JTextArea(height, width / 20);

        // Each rebuild attaches a listener to the new text area. The listener reads nClass and
        // nViewport when the key is released, so it uses whatever bindings are current then.
        jTextFieldValue.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        setVisible(false);
                        nClass.sendAndRepaint(new CancelAnimationEvent(nViewport));
                        break;
                }
            }

        });

        add(jLabelValue);
        add(jTextFieldValue);

        jTextFieldValue.setPreferredSize(new Dimension(width, 20));

        // pack sizes the frame to the new contents, with the text area's preferred height fixed at
        // 20 pixels.
        pack();
    }

    // <editor-fold defaultstate="collapsed" desc=" method moveToMousePosition() ">
    private void moveToMousePosition() {
        // getMousePosition is relative to the parent and is null when the pointer is outside it.
        // Adding the parent's screen location turns it into screen coordinates, and 20 pixels are
        // added on each axis.
        Point mouseP = this.parentComponent.getMousePosition();
        Point mousePP = this.parentComponent.getLocationOnScreen();
        if (mouseP != null) {
            mouseP.translate(20, 20);
            if (mousePP != null) {
                mouseP.translate(mousePP.x, mousePP.y);
            }

            this.setLocation(mouseP);
        }
    }
    // </editor-fold>
}
