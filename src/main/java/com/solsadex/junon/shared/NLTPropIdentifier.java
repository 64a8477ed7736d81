/*
 * Lists the property identifiers used by the property updaters. Each signature is the constant's
 * name upper-cased, which leaves these already upper-case names unchanged, e.g.
 * "P_LT_CERCLE_RAYON".
 */
package com.solsadex.junon.shared;

public enum NLTPropIdentifier implements NPropIdentifierIF {

    P_LT_FAKE_BOOLEAN,
    P_LT_COULEUR,
    P_LT_TEXTE_ANGLE,
    P_LT_TEXT_POLICE,
    P_LT_SAISIE_TEXTE,
    P_LT_TEXT_EDITOR,
    P_LT_HAUTEUR_TEXTE,
    P_LT_INCLINAISON_TEXTE,
    P_LT_EXPANSION_TEXTE,
    P_LT_ALIGN_HOR_TEXTE,
    P_LT_ALIGN_VER_TEXTE,
    P_LT_CERCLE_RAYON;

    @Override
    public String getSignature() {
        return name().toUpperCase();
    }
}
