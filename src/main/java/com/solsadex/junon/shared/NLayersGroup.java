/*
 * Caches a layer group's colour and line-type settings locally, while the owning NProject decides
 * whether each change is applied. Each setter first asks the project to apply the change for this
 * group name. It updates the cached field only when the project returns true, so a refused change
 * leaves the object as it was. Getters read only the cache. Equality and hashing use the group
 * name alone.
 */
package com.solsadex.junon.shared;

/**
 * Classe qui contient les informations d'un groupe de calques d'un projet, identifié par son nom.
 */
public class NLayersGroup {

    private final String groupName;
    private final NProject nProject;
    private boolean enableColor;
    private NColor nColor;
    private boolean enableLineType;
    private NLineStyleIdentifier lineStyle;

    /**
     * Private, so groups are built only inside this class. The name must not be null, since equals
     * and hashCode dereference it.
     */
    private NLayersGroup(String pGroupName, NProject pNProjectManagingThisGroup, boolean pEnableColor, NColor pColor, boolean pEnableLineType, NLineStyleIdentifier pLineStyle) {
        groupName = pGroupName;
        nProject = pNProjectManagingThisGroup;
        enableColor = pEnableColor;
        nColor = pColor;
        enableLineType = pEnableLineType;
        lineStyle = pLineStyle;
    }

    public String getId() {
        return groupName;
    }

    public boolean getEnableColor() {
        return enableColor;
    }

    public void setEnableColor(boolean pValue) {
        // A false return keeps the old value: setEnableColor(true) refused by the project leaves
        // getEnableColor() false.
        if (nProject.setLayersGroupEnableColor(groupName, pValue)) {
            enableColor = pValue;
        }
    }

    public NColor getNColor() {
        return nColor;
    }

    public void setColor(NColor pValue) {
        if (nProject.setLayersGroupColor(groupName, pValue)) {
            nColor = pValue;
        }
    }

    public boolean getEnableLineType() {
        return enableLineType;
    }

    public void setEnableLineType(boolean pValue) {
        if (nProject.setLayersGroupEnableLineType(groupName, pValue)) {
            enableLineType = pValue;
        }
    }

    public NLineStyleIdentifier getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(NLineStyleIdentifier pValue) {
        if (nProject.setLayersGroupLineType(groupName, pValue)) {
            lineStyle = pValue;
        }
    }

    @Override
    public String toString() {
        return "LayersGroup(" + groupName + ")";
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NLayersGroup other = (NLayersGroup) obj;

        // égalité sur le seul nom du groupe
        return groupName.equals(other.groupName);
    }

    @Override
    public int hashCode() {
        return groupName.hashCode();
    }

}
