package com.solsadex.junon.shared;

import java.awt.Color;

/**
 * Etat d'un filtre du filtrage combine de la table des couches, construit par le noyau.
 */
public class NCombinedFilterState {

    private final String name;
    private final boolean enabled;
    private final String xmlValue;
    private final Color color;

    /**
     * Private, with no factory method in this class, so Java code elsewhere cannot build one
     * directly.
     */
    private NCombinedFilterState(String name, boolean enabled, String xmlValue, Color color) {
        this.name = name;
        this.enabled = enabled;
        this.xmlValue = xmlValue;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * @return la couleur du filtre, ou null s'il n'en a pas
     */
    public Color getColor() {
        return color;
    }

    @Override
    public String toString() {
        // Returns only the name; enabled, xmlValue and color are left out.
        return name;
    }
}
