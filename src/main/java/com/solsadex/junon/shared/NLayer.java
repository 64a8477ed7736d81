/*
 * Identifies a layer by an integer id and forwards reads and writes of its attributes (visibility,
 * name, colour, line type, current layer) to the JunonLayImpl singleton. It passes either the
 * given project or the viewport's main project. Equality, hashing, ordering and toString all use
 * only the id, so two NLayer objects with the same id are interchangeable. A static helper builds
 * a copy of an array without a given layer.
 */
package com.solsadex.junon.shared;

import com.solsadex.junon.impl.JunonLayImpl;

public class NLayer implements Comparable<NLayer> {

    private final int layerId;

    /**
     * Works in two passes: the first flags every element equal to nLayer, the second copies the
     * rest down over the gaps. Example: removing 1 from [1,2,1,3] flags indexes 0 and 2, giving a
     * result of length 2. Then 2 goes to slot 1-1=0 and 3 to slot 3-2=1. Elements must not be
     * null, since equals is called on each one.
     */
    public static NLayer[] remove(NLayer[] nLayers, NLayer nLayer) {

        boolean deleteFlags[] = new boolean[nLayers.length];
        int deleteCounter = 0;
        for (int i = 0; i < nLayers.length; i++) {
            if (nLayers[i].equals(nLayer)) {
                deleteFlags[i] = true;
                deleteCounter++;
            }
        }

        NLayer result[] = new NLayer[nLayers.length - deleteCounter];
        int gapCounter = 0;
        for (int i = 0; i < deleteFlags.length; i++) {
            if (deleteFlags[i]) {
                gapCounter++;
            } else {
                result[i - gapCounter] = nLayers[i];
            }
        }

        return result;
    }

    /**
     * Private, so layers are built only from within this class.
     */
    private NLayer(int id) {
        layerId = id;
    }

    public int getId() {
        return this.layerId;
    }

    public void setVisible(NViewport nViewport, boolean newValue) {

        // Visibility is set per viewport but stored against that viewport's main project.
        JunonLayImpl.getInstance().setLayerVisible(nViewport, nViewport.getNClass().getMainProject(), this, newValue);
    }

    public boolean isVisible(NViewport nViewport) {

        return JunonLayImpl.getInstance().isLayerVisible(nViewport, nViewport.getNClass().getMainProject(), this);
    }

    public String getLayerNumberAndName(NProject nProject) {

        return JunonLayImpl.getInstance().getLayerNumberAndName(nProject, this);
    }

    public String getName(NProject nProject) {

        return JunonLayImpl.getInstance().getLayerName(nProject, this);
    }

    public void setName(NProject nProject, String newValue) {

        JunonLayImpl.getInstance().setLayerName(nProject, this, newValue);
    }

    public NColor getNColor(NProject nProject) {

        return JunonLayImpl.getInstance().getLayerNColor(nProject, this);
    }

    public void setNColor(NProject nProject, NColor nColor) {

        JunonLayImpl.getInstance().setLayerNColor(nProject, this, nColor);
    }

    public String getLineType(NProject nProject) {
        String lineType = JunonLayImpl.getInstance().getLayerLineType(nProject, this);
        // A null or empty line type from the implementation falls back to a fixed default pattern.
        if ((lineType == null) || lineType.isEmpty()) {
            lineType = "______________________"; // lineType par défaut
        }
        return lineType;
    }

    public boolean isCurrent(NProject nProject) {
        NLayer currentLayer = nProject.getCurrentLayer();
        // Compares ids rather than objects; a project with no current layer makes every layer
        // non-current.
        return (currentLayer != null) && (currentLayer.getId() == layerId);
    }

    public void setCurrent(NProject nProject) {
        if (layerId != -1) { // -1 : layer NULL
            JunonLayImpl.getInstance().setCurrentLayer(nProject, this);
        }
    }

    @Override
    public String toString() {
        return Integer.toString(layerId);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NLayer other = (NLayer) obj;
        if (this.layerId != other.layerId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 67 * hash + this.layerId;
        return hash;
    }

    @Override
    public int compareTo(NLayer o) {
        // Orders by ascending id; the difference is negative, zero or positive, e.g. 3 against 7
        // gives -4.
        return layerId - o.layerId;
    }

    /**
     * Scans the array linearly by id; an empty array gives false.
     */
    public boolean isIn(NLayer[] couchesInterdites) {
        for (NLayer couche : couchesInterdites) {
            if (couche.getId() == layerId) {
                return true;
            }
        }

        return false;
    }
}
