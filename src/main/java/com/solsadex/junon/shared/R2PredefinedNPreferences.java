package com.solsadex.junon.shared;

/**
 * Declares the layer-table preferences. Each constant carries a fixed string id.
 */
public class R2PredefinedNPreferences implements PredefinedNPreferenceDeclaration {

    public PredefinedNPreference[] getAllValues() {
        // values() returns a new array on every call, so callers may modify the result without
        // affecting the enum.
        return Preference.values();
    }
    /**
     * The enum of preferences
     */
    public enum Preference implements PredefinedNPreference {
        /**
         * Is the layer table rather proportional or not?
         */
        PREF_LAYER_TABLE_PROPORTIONAL_DISPLAY("r2.REG_BORDEREAU_PROPORTIONNEL"),
        /**
         * When specified, the display of the constructive lines is always
         * enabled in the layer table
         */
        PREF_LAYER_TABLE_SHOW_CONSTRUCTIVE_LINES("r2.REG_BORDEREAU_SHOW_CONSTRUCTIVE_LINES"),
        /**
         * Enable the automatic adjustment of the layer table separator.
         * However, it only work if the layer table display to be proportional
         * (using the {@link #PREF_LAYER_TABLE_PROPORTIONAL_DISPLAY} property)
         * otherwise nothing will happen
         */
        PREF_LAYER_TABLE_ZOOM_AUTO_ADJUSTMENT("r2.REG_LAYER_TABLE_AVEC_AJUSTEMENT"),
        /**
         * Prevent issues (en fait, il s'agit d'une "simulation") with the
         * layer graph and zoom/pan controls, aka. zoom-in and zoom-out
         * buttons. These buttons behave normally even if the zoom is
         * limited, ie. already highest level or lowest level.
         */
        PREF_LAYER_TABLE_ZOOM_ALWAYS("r2.REG_TAB_COUCHES_ZOOM_ALWAYS"),
        /**
         * Use the graph table to modify the active layer (Useful when a member
         * of the selected layer is in the graph so the attribute TAS search do
         * not be done)
         */
        PREF_LAYER_TABLE_MODIFY_ACTIVE_LAYER("r2.REG_LAYER_TABLE_MODIFY_ACTIVE_LAYER"),
        /**
         * Is the display of the layer's grading information always enabled?
         */
        PREF_LAYER_TABLE_DISPLAY_GRADING_INFO("r2.REG_LAYER_TABLE_DISPLAY_GRADING_INFO"),
        /**
         * Set the delay to display the operation tooltips in the layer graph.
         */
        PREF_LAYER_TABLE_DELAY_FOR_OPERATION_TOOLTIP("r2.REG_DELAY_FOR_OPERATION_TOOLTIP"),
        /**
         * Is the graph's background uses colours (depending on the selected layer's nature)?
         */
        PREF_LAYER_TABLE_BACKGROUND_IS_COLORED("r2.REG_TAB_COUCHES_BACKGROUND_IS_COLORED"),
        /**
         * Fusion des tooltip
         * sur les cellules Caches. Le mode opratoire est
         * complexe, il passe par l'utilisation de preferences
         * persistentes.
         * 1- Mettre la prfrence ID_DLG_SHOW_FUSED(j'ai donc 1 carrousel avec les tooltip fusionns) 
         * 2- Demander l'affichage du Carouxelle caches Ajouter la prfrence ID_DLG_SHOW_FUSED_LAYER_LIST 
         * On donne alors la liste de calques que l'on souhaite faire apparatre 
         * 3- Recudemander l'affichage du carrousel caches Recommencer l'tape 2. Si l'on souhaite 
         * afficher nouveau cette liste de calques
         */
        PREF_LAYER_TABLE_FUSE_TOOLTIP_CACHES("r2.REG_TAB_COUCHES_FUSE_TOOLTIP_CACHES"),
        /**
         * Gestion de la symtrisation. On ne peut le
         * grer que si l'on ralise le trajet en 2d vue plastique.
         */
        PREF_LAYER_TABLE_WITH_SYMMETRIZATION("r2.REG_TAB_COUCHES_WITH_SYMMETRIZATION"),
        /**
         * Pre-Generate the layers thumbnails before
         * running the layer table paint process
         * <br/> This property is useful when alot of layers are present
         * <br/> This improve the general/fluid look and feel
         */
        PREF_LAYER_TABLE_PRE_GENERATE_LAYERS_THUMBNAILS("r2.REG_JUNON_LAYER_TABLE_THUMBNAILS_PRE_PROCESS"),
        /***************************************************************************************************************
         * The following properties are related to the "layer table automatic layout" process. This operation is
         * triggered by user thru layer graph screen icons buttons.
         */
        /**
         * Triggers startup "layer automatic layout" process
         */
        PREF_LAYER_TABLE_AUTO_LAYOUT("r2.REG_JUNON_DIALOG_REORGANIZE_AUTO"),
        /**
         * Layer table proportion to use (as well for auto zoom as for reorganization
         */
        PREF_LAYER_TABLE_AUTO_LAYOUT_PROPORTION("r2.REG_JUNON_DIALOG_REORGANIZE_PROPORTION"),
        /**
         * Automatically update the layer table proportion
         */
        PREF_LAYER_TABLE_AUTO_SCREEN_PROPORTION("r2.REG_JUNON_DIALOG_REORGANIZE_PROPORTION_AUTO_UPDATE"),
        /**
         * Automatically resize the main window when reorganizing
         */
        PREF_LAYER_TABLE_MAINWINDOW_AUTO_RESIZE("r2.REG_JUNON_DIALOG_REORGANIZE_MAINWINDOW_AUTO_RESIZE");
        // End of "layer table automatic layout" process //
        /**
         * Build a new instance.
         *
         * @param iId the identifier of the preference
         */
        private Preference(String iId) {
            // The id is a string key separate from the constant name. Renaming a constant keeps
            // its key, but editing the string changes it.
            this.id = iId;
        }

        /**
         * Every id in this enum starts with "r2.".
         */
        public String getId() {
            return id;
        }
        /**
         * The id is final and is set only by the constructor.
         */
        private final String id;
    }
}
