package com.solsadex.junon.shared;

/**
 * Valeur d'une propriete de type bouton : elle n'a pas de valeur, seulement le texte du bouton.
 */
public class NActionPropertyValue {

    private final String buttonText;

    public NActionPropertyValue(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return buttonText;
    }

    @Override
    public String toString() {
        // toString returns the button text, so any display that falls back to toString shows the
        // label.
        return buttonText;
    }
}
