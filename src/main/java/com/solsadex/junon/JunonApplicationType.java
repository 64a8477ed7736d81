/*
 * Maps each Junon application to its Ada-side ApplicationType, an integer Ada value and an
 * optional JunonLevel. Entries built with the two-argument constructor have no level, so
 * getJunonLevel returns null for EXTERNAL, DLG_TEST, HI_TEST, CDB2XXX and SOLSADEX.
 */
package com.solsadex.junon;

import com.solsadex.util.ada.ApplicationType;

/**
 * Enum represantant les niveaux de junon, et sont lies aux applications correspondantes
 *
 */
public enum JunonApplicationType {

    //Applications de test
    EXTERNAL(ApplicationType.EXTERNAL, 0),
    DLG_TEST(ApplicationType.DLG_TEST, 1),
    HI_TEST(ApplicationType.HI_TEST, 2),

    /**
     * The Ada values run from 3 to 13 here, and no entry uses 7. Only CADWINLT maps to LT, and no
     * entry uses FM or RCSDM.
     */
    CDB2XXX(ApplicationType.CDB2XXX, 3),
    CADWINLT(ApplicationType.CADWINLT, 4, JunonLevel.LT),
    SOLSADEX(ApplicationType.SOLSADEX, 5),
    CADWINDM(ApplicationType.CADWINDM, 6, JunonLevel.RCS),
    RCS2D(ApplicationType.RCS2D, 8, JunonLevel.RCS),
    RCS3D(ApplicationType.RCS3D, 9, JunonLevel.RCS),
    RCSSOLE(ApplicationType.RCSSOLE, 10, JunonLevel.RCS),
    RCSSL(ApplicationType.RCSSL, 11, JunonLevel.RCS),
    RCSCUT(ApplicationType.RCSCUT, 12, JunonLevel.RCS),
    RCSXXL(ApplicationType.RCSXXL, 13, JunonLevel.RCS);

    private final ApplicationType adaApplicationType;
    private final int adaValue;
    private final JunonLevel junonLevel;

    JunonApplicationType(ApplicationType applicationType, int adaValue, JunonLevel junonLevel) {
        this.adaApplicationType = applicationType;
        this.adaValue = adaValue;
        this.junonLevel = junonLevel;
    }

    /**
     * Cree une application sans niveau Junon
     *
     * @param applicationType appli
     * @param adaValue        valeur Ada
     */
    JunonApplicationType(ApplicationType applicationType, int adaValue) {
        // Passes null as the level, which is why Compiler.getLibName cannot pick a library for
        // these entries.
        this(applicationType, adaValue, null);
    }

    public ApplicationType getAdaApplicationType() {
        return adaApplicationType;
    }

    public int getAdaValue() {
        return adaValue;
    }

    /**
     * May return null. Compiler.getLibName switches on this value, and switching on a null enum
     * throws NullPointerException.
     */
    public JunonLevel getJunonLevel() {
        return junonLevel;
    }

}
