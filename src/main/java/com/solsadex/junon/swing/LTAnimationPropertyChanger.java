/*
 * Reads and writes the text and drawing properties of one class and viewport pair through the
 * shared JunonAnimCurrentImpl instance. Each typed getter and setter passes an NLTPropIdentifier
 * to getPrimValue or setPrimValue. Those two look the NProperty up again on every call, so nothing
 * is cached here and the current property is always used. The get...Property methods return the
 * NProperty itself, so callers can use it without casting its value.
 */
package com.solsadex.junon.swing;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.number.AngularBigDecimal;
import com.solsadex.basic.number.LinearBigDecimal;
import com.solsadex.junon.impl.JunonAnimCurrentImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NDiscretePropertyValue;
import com.solsadex.junon.shared.NLTPropIdentifier;
import com.solsadex.junon.shared.NPropIdentifierIF;
import com.solsadex.junon.shared.NProperty;
import com.solsadex.junon.shared.NViewport;

public class LTAnimationPropertyChanger {

    private static final LoggerIF LOGGER = Logger.getLogger(LTAnimationPropertyChanger.class);
    /**
     * nClass and nViewport are fixed at construction and, together with a property id, form the
     * key for every lookup.
     */
    private final NViewport nViewport;

    private final NClass nClass;

    public LTAnimationPropertyChanger(NClass nClass, NViewport nViewport) {
        this.nClass = nClass;
        this.nViewport = nViewport;
    }

    /**
     * Returns the raw value, or null when the lookup finds no property, logging a warning in that
     * case. Callers cast the result, so a value of another type throws ClassCastException at the
     * caller.
     */
    private Object getPrimValue(NPropIdentifierIF propId) {
        NProperty prop = JunonAnimCurrentImpl.getInstance().getNProperty(nClass,
                        nViewport, propId);
        if (prop != null) {
            return prop.getValue();
        } else {
            LOGGER.warn(" No such " + propId + " property found");
            return null;
        }
    }

    /**
     * NProperty.setValue takes an array, so the single property is wrapped in a one-element array.
     * When the lookup finds nothing, the new value is dropped and only a warning is logged.
     */
    private void setPrimValue(NPropIdentifierIF propId, Object newValue) {
        NProperty prop = JunonAnimCurrentImpl.getInstance().getNProperty(nClass,
                        nViewport, propId);
        if (prop != null) {
            NProperty[] props = new NProperty[] { prop };
            NProperty.setValue(props, newValue);
        } else {
            LOGGER.warn(" No such " + propId + " property found");
        }
    }

    /**
     * @return Le prop {@link NLTPropIdentifier#P_LT_COULEUR}
     */
    public NColor getPrimColor() {
        return (NColor) getPrimValue(NLTPropIdentifier.P_LT_COULEUR);
    }

    /**
     * @param color
     *            la color de dessin
     */
    public void setPrimColor(NColor color) {
        setPrimValue(NLTPropIdentifier.P_LT_COULEUR, color);
    }

    /**
     * @return Le prop {@link NLTPropIdentifier#P_LT_TEXTE_ANGLE}
     */
    public AngularBigDecimal getAngle() {
        return (AngularBigDecimal) getPrimValue(NLTPropIdentifier.P_LT_TEXTE_ANGLE);
    }

    /**
     * @param value
     *            l'angle
     */
    public void setAngle(AngularBigDecimal value) {
        setPrimValue(NLTPropIdentifier.P_LT_TEXTE_ANGLE, value);
    }

    public String getTextSaisie() {
        // A missing property and a null value both come back as an empty string rather than null;
        // any other value is turned into text through toString.
        Object result = getPrimValue(NLTPropIdentifier.P_LT_SAISIE_TEXTE);
        if (result != null)
            return result.toString();
        return "";

    }

    public void setTextSaisie(String newValue) {
        setPrimValue(NLTPropIdentifier.P_LT_SAISIE_TEXTE, newValue);
    }

    /**
     * Returns null when the property is missing, which the boxed Double return type can carry.
     */
    public Double getHauteurTexte() {
        return (Double) getPrimValue(NLTPropIdentifier.P_LT_HAUTEUR_TEXTE);
    }

    public void setHauteurTexte(Double newValue) {
        setPrimValue(NLTPropIdentifier.P_LT_HAUTEUR_TEXTE, newValue);
    }

    public AngularBigDecimal getInclinaisonTexte() {
        return (AngularBigDecimal) getPrimValue(NLTPropIdentifier.P_LT_INCLINAISON_TEXTE);
    }

    public void setInclinaisonTexte(AngularBigDecimal newValue) {
        setPrimValue(NLTPropIdentifier.P_LT_INCLINAISON_TEXTE, newValue);
    }

    public Double getTextExpansion() {
        return (Double) getPrimValue(NLTPropIdentifier.P_LT_EXPANSION_TEXTE);
    }

    public void setTextExpansion(Double newValue) {
        setPrimValue(NLTPropIdentifier.P_LT_EXPANSION_TEXTE, newValue);
    }

    /**
     * Unlike the typed getters, these direct lookups log nothing and simply return null when the
     * property is absent.
     */
    public NProperty getFontProperty() {
        return JunonAnimCurrentImpl.getInstance().getNProperty(nClass,
                        nViewport, NLTPropIdentifier.P_LT_TEXT_POLICE);
    }

    public NProperty getTextAlignHorProperty() {
        return JunonAnimCurrentImpl.getInstance().getNProperty(nClass,
                        nViewport, NLTPropIdentifier.P_LT_ALIGN_HOR_TEXTE);
    }

    public NProperty getTextAlignVerProperty() {
        return JunonAnimCurrentImpl.getInstance().getNProperty(nClass,
                        nViewport, NLTPropIdentifier.P_LT_ALIGN_VER_TEXTE);
    }

    public NProperty getCercleRayonProperty() {
        return JunonAnimCurrentImpl.getInstance().getNProperty(nClass,
                        nViewport, NLTPropIdentifier.P_LT_CERCLE_RAYON);
    }

    /**
     * Reads the same P_LT_CERCLE_RAYON property that getCercleRayonProperty returns, but gives its
     * value cast to LinearBigDecimal.
     */
    public LinearBigDecimal getRayonCercle() {
        return (LinearBigDecimal) getPrimValue(NLTPropIdentifier.P_LT_CERCLE_RAYON);
    }

    /**
     * The font and alignment setters pass the discrete value straight to setPrimValue, with the
     * same missing-property handling as the other setters.
     */
    public void setFontPropertyValue(NDiscretePropertyValue value) {
        setPrimValue(NLTPropIdentifier.P_LT_TEXT_POLICE, value);
    }

    public void setTextAlignHorPropertyValue(NDiscretePropertyValue value) {
        setPrimValue(NLTPropIdentifier.P_LT_ALIGN_HOR_TEXTE, value);
    }

    public void setTextAlignVerPropertyValue(NDiscretePropertyValue value) {
        setPrimValue(NLTPropIdentifier.P_LT_ALIGN_VER_TEXTE, value);
    }
}
