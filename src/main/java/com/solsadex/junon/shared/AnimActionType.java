package com.solsadex.junon.shared;

/**
 * Types des animations (actions interactives) du noyau.
 * <br/>Le nom de la constante est envoye au noyau (parametre "action"), la description sert de libelle
 * de l'animation, le nom d'appel est la commande courte de la console (JCommandManager).
 */
public enum AnimActionType {
    // animations standard (sans traitement particulier)
    SEGMENT("Segment", "SEG", true),
    /**
     * The constant names are sent to the kernel, so renaming one changes what the kernel receives,
     * not only the Java code.
     */
    CERCLE_CENTRE_POINT("Cercle centre point", "CCP", true),
    CERCLE_3_POINTS("Cercle 3 points", "C3P", true),
    COTATION_LINEAIRE_PARALLELE_SEGMENT("Cotation lineaire parallele segment", "COTS", true),
    COTATION_LINEAIRE_PARALLELE_2_POINTS("Cotation lineaire parallele 2 points", "COT2P", true),
    TRANSLATION("Translation", "TR", true),
    COURBE_SUR_SURFACE("Courbe sur surface", "CSS", true),
    PCU_EN_3PTS("PCU en 3 points", "PCU3P", true),
    PCU_SUR_ENTITE("PCU sur entite", "PCUE", true),
    // animations specifiques
    IMPRESSION("Impression", "PRINT", false),
    MAIN_LEVEE("Main levee", "ML", false),
    CARACTERES_HORIZONTAUX("Caracteres horizontaux", "TXT", false),
    CERCLE_RAYON_CENTRE("Cercle rayon centre", "CRC", false),
    MESURE("Mesure", "MES", false),
    MESURE_2_POINTS_COORDS("Mesure 2 points coordonnees", "MESC", false);

    private final String description;
    private final String callName;
    private final boolean simpleAnim;

    /**
     * simpleAnim is true for the first group and false for the specific animations below;
     * isSimpleAnim reads this flag.
     */
    private AnimActionType(String description, String callName, boolean simpleAnim) {
        this.description = description;
        this.callName = callName;
        this.simpleAnim = simpleAnim;
    }

    /**
     * @return le libelle de l'animation, transmis au noyau
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return le nom court de la commande dans la console
     */
    public String getCallName() {
        return callName;
    }

    /**
     * @return true si l'animation est standard (AnimationFactory.createStandardAnimation)
     */
    public boolean isSimpleAnim() {
        return simpleAnim;
    }
}
