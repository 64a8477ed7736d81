package com.solsadex.junon.swing.properties;

import com.solsadex.junon.shared.NDiscretePropertyValue;
import com.solsadex.junon.shared.NProperty;
import com.solsadex.util.IconManagement;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A panel with a different JToggleButton for each discrete value.
 * 
 */
public class DiscretePropButtonPanel extends JPanel {

    /** property setted in this document */
    private NProperty prop;

    /** listener given with the property */
    private PropertyChangeListener propListener;

    /** group of button */
    private ButtonGroup btGroup;

    /** button display type */
    private final DISPLAY_TYPE displayType;

    /**
     * Button display type.
     */
    public enum DISPLAY_TYPE {
        /**
         * Swing display. Button are packed with 2 pixels space.
         */
        SWING,

        /**
         * Ribbon display.
         */
        RIBBON;
    }

    /** "NPropertyChanged" the name of the propertyChanged Event */
    public static final String NPropertyChanged = "NPropertyChanged";

    /**
     * Create new button panel with default display type SWING.
     */
    public DiscretePropButtonPanel() {
        this(DISPLAY_TYPE.SWING);
    }

    /**
     * constructor.
     * 
     * @param displayType the button display type
     */
    public DiscretePropButtonPanel(DISPLAY_TYPE displayType) {
        this.displayType = displayType;
        switch (displayType) {
        case SWING:
            setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
            break;
        case RIBBON:
            setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            break;
        default:
            break;
        }
    }

    /**
     * set the property.
     * 
     * @param property NProperty
     */
    public void setProperty(NProperty property) {
        setProperty(property, null);
    }

    /**
     * set the property and its listener for propertyValueChanged Events, in place of the ones set before.
     * 
     * @param property NProperty
     * @param listener PropertyChangeListener
     */
    public void setProperty(NProperty property, PropertyChangeListener listener) {
        if (property == null) {
            prop = null;
            removeAll();
            return;
        }
        removePropertyChangeListener(NPropertyChanged, propListener);
        propListener = listener;
        prop = property;
        fill(prop);

        if (listener != null) {
            addPropertyChangeListener(NPropertyChanged, listener);
        }
    }

    /**
     * get the value.
     * 
     * @return Object value
     */
    public NDiscretePropertyValue getValue() {
        if (btGroup != null) {
            Enumeration<AbstractButton> itt = btGroup.getElements();
            while (itt.hasMoreElements()) {
                AbstractButton bt = itt.nextElement();
                if (bt.isSelected() == true) {
                    if (bt.getActionListeners() != null && bt.getActionListeners().length == 1) {
                        ActionListener al = bt.getActionListeners()[0];
                        if (al instanceof DiscreteBtAction) {
                            return ((DiscreteBtAction) al).value;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void fill(NProperty prop) {
        removeAll();

        String[] iconNames = prop.getIconNames();

        int iconIndex = 0;
        for (Object value : prop.getValues()) {
            addItem(prop, (NDiscretePropertyValue) value,
                    iconNames != null && iconIndex < iconNames.length ? iconNames[iconIndex] : null);
            iconIndex++;
        }
    }

    /**
     * add the value with given icon.
     * 
     * @param prop the property
     * @param value the property value
     * @param iconName the ribbon icon name
     */
    private void addItem(NProperty prop, NDiscretePropertyValue value, String iconName) {
        JToggleButton toggleButton = new JToggleButton(IconManagement.getIcon(iconName));
        toggleButton.setToolTipText(value.getLabel());
        toggleButton.setPreferredSize(displayType == DISPLAY_TYPE.RIBBON
                ? new Dimension(22, 22)
                : new Dimension(25, 25));
        add(toggleButton);
        if (btGroup == null) {
            btGroup = new ButtonGroup();
        }
        btGroup.add(toggleButton);
        toggleButton.addActionListener(new DiscreteBtAction(prop, value));
        if (prop.getValue().equals(value)) {
            toggleButton.setSelected(true);
        }
    }

    private class DiscreteBtAction implements ActionListener {
        private final NDiscretePropertyValue value;
        private final NProperty prop;

        DiscreteBtAction(NProperty prop, NDiscretePropertyValue value) {
            this.prop = prop;
            this.value = value;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            firePropertyChange(NPropertyChanged, prop.getValue(), value);
        }

    }

    /**
     * Enables or disables button components.
     * 
     * @param enabled if buttons should be enabled
     */
    public void setContentEnabled(boolean enabled) {
        if (btGroup == null) {
            return;
        }

        Enumeration<AbstractButton> buttons = btGroup.getElements();
        while (buttons.hasMoreElements()) {
            buttons.nextElement().setEnabled(enabled);
        }

    }

}
