/*
 * Holds one color guide entry: its guide type, optional name, code string, RGB color and a
 * position used for sorting. Equality and hash code use the code string alone, so two entries with
 * the same code are equal whatever their type, name or color. Ordering groups entries by the
 * declaration order of their type, then by the stored position.
 */
package com.solsadex.basic.pantone;

import java.awt.Color;
import java.io.Serializable;
import java.util.Objects;

public class PantoneColor implements Serializable, Comparable<PantoneColor> {

    private final PantoneType type;
    private final String pantoneName;
    private final String pantoneColor;
    private final Color color;
    private final long orderPos;

    public PantoneColor(PantoneType type, String pantoneName, String pantoneColor, Color color, long orderPos) {
        this.type = type;
        this.pantoneName = pantoneName;
        this.pantoneColor = pantoneColor;
        this.color = color;
        this.orderPos = orderPos;
    }

    public PantoneType getType() {
        return type;
    }

    public String getPantoneDescr() {
        // Falls back to the code string when no name was given.
        return pantoneName != null ? pantoneName : pantoneColor;
    }

    public String getPantoneName() {
        return pantoneName;
    }

    public String getPantoneColor() {
        return pantoneColor;
    }

    public String getDescription() {
        // Code "X" with name "Y" and a pure red color gives "X (Y)  [255, 0, 0]".
        return toString() + "  [" + Integer.toString(color.getRed()) + ", " + Integer.toString(color.getGreen()) + ", "
                + Integer.toString(color.getBlue()) + "]";
    }

    public Color getColor() {
        return color;
    }

    @Override
    public String toString() {
        // With a null name this is just the code string, with no brackets.
        return pantoneColor + (pantoneName == null ? "" : (" (" + pantoneName + ")"));
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null
                && getClass() == obj.getClass()
                && Objects.equals(pantoneColor, ((PantoneColor) obj).pantoneColor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pantoneColor);
    }

    @Override
    public int compareTo(PantoneColor otherPantoneColor) {
        // For the same type, entries sort by position ascending, so positions 3 and 7 give -4; for
        // different types, the enum ordinals decide.
        if (otherPantoneColor.getType().equals(getType())) {
            return (int) (this.orderPos - otherPantoneColor.orderPos);
        } else {
            return getType().ordinal() - otherPantoneColor.getType().ordinal();
        }
    }
}
