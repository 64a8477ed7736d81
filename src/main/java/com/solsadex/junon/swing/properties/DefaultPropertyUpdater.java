package com.solsadex.junon.swing.properties;

import com.solsadex.junon.impl.JunonAnimCurrentImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPropIdentifierIF;
import com.solsadex.junon.shared.NProperty;
import com.solsadex.junon.shared.NViewport;

/**
 * Transfers the new Value from the Component to its NProperty<br>
 * In addition, marks the component as erroneous if the new value is not acceptable.
 * 
 */
public class DefaultPropertyUpdater implements PropertyUpdaterIF {

    private final NPropIdentifierIF propId;
    private final NClass nClass;
    private final NViewport nViewport;
    private final PropertyValueChangedAbbleIF component;

    /**
     * Creates instance of updater class.
     * 
     * @param component non-null property changed component
     * @param propId property identifier
     * @param nClass class of the property
     * @param nViewport viewport
     */
    public DefaultPropertyUpdater(PropertyValueChangedAbbleIF component, NPropIdentifierIF propId, NClass nClass,
            NViewport nViewport) {

        this.component = component;
        this.propId = propId;
        this.nClass = nClass;
        this.nViewport = nViewport;
    }

    private void updateValue(NProperty prop, Object value) {
        // NProperty.setValue takes an array, so the single property is wrapped.
        NProperty.setValue(new NProperty[]{prop}, value);
        nClass.repaintAllViewports();
    }

    @Override
    public void valueChanged() {
        // Cleared first, so a valid value removes an error mark left by an earlier invalid one.
        component.setOnError(false);
        // The property is looked up on every change for this class, viewport and identifier rather
        // than being kept in a field.
        NProperty prop = JunonAnimCurrentImpl.getInstance().getNProperty(nClass, nViewport, propId);
        try {
            // Validates without assigning. Only IllegalArgumentException marks the component as
            // erroneous.
            prop.checkSetValue(component.getPropertyValue());
        } catch (IllegalArgumentException ex) {
            // invalid value: the NProperty itself is not updated
            component.setOnError(true);
            return;
        }
        updateValue(prop, component.getPropertyValue());
    }

}
