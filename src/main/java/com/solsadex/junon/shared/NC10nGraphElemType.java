/*
 * Mutable value that pairs a layer with an ancestor layer, a follow-up string and an int cell
 * width, built only through getNewInstance. Equality rests on the layer and the ancestor alone:
 * equals and hashCode ignore followUp and cellWidth, so two elements that differ only there are
 * equal. The setters change fields that equals and hashCode use, so an element must not be mutated
 * while it is a key in a hash-based set or map.
 */
package com.solsadex.junon.shared;

import java.util.Objects;

public class NC10nGraphElemType {
    public static NC10nGraphElemType getNewInstance(NLayer layerId, NLayer anchorLayerId, String ctxt, int cellWidthMode) {
        return new NC10nGraphElemType(layerId, anchorLayerId, ctxt, cellWidthMode);
    }
    private NLayer nLayer;
    private NLayer ancestor;
    private String followUp;
    private int cellWidth; 
    private NC10nGraphElemType(NLayer layer, NLayer anchorLayer, String ctxt, int cellWidthMode) {
        this.nLayer = layer;
        this.ancestor = anchorLayer;
        this.followUp = ctxt;
        this.cellWidth = cellWidthMode;
    }

    public NLayer getAncestor() {
        return ancestor;
    }
    public void setAncestor(NLayer ancestor) {
        this.ancestor = ancestor;
    }

    public int getCellWidth() {
        return cellWidth;
    }
    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public String getFollowUp() {
        return followUp;
    }
    public void setFollowUp(String followUp) {
        this.followUp = followUp;
    }

    public NLayer getLayer() {
        return nLayer;
    }
    public void setLayer(NLayer layer) {
        this.nLayer = layer;
    }
    
    /**
     * Compares followUp case-insensitively, so a lowercase value also matches; isSecondStream does
     * the same with its own literal.
     */
    public boolean isMainStream() {
        return followUp.equalsIgnoreCase("MAINSTREAM");
    }
    public boolean isSecondStream() {
        return followUp.equalsIgnoreCase("SECONDARY_STREAM");
    }
    @Override
    public String toString() {
        return "C10nGraphElemType{ layerId=" + this.nLayer +", ancestorId=" + this.ancestor + ", followUp=" + this.followUp + ", cellWidth=" + this.cellWidth + '}';
    }
    /**
     * Two null ancestors count as equal; a null ancestor against a non-null one gives false.
     */
    private boolean areAncestorEquals(NC10nGraphElemType other) {
        if(this.ancestor==null) return other.ancestor==null;
        return this.ancestor.equals(other.ancestor);
    }
    @Override
    public boolean equals(Object object) {
        if( object == null )
            return false;
        // Uses an exact class match rather than instanceof, so only NC10nGraphElemType instances
        // can be equal.
        if( getClass() != object.getClass() )
            return false;
        final NC10nGraphElemType other = (NC10nGraphElemType) object;
        return other.nLayer.equals(this.nLayer) && areAncestorEquals(other);
    }
    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null field, so with both fields null the result is
        // 79*(79*3) = 18723.
        int hash = 3;
        hash = 79 * hash + Objects.hashCode(this.nLayer);
        hash = 79 * hash + Objects.hashCode(this.ancestor);
        return hash;
    }
}
