/*
 * Lists the natures a layer can have, each paired with a dictionary key for its displayed name and
 * an icon key.
 */
package com.solsadex.junon.shared;

import com.solsadex.util.IconKey;

public enum NLayerNatureType {

    /**
     * UNSET has no icon, so getIconKey returns null for it and callers must handle that.
     */
    UNSET("dic_r2_layer_unset", null),
    PIECE("dic_shoe_part", IconKey.LAYER_NATURE_PART),
    PIECE_PRECOUPE("dic_shoe_piece_precoupe", IconKey.LAYER_NATURE_PRECUT_PART),
    OPERATION("Dic_Rx_Operation", IconKey.LAYER_NATURE_OPERATION),
    OUTILS("dic_shoe_tool", IconKey.LAYER_NATURE_TOOL),
    SUBSET("dic_r2_layer_subset", IconKey.LAYER_NATURE_SUBSET);

    private final String dicDisplayedName;
    private final IconKey iconKey;

    private NLayerNatureType(String dicDisplayedName, IconKey pIconKey) {
        this.dicDisplayedName = dicDisplayedName;
        this.iconKey = pIconKey;
    }

    public String getDicDisplayName() {
        return this.dicDisplayedName;
    }

    public IconKey getIconKey() {
        return this.iconKey;
    }
}
