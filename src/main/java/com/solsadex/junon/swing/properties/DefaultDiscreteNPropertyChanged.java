package com.solsadex.junon.swing.properties;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NProperty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Update a Discrete NProperty when it is changed.
 * 
 */
public class DefaultDiscreteNPropertyChanged implements PropertyChangeListener {

    private final NProperty nProperty;
    private final NClass nClass;

    /**
     * Constructor
     * 
     * @param nProperty the property to update
     * @param nClass the class whose viewports are repainted
     */
    public DefaultDiscreteNPropertyChanged(NProperty nProperty, NClass nClass) {
        this.nProperty = nProperty;
        this.nClass = nClass;

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // NProperty.setValue takes an array, so the single property is wrapped. Only the event's
        // new value is used.
        NProperty[] props = {nProperty};
        NProperty.setValue(props, evt.getNewValue());
        // The repaint makes the viewports show the new value.
        nClass.repaintAllViewports();
    }

}
