package com.solsadex.junon.shared;

/**
 * Gestionnaire du texte de statut, pilote par le noyau (JunonConstantIHMManager).
 */
public interface JStatusHandlerIF {

    void setTextToDisplay(String value);

    /**
     * This overload takes a coordinate pair and leaves the formatting to the implementation.
     */
    void setTextToDisplay(float x, float y);
}
