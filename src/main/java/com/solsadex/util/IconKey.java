/*
 * Each constant pairs two icon names: one for the classic theme and one used for every other
 * theme. getName(theme) picks between them, and toString() returns the constant name so a key can
 * be turned into a string and back. Most names are a prefix and a slug separated by '#'. The slug
 * is the same in both columns, so only the prefix changes with the theme. The first column uses
 * only the iconex prefix, empty.png or null; the second uses axialis, handmade, empty.png or null.
 */
package com.solsadex.util;

/**
 * Catalogue des icônes de l'application.<br>
 * Chaque clé donne, selon le thème, un nom d'icône dans la syntaxe d'{@link IconManagement}
 * ("iconex#...", "axialis#...", "handmade#...", nom simple sous /ico/ ...).
 * Le thème classique utilise les icônes iconex, les autres thèmes les icônes axialis/handmade
 * (office2019 ou dark-office2019 selon le thème, voir {@link IconManagement}).
 */
public enum IconKey {
	/**
	 * Constants are in alphabetical order of their names. For keys named with '#', the slug is the
	 * constant name in lower case with underscores turned into hyphens: ARROW_LEFT_SMALL gives
	 * iconex#arrow-left-small and axialis#arrow-left-small.
	 */
	ARROW_LEFT_SMALL("iconex#arrow-left-small", "axialis#arrow-left-small"),
	ARROW_RIGHT_SIDE("iconex#arrow-right-side", "axialis#arrow-right-side"),
	ARROW_RIGHT_SMALL("iconex#arrow-right-small", "axialis#arrow-right-small"),
	/**
	 * BROKEN_FILE, like DELETE, EMPTY and TICK_GREEN, gives the plain name empty.png under both
	 * themes. These four keys therefore return the same string from getName whatever the theme.
	 */
	BROKEN_FILE("empty.png", "empty.png"),
	CHECK("iconex#check", "axialis#check"),
	CLEAN("iconex#clean", "axialis#clean"),
	/**
	 * The prefix of the second column is chosen per key. This group, like the layer nature, layer
	 * sort, operation, RCS and viewport keys, uses handmade. Generic actions such as CHECK, SAVE
	 * or PRINT use axialis.
	 */
	CPL_3_POINTS("iconex#cpl-3-points", "handmade#cpl-3-points"),
	CPL_CAMERA_AXIS("iconex#cpl-camera-axis", "handmade#cpl-camera-axis"),
	CPL_ENTITY("iconex#cpl-entity", "handmade#cpl-entity"),
	DELETE("empty.png", "empty.png"),
	DISTANCE_2_POINTS_COORD("iconex#distance-2-points-coord", "handmade#distance-2-points-coord"),
	DOWNLOAD("iconex#download", "axialis#download"),
	/** Icône vide (transparente). */
	EMPTY("empty.png", "empty.png"),
	ERASE("iconex#erase", "axialis#erase"),
	FILTER("iconex#filter", "axialis#filter"),
	FILTER_MODIFY("iconex#filter-modify", "axialis#filter-modify"),
	FILTER_REMOVAL("iconex#filter-removal", "axialis#filter-removal"),
	FOLDER_CLOSED("iconex#folder-closed", "axialis#folder-closed"),
	FOLDER_OPENED("iconex#folder-opened", "axialis#folder-opened"),
	GLOBAL_VIEW("iconex#global-view", "axialis#global-view"),
	GROUP_OF_LAYERS("iconex#group-of-layers", "handmade#group-of-layers"),
	HARDWARE_DISPLAY_TOGGLE("iconex#hardware-display-toggle", "handmade#hardware-display-toggle"),
	HIDE_ALL_LAYERS("iconex#hide-all-layers", "axialis#hide-all-layers"),
	INVERT_SELECTION("iconex#invert-selection", "axialis#invert-selection"),
	LABEL("iconex#label", "axialis#label"),
	LAYERS("iconex#layers", "axialis#layers"),
	/**
	 * All layer nature keys share the handmade prefix for non-classic themes, with the slug
	 * repeated after it.
	 */
	LAYER_NATURE_BACKGROUND("iconex#layer-nature-background", "handmade#layer-nature-background"),
	LAYER_NATURE_CENTERS_AND_RELATIONS("iconex#layer-nature-centers-and-relations", "handmade#layer-nature-centers-and-relations"),
	LAYER_NATURE_COLOR("iconex#layer-nature-color", "handmade#layer-nature-color"),
	LAYER_NATURE_CONSTRUCT_LINES("iconex#layer-nature-construct-lines", "handmade#layer-nature-construct-lines"),
	LAYER_NATURE_OPERATION("iconex#layer-nature-operation", "handmade#layer-nature-operation"),
	LAYER_NATURE_PART("iconex#layer-nature-part", "handmade#layer-nature-part"),
	LAYER_NATURE_PRECUT_PART("iconex#layer-nature-precut-part", "handmade#layer-nature-precut-part"),
	LAYER_NATURE_SUBSET("iconex#layer-nature-subset", "handmade#layer-nature-subset"),
	LAYER_NATURE_TOOL("iconex#layer-nature-tool", "handmade#layer-nature-tool"),
	LAYER_SORT_BY_ASSEMBLY("iconex#layer-sort-by-assembly", "handmade#layer-sort-by-assembly"),
	LAYER_SORT_BY_CATEGORY("iconex#layer-sort-by-category", "handmade#layer-sort-by-category"),
	LAYER_SORT_BY_LAYER("iconex#layer-sort-by-layer", "handmade#layer-sort-by-layer"),
	MAGNIFYING_GLASS("iconex#magnifying-glass", "axialis#magnifying-glass"),
	MODIFY("iconex#modify", "axialis#modify"),
	MOVE_LINE_DOWN("iconex#move-line-down", "axialis#move-line-down"),
	MOVE_LINE_UP("iconex#move-line-up", "axialis#move-line-up"),
	/** Pas d'icône. */
	NONE(null, null),
	/**
	 * OPERATIONS_ sorts before OPERATION_ because 'S' comes before '_' in character order, which
	 * keeps the list alphabetical.
	 */
	OPERATIONS_DELETE("iconex#operations-delete", "handmade#operations-delete"),
	OPERATIONS_NEW("iconex#operations-new", "handmade#operations-new"),
	OPERATION_2D_TOOL_DELETE("iconex#operation-2d-tool-delete", "handmade#operation-2d-tool-delete"),
	OPERATION_2D_TOOL_NEW("iconex#operation-2d-tool-new", "handmade#operation-2d-tool-new"),
	OPERATION_CONSTRUCTION_HIDDEN("iconex#operation-construction-hidden", "handmade#operation-construction-hidden"),
	OPERATION_CONSTRUCTION_VISIBLE("iconex#operation-construction-visible", "handmade#operation-construction-visible"),
	OPERATION_FILTER("iconex#operation-filter", "handmade#operation-filter"),
	OPERATION_SEQUENCE_2NDRY_STREAM("iconex#operation-sequence-2ndry-stream", "handmade#operation-sequence-2ndry-stream"),
	OPERATION_SEQUENCE_MAIN_STREAM("iconex#operation-sequence-main-stream", "handmade#operation-sequence-main-stream"),
	OPERATION_TOGGLE_HORIZONTAL("iconex#operation-toggle-horizontal", "handmade#operation-toggle-horizontal"),
	OPERATION_TOGGLE_VERTICAL("iconex#operation-toggle-vertical", "handmade#operation-toggle-vertical"),
	PANTONE("iconex#pantone", "axialis#pantone"),
	PICTURE_SELECT("iconex#picture-select", "axialis#picture-select"),
	PRECUT_PART_NEW("iconex#precut-part-new", "handmade#precut-part-new"),
	PREFERENCES("iconex#preferences", "axialis#preferences"),
	PREFERENCE_DIALOG("iconex#preference-dialog", "axialis#preference-dialog"),
	PRINT("iconex#print", "axialis#print"),
	PROPERTIES("iconex#properties", "axialis#properties"),
	/**
	 * The RCS keys use compact slugs taken from the constant name as is, such as rcs2ddm for
	 * RCS2DDM.
	 */
	RCS2DDM("iconex#rcs2ddm", "handmade#rcs2ddm"),
	RCS3DDM("iconex#rcs3ddm", "handmade#rcs3ddm"),
	RCSCUTDM("iconex#rcscutdm", "handmade#rcscutdm"),
	RCSDM_CADVIEWER("iconex#rcsdm-cadviewer", "handmade#rcsdm-cadviewer"),
	RCSSLDM("iconex#rcssldm", "handmade#rcssldm"),
	RCSSOLDM("iconex#rcssoldm", "handmade#rcssoldm"),
	RCSXXLDM("iconex#rcsxxldm", "handmade#rcsxxldm"),
	REFRESH("iconex#refresh", "axialis#refresh"),
	RENAME("iconex#rename", "axialis#rename"),
	RESET_TO_DEFAULT_VALUE("iconex#reset-to-default-value", "axialis#reset-to-default-value"),
	SAVE("iconex#save", "axialis#save"),
	SAVE_AS("iconex#save-as", "axialis#save-as"),
	SEEK("iconex#seek", "axialis#seek"),
	SELECT("iconex#select", "axialis#select"),
	SHADING_ENABLED("iconex#shading-enabled", "handmade#shading-enabled"),
	SHOW_ALL_LAYERS("iconex#show-all-layers", "axialis#show-all-layers"),
	/**
	 * The four status keys use axialis for non-classic themes, unlike the neighbouring switch
	 * keys, which use handmade.
	 */
	STATUS_ERROR("iconex#status-error", "axialis#status-error"),
	STATUS_INFO("iconex#status-info", "axialis#status-info"),
	STATUS_OK("iconex#status-ok", "axialis#status-ok"),
	STATUS_WARNING("iconex#status-warning", "axialis#status-warning"),
	SWITCH_VERTICAL_RED_GREEN_OFF("iconex#switch-vertical-red-green-off", "handmade#switch-vertical-red-green-off"),
	SWITCH_VERTICAL_RED_GREEN_ON("iconex#switch-vertical-red-green-on", "handmade#switch-vertical-red-green-on"),
	TICK_GREEN("empty.png", "empty.png"),
	UNSELECT_ALL("iconex#unselect-all", "axialis#unselect-all"),
	VIEWPORT_BACK("iconex#viewport-back", "handmade#viewport-back"),
	VIEWPORT_BOTTOM("iconex#viewport-bottom", "handmade#viewport-bottom"),
	VIEWPORT_FRONT("iconex#viewport-front", "handmade#viewport-front"),
	VIEWPORT_ISO_NE("iconex#viewport-iso-ne", "handmade#viewport-iso-ne"),
	VIEWPORT_ISO_NW("iconex#viewport-iso-nw", "handmade#viewport-iso-nw"),
	VIEWPORT_ISO_SE("iconex#viewport-iso-se", "handmade#viewport-iso-se"),
	VIEWPORT_ISO_SW("iconex#viewport-iso-sw", "handmade#viewport-iso-sw"),
	VIEWPORT_LEFT("iconex#viewport-left", "handmade#viewport-left"),
	VIEWPORT_RIGHT("iconex#viewport-right", "handmade#viewport-right"),
	VIEWPORT_TOP("iconex#viewport-top", "handmade#viewport-top"),
	/**
	 * The last constant ends with ';' before the fields. A new key goes at its alphabetical place
	 * with the same pair of names.
	 */
	WARNING("iconex#warning", "axialis#warning");

	/** Nom de l'icône pour le thème classique. */
	private final String classicName;
	/** Nom de l'icône pour les thèmes flat, office et dark office. */
	private final String officeName;

	/**
	 * Either name may be null, as for NONE; getName turns a null name into an empty string.
	 */
	IconKey(final String classicName, final String officeName) {
		this.classicName = classicName;
		this.officeName = officeName;
	}

	/**
	 * @param theme Thème d'icônes.
	 * @return Le nom de l'icône pour ce thème, chaîne vide si la clé n'a pas d'icône.
	 */
	public String getName(final IconTheme theme) {
		// Any theme other than CLASSIC_THEME, null included, takes the office name.
		final String name = theme == IconTheme.CLASSIC_THEME ? classicName : officeName;
		// NONE is the only key with null names, and both of its names are null, so it yields ""
		// under every theme while every other key gives a non-empty name.
		return name == null ? "" : name;
	}

	/**
	 * Must stay equal to name(), because valueOf accepts only the exact constant name.
	 */
	@Override
	public String toString() {
		//IconManagement recharge la clé par IconKey.valueOf(toString())
		return name();
	}
}
