/*
 * Edits one model property as plain text, looked up by a property identifier within a class and
 * viewport. After init binds the class and viewport and loads the current value, each document
 * change calls the property valider. The valider can read the typed value back through
 * getPropertyValue and flag errors through setOnError. Edits made before init, or after free,
 * notify nobody.
 */
package com.solsadex.junon.swing.properties;

import com.solsadex.junon.impl.JunonAnimCurrentImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPropIdentifierIF;
import com.solsadex.junon.shared.NProperty;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.util.swing.SwingUtil;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PropTextField extends JTextField implements PropertyValueChangedAbbleIF{
    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction; together with nClass and nViewport it selects the property in the
     * current animation.
     */
    private final NPropIdentifierIF propId;
    private NClass nClass;
    private NViewport nViewport;
    /**
     * Gates the document listener, so text set before the field is bound does not notify the
     * valider.
     */
    private boolean initialized = false;
    private PropertyUpdaterIF propertyValider;

    /**
     * Exists only so the component can be placed on a palette; calling it always throws.
     */
    public PropTextField() {
        throw new IllegalStateException("Ne pas utiliser, constructeur pour pouvoir ajouter le composant à la palette");
    }

    public PropTextField(NPropIdentifierIF propId) {
        this.propId = propId;
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                update(e);
            }
            public void removeUpdate(DocumentEvent e) {
                update(e);
            }
            public void changedUpdate(DocumentEvent e) {
                update(e);
            }
        });
    }

    /**
     * A valider must already be set, through init or setPropertyValider, before the text changes
     * while initialized.
     */
    private void update(DocumentEvent e) {
        if(initialized)
            propertyValider.valueChanged();
    }

    @Override
    public void setOnError(boolean isOnError) {
        if(isOnError)
            SwingUtil.setOnError(this);
        else
            SwingUtil.resetError(this);
    }

    /**
     * Parses the text by the property's value type. Float, Double and Integer go through valueOf,
     * which throws NumberFormatException on non-numeric text, and any other type gets the raw
     * string.
     */
    @Override
    public Object getPropertyValue() {
        NProperty prop = getProperty();
        String rowValue = getText();
        if(prop.getValueType().equals(Float.class))
            return Float.valueOf(rowValue);
        else if(prop.getValueType().equals(Double.class))
            return Double.valueOf(rowValue);
        else if(prop.getValueType().equals(Integer.class))
            return Integer.valueOf(rowValue);
        return rowValue;
    }

    public void setValue(Object value) {
        setText(value == null ? null : value.toString());
    }

    private NProperty getProperty() {
        return JunonAnimCurrentImpl.getInstance().getNProperty(nClass, nViewport, propId);
    }

    /**
     * Text is loaded before initialized is set, so this first setText does not reach the valider.
     * When withDefaultPropValider is false, any valider set earlier is kept.
     */
    public void init(NClass nClass, NViewport nViewport, boolean withDefaultPropValider) {
        this.nClass = nClass;
        this.nViewport = nViewport;
        setText(getProperty().getValue().toString());
        if (withDefaultPropValider)
            propertyValider = new DefaultPropertyUpdater(this, propId, nClass, nViewport);
        initialized = true;
    }

    public void setPropertyValider(PropertyUpdaterIF propValider) {
        propertyValider = propValider;
    }

    /**
     * Clears the binding and stops notifications; the valider reference stays set.
     */
    public void free() {
        nClass = null;
        nViewport = null;
        initialized = false;
    }
}
