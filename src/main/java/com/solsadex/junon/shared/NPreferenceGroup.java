/*
 * Defines the preference groups as a tree: each constant optionally names a parent group, and
 * top-level groups such as GENERAL, CUTTING or RCS3D have none. For example, OPENGL's parent is
 * DISPLAY, whose parent is GENERAL. Display names come from NPreference rather than from the
 * constant.
 */
package com.solsadex.junon.shared;

public enum NPreferenceGroup {

    GENERAL,
    SPECIFIQUE(GENERAL), // SPECIFIQUE
    LICENCING(GENERAL), // Licensing
    DISPLAY(GENERAL), // Display
    OPENGL(DISPLAY), // Opengl

    IMPORT_EXPORT,
    RCS,
    // ie RCS 2D
    RCS2D,
    RCS2D_LAYERS(RCS2D),
    RCS2D_LAYER_TABLE(RCS2D),
    RCS2D_MARGIN(RCS2D),
    RCS2D_CONTOUR(RCS2D),
    RCS2D_MOTIF(RCS2D),
    RCS2D_TEXT_ON_PART(RCS2D),
    RCS2D_SIZE_CODE(RCS2D),
    // Couture et Surpiqûres
    RCS2D_SEWING(RCS2D),
    RCS2D_GRADING(RCS2D),
    RCS2D_TOOLS(RCS2D),
    QUALITE,
    BORDEREAU,
    NESTING,
    RETROPROJECTION(NESTING),
    VISION(NESTING),
    NESTING_EXPERT(NESTING),
    CALCUL_DE_SURFACE,
    PARALLELOGRAMME(CALCUL_DE_SURFACE),
    CUTTING,
    SIDE2SIDE_OPTS(CUTTING),
    POCKET_MILLING(CUTTING),
    COMMUNICATION(CUTTING),
    DECOUPEURS(CUTTING),
    SABAL(CUTTING),
    SABAL_PARAMS(SABAL),
    SABAL_OPTS_1(SABAL),
    SABAL_OPTS_2(SABAL),
    ZUND(CUTTING),
    ZUND_EXPERT(ZUND),
    CUTTING_EXPERT(CUTTING),
    RCS3D,;

    private final NPreferenceGroup parent;

    private NPreferenceGroup() {
        // The no-argument form makes a root group with a null parent.
        this(null);
    }

    private NPreferenceGroup(NPreferenceGroup pParent) {
        parent = pParent;
    }

    public NPreferenceGroup getParent() {
        return parent;
    }

    @Override
    public String toString() {
        // Asks the preference implementation for the group's name instead of returning name(), so
        // it depends on the JunonPrefImpl singleton.
        return NPreference.getGroupName(this);
    }
}
