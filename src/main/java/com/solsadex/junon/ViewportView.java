/*
 * Lists the ten geometric views, six face views and four isometric ones, each tied to the IconKey
 * that getIcon returns.
 */
package com.solsadex.junon;

import com.solsadex.util.IconKey;

/**
 *
 * Enum representant les differents types de vues geometriques
 *
 */
public enum ViewportView {
    TOP(IconKey.VIEWPORT_TOP),
    BOTTOM(IconKey.VIEWPORT_BOTTOM),
    LEFT(IconKey.VIEWPORT_LEFT),
    RIGHT(IconKey.VIEWPORT_RIGHT),
    FRONT(IconKey.VIEWPORT_FRONT),
    BACK(IconKey.VIEWPORT_BACK),
    ISO_SW(IconKey.VIEWPORT_ISO_SW),
    ISO_SE(IconKey.VIEWPORT_ISO_SE),
    ISO_NE(IconKey.VIEWPORT_ISO_NE),
    ISO_NW(IconKey.VIEWPORT_ISO_NW);

    /**
     * Set only in the constructor and never reassigned.
     */
    private IconKey icon;

    ViewportView(IconKey icon) {
        this.icon = icon;
    }

    public IconKey getIcon() {
        return icon;
    }
}
