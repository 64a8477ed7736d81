/*
 * Lists the color guide families, each with a display name, an identifier string and how many
 * colors fit on a page. A constant gives no count, one count used for every page, or a first-page
 * count followed by a per-page count. The shorter constructors chain into the four-argument one.
 * Declaration order matters because PantoneColor sorts entries of different types by ordinal.
 */
package com.solsadex.basic.pantone;

public enum PantoneType {
    TPG("PANTONE® FHI Paper TPG", "pantoneFhiPaperTpg", 35),
    TCX("PANTONE® FHI Cotton TCX", "pantoneFhCottonTcx", 35),
    C("PANTONE® Formula Guide Coated", "pantoneSolidCoated", 54, 49),
    U("PANTONE® Formula Guide Uncoated", "pantoneSolidUncoated", 54, 49),
    TPM("PANTONE® FHI Metallic Shimmers TPM", "pantoneFhiMetallicShimmersTpm", 20),
    CP("PANTONE® Color Bridge Coated", "pantoneColorBridgeCoated", 49),
    UP("PANTONE® Color Bridge Uncoated", "pantoneColorBridgeUncoated",49),
    XGC("PANTONE® Extended Gamut Coated", "pantoneExtendedGamutCoated", 49),
    MC("PANTONE® Metallics Coated", "pantoneMetallicsSolidCoated", 48),
    PNC("PANTONE® Pastels & Neons Coated", "pantonePastelsNeonsCoated", 49),
    PNU("PANTONE® Pastels & Neons Uncoated", "pantonePastelsNeonsUncoated", 49),
    TN("PANTONE® FHI Nylon Brights TN", "pantoneFhNylonBrightsTn", 49),
    TSX("PANTONE® FHI Polyester TSX", "pantoneFhiPolyesterTsx", 35),
    PC("PANTONE® CMYK Coated", "pantoneCmykCoated", 48),
    PU("PANTONE® CMYK Uncoated", "pantoneCmykUncoated", 48),
    SP("PANTONE® Skin Tone Guide", "pantoneSkinToneGuide", 25),
    /**
     * Declared without counts, so its identifier is null and both page counts are -1.
     */
    TPX("PANTONE® f + h paper", null);

    private final String name;
    private final String id;
    private final int numberOfColorsPerPage;
    private final int numberOfColorsFirstPage;

    PantoneType(String name, String id) {
        // -1 marks an unknown page layout and is passed on as both counts.
        this(name, id, -1);
    }

    PantoneType(String name, String id, int numberOfColorsPerPage) {
        // A single count is used for the first page as well as for later pages.
        this(name, id, numberOfColorsPerPage, numberOfColorsPerPage);
    }

    /**
     * The first-page count comes before the per-page count, so C and U hold 54 colors on the first
     * page and 49 on each later one.
     */
    PantoneType(String name, String id, int numberOfColorsFirstPage, int numberOfColorsPerPage) {
        this.name = name;
        this.id = id;
        this.numberOfColorsPerPage = numberOfColorsPerPage;
        this.numberOfColorsFirstPage = numberOfColorsFirstPage;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getNumberOfColorsPerPage() {
        return numberOfColorsPerPage;
    }

    public int getNumberOfColorsFirstPage() {
        return numberOfColorsFirstPage;
    }
}
