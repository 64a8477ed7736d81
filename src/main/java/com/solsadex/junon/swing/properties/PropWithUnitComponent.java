/*
 * Base for number-with-unit editors that notify registered property updaters whenever the number
 * text changes. Subclasses fill the unit combo and supply the unit conversion and value creation.
 * getPropertyValue returns the panel's value, and setOnError marks only the text field.
 */
package com.solsadex.junon.swing.properties;

import com.solsadex.util.swing.BigDecimalWithUnitPanel;
import com.solsadex.util.swing.SwingUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class PropWithUnitComponent<U extends Enum<?>> extends BigDecimalWithUnitPanel<U> implements PropertyValueChangedAbbleIF {
    /**
     * Duplicates are allowed, so an updater added twice is notified twice, and remove drops one
     * occurrence.
     */
    private final List<PropertyUpdaterIF> propertyUpdaters = new ArrayList<PropertyUpdaterIF>();

    public PropWithUnitComponent() {
        strBigDecimalTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireValueChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireValueChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                fireValueChanged();
            }
        });
    }

    /**
     * Updaters must not add or remove updaters from valueChanged, since the for-each loop would
     * throw ConcurrentModificationException.
     */
    private void fireValueChanged() {
        if (!propertyUpdaters.isEmpty()) {
            for (PropertyUpdaterIF propUpdater : propertyUpdaters) {
                propUpdater.valueChanged();
            }
        }
    }

    public void addPropertyUpdater(PropertyUpdaterIF propertyUpdater) {
        propertyUpdaters.add(propertyUpdater);
    }

    public void removePropertyUpdater(PropertyUpdaterIF properyUpdater) {
        propertyUpdaters.remove(properyUpdater);
    }

    @Override
    public void setOnError(boolean isOnError) {
        if (isOnError)
            SwingUtil.setOnError(strBigDecimalTextField);
        else
            SwingUtil.resetError(strBigDecimalTextField);
    }

    @Override
    public Object getPropertyValue() {
        return getValue(null);
    }
}
