package com.solsadex.junon.swing.properties;

import com.solsadex.junon.shared.NDiscretePropertyValue;
import com.solsadex.junon.shared.NProperty;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

/** implement a JComboBox to represents the NProperty view and valueChange.
 * 
 */
public class DiscretePropComboBox extends JComboBox<NDiscretePropertyValue> {

    private static final long serialVersionUID = 1L;
    
    /** "NPropertyChanged" the name of the propertyChanged Event */
    public static final String NPropertyChanged = "NPropertyChanged";
            
    private NProperty prop; // property setted in this document
    private PropertyChangeListener propListener; // listener given with the property
    private ItemListener itemListener; // turns a selected item into a propertyChanged Event

    /**
     * constructor.
     */
    public DiscretePropComboBox() {
        setRenderer(new ComboBoxWithIconsRenderer<NDiscretePropertyValue>(getRenderer()));
    }
    
    /**
     * set the property
     * @param nProperty NProperty
     */
    public void setProperty(NProperty nProperty) {
        setProperty(nProperty, null);
    }
    
    /**
     * set the property and its listener for propertyValueChanged Events, in place of the ones set before
     * @param nProperty NProperty
     * @param listener PropertyChangeListener
     */
    public void setProperty(NProperty nProperty, PropertyChangeListener listener) {
        if (nProperty == null) {
            prop = null;
            removeAllItems();
            return;
        }
        removePropertyChangeListener(NPropertyChanged, propListener);
        propListener = listener;
        prop = nProperty;
        fill(prop);
        
        String[] iconNames = prop.getIconNames();
        ComboBoxWithIconsRenderer<NDiscretePropertyValue> myRenderer = (ComboBoxWithIconsRenderer<NDiscretePropertyValue>) getRenderer();
        myRenderer.setIconNames(iconNames);
        
        if (itemListener == null) {
            itemListener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        selectedValueChanged();
                    }
                }
            };
            addItemListener(itemListener);
        }
        
        if (listener != null) addPropertyChangeListener(NPropertyChanged, listener);
    }
    
    private void selectedValueChanged() {
        if (prop != null) {
            firePropertyChange(NPropertyChanged, prop.getValue(), getSelectedItem());
        }
    }
    
    private void fill(NProperty prop) {
        removeAllItems();
        for (Object value : prop.getValues()) {
            addItem((NDiscretePropertyValue) value);
        }
        setSelectedItem(prop.getValue());
    }

}
