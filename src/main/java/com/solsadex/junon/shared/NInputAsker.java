/*
 * Opens a small window that asks for a circle radius, binding a decimal input component to the
 * radius held by an animation property changer. getInstance builds a fresh window on every call
 * and stores it as the shared instance. startInput then connects the component to the radius
 * value, registers an updater that pushes edits under P_LT_CERCLE_RAYON, shows the window and
 * moves it near the mouse. Closing the window sends a cancel-animation event. Any phase other than
 * START of the circle radius-and-centre animation hides the window.
 */
package com.solsadex.junon.shared;

import com.solsadex.junon.animation.JunonAnimListenerHub;
import com.solsadex.junon.animation.JunonAnimationListener;
import com.solsadex.junon.animation.event.CancelAnimationEvent;
import com.solsadex.junon.swing.LTAnimationPropertyChanger;
import com.solsadex.junon.swing.properties.DefaultPropertyUpdater;
import com.solsadex.junon.swing.properties.LinearBigDecimalPropComponent;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class NInputAsker extends JFrame {

    private static final long serialVersionUID = 1L;
    private static NInputAsker instance;
    private JLabel jLabelValue;
    private LinearBigDecimalPropComponent rayonComp;
    private final NClass nClass;
    private final NViewport nViewport;
    private final String inputTitle;
    private final Container parentContainer;
    private final LTAnimationPropertyChanger propertyChanger;

    /**
     * Each call replaces the shared instance, so startInput acts on the most recently built
     * window.
     */
    public static NInputAsker getInstance(Container parent, String pInputTitle, NClass pNClass, NViewport pNViewport) {
        instance = new NInputAsker(parent, pInputTitle, pNClass, pNViewport);
        return instance;
    }

    public static void startInput() {
        // Does nothing before getInstance has been called.
        if (instance != null) {
            instance.rayonComp.connectToValue(instance.propertyChanger.getRayonCercle());
            // The component is connected to the current radius before the updater is added; a
            // further updater is added on each call.
            instance.rayonComp.addPropertyUpdater(new DefaultPropertyUpdater(instance.rayonComp, NLTPropIdentifier.P_LT_CERCLE_RAYON, instance.nClass, instance.nViewport));
            instance.setVisible(true);
            instance.moveToMousePosition();
        }
    }

    private NInputAsker(Container parent, String pInputTitle, NClass pNClass, NViewport pNViewport) {
        parentContainer = parent;
        inputTitle = pInputTitle;
        nClass = pNClass;
        nViewport = pNViewport;
        // The property changer is built from the same NClass and viewport, so the radius read in
        // startInput belongs to this viewport.
        propertyChanger = new LTAnimationPropertyChanger(nClass, nViewport);
        initComponents();
    }

    private void initComponents() {

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                nClass.sendAndRepaint(new CancelAnimationEvent(nViewport));
            }
        });

        setLayout(new FlowLayout());

        jLabelValue = new JLabel(inputTitle);
        add(jLabelValue);

        rayonComp = new LinearBigDecimalPropComponent();
        add(rayonComp);

        rayonComp.setPreferredSize(new Dimension(150, 20));

        pack();

        // Each constructed window registers its own listener with the global hub, which hides that
        // window whenever the animation reports a phase other than START.
        JunonAnimListenerHub.addListener(AnimActionType.CERCLE_RAYON_CENTRE, new JunonAnimationListener() {

            @Override
            public void animChanged(AnimationPhase status) {
                if (status != AnimationPhase.START) {
                    hideWindow();
                }
            }
        });
    }

    private void moveToMousePosition() {
        Point mouseP = parentContainer.getMousePosition();
        Point mousePP = parentContainer.getLocationOnScreen();
        if (mouseP != null) {
            // The mouse point relative to the parent, plus the parent's screen origin, gives
            // screen coordinates, offset here by 10 pixels on each axis.
            mouseP.translate(10, 10);
            if (mousePP != null) {
                mouseP.translate(mousePP.x, mousePP.y);
            }
            this.setLocation(mouseP);
        }
    }

    /**
     * Repositions the window near the pointer and then reports false.
     */
    public boolean isInputOver() {
        moveToMousePosition();
        return false;
    }

    public void hideWindow() {
        this.setVisible(false);
    }
}
