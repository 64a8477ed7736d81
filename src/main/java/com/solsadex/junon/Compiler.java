package com.solsadex.junon;

public enum Compiler {
    GNAT("libjni4lt_dll", "libjni4rcs_dll"),
    OADA("junon4jni_lt", "junon4jni_rcs");

    private final String libNameLT;
    private final String libNameRCS;

    Compiler(String libNameLT, String libNameRCS) {

        this.libNameLT = libNameLT;
        this.libNameRCS = libNameRCS;
    }

    /**
     * Retourne le nom de la dll a charger pour l'application donnee
     * Exemple "libjni4lt_dll.dll"
     *
     * @param applicationType Type de l'appli
     * @return Nom de la dll
     */
    public String getDllLibName(JunonApplicationType applicationType) {
        return getLibName(applicationType) + ".dll";
    }

    /**
     * Only LT and RCS map to a library, so FM and RCSDM reach default and throw Error. Types built
     * without a level have a null level, and switching on null throws NullPointerException.
     */
    public String getLibName(JunonApplicationType applicationType) {
        switch (applicationType.getJunonLevel()) {
            case LT:
                return libNameLT;
            case RCS:
                return libNameRCS;
            default:
                throw new Error("Unknown Junon level " + applicationType.getJunonLevel());
        }
    }
}
