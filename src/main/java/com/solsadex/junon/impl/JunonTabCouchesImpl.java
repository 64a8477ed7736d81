/*
 * Singleton gateway to the native side of a layer table. It covers thumbnails, sorting, layer
 * natures and colours, and part layers with their weights. It also handles graph paths built from
 * NC10nGraphElemType, and the creation, insertion, shifting and suppression of operation, subset,
 * tool and precut layers. It serves default names, material strings and quantity strings as well.
 * Every method except getInstance is native, so the class keeps no Java state. The methods that
 * take no project, such as the sort methods, act on whatever the native side already holds.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NC10nType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerCapacityType;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NLayersCapType;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NR2QualificationType;

import java.awt.Color;

public class JunonTabCouchesImpl {
    /**
     * Returns the single instance; the JVM initializes LazyHolder on the first call, so
     * construction is deferred until then and happens once.
     */
    public static JunonTabCouchesImpl getInstance() {
        return LazyHolder.INSTANCE;
    }
    private JunonTabCouchesImpl() {
    }
    /**
     * Only this method takes the project, and closeVignettes takes an NClass, so the layers
     * returned by getVignettesLayers come from native state rather than from any argument.
     */
    public native void prepareVignettes(NProject _iProj);
    public native NLayer[] getVignettesLayers();
    public native void closeVignettes(NClass _iClass);
    public native void updatePrimVisibility(NProject _iProj, NLayer[] _iLayers);
    /**
     * The sort methods take no arguments and return nothing, so their effect shows only through
     * later native calls.
     */
    public native void sortOrderByLayer();
    public native void sortOrderByCategory();
    public native NLayerNatureType getLayerNature(NProject _iProj, NLayer _iLayer);
    public native void setNature(NProject _iProj, NLayer _iLay, NLayerNatureType _iType);
    public native Color getLayerNatureColor(NProject _iProj, NLayer _iLayer);
    /**
     * getPartLayers and getUnOrdoredPartLayers return layer arrays, while getPartLayersWeight
     * returns an int array; nothing in Java ties that array's length or order to either layer
     * array.
     */
    public native NLayer[] getPartLayers(NProject _iProj);
    public native NLayer[] getUnOrdoredPartLayers(NProject _iProj);
    public native int[] getPartLayersWeight(NProject _iProj);
    public native void c10nUpdateAnnotFromData(NProject _iProj);
    public native NLayer findRootPart(NProject _iProj, NLayer _iLayer);
    /**
     * Graph paths are arrays of NC10nGraphElemType, each pairing a layer with its ancestor.
     * getPathUpdated and getPartPath produce them, and getDependantTool and layersCaps consume
     * them.
     */
    public native NC10nGraphElemType[] getPathUpdated(NProject _iProj, NLayer _iLayer);
    public native NLayer getDependantTool(NProject _iProj, NLayer _iLayer, NC10nGraphElemType[] _iPath);
    public native NLayer[] getAncestors(NProject _iProj, NLayer _iLayer);
    public native void deleteTool(NProject _iProj, NLayer _iLayer);
    /**
     * The ancestors come as an array, and the type is one of the five NC10nType constants.
     */
    public native void newConnection(NProject proj, NLayer layer, NLayer[] ancestors,  NC10nType type);
    public native void deleteC10n(NProject _iProj, NLayer _iLayer);
    public native NC10nGraphElemType[] getPartPath(NProject _iProj, NLayer _iLayer, boolean upwards);
    public native void sortOpByLayer();
    public native void sortOpByCategory();
    public native void sortOpByAssembly();
    /**
     * The four suppress methods share one signature (project, layer, boolean, name), so passing a
     * layer to the wrong one still compiles.
     */
    public native void suppressOperation(NProject _iProj, NLayer _iOpLayer, boolean _iSup, String _iName);
    public native void suppressTool(NProject _iProj, NLayer _iToolLayer, boolean _iSup, String _iName);
    public native void suppressPrecut(NProject _iProj, NLayer _iPrecutLayer, boolean _iSup, String _iName);
    public native void suppressSubset(NProject _iProj, NLayer _iOpLayer, boolean _iSup, String _iName);
    /**
     * Each insert variant takes the layers below and above the insertion point plus an x click
     * coordinate. The plain form takes an int nature, the WithMargin form takes an
     * NR2QualificationType in its place, and the NLayers form adds an array of group layers.
     */
    public native NLayer insertOperation(NProject _iProj, NLayer _iOpLayer, NLayer _iOpOnBottom, NLayer _iOpOnTop, int _iXClick, int _iOpNat, String _iOpDef);    
    public native NLayer insertOperationWithMargin(NProject _iProj, NLayer _iOpLayer, NLayer _iOpOnBottom, NLayer _iOpOnTop, int _iXClick, NR2QualificationType _iOp, String _iOpDef);
    public native NLayer insertOperationNLayers(NProject _iProj, NLayer _iOpLayer, NLayer[] _iGroupLayer, NLayer _iOpOnBottom, NLayer _iOpOnTop, int _iXClick, int _iOpNat, String _iOpDefName);
    /**
     * The new variants mirror the insert ones but take one anchor layer in place of the bottom and
     * top pair; each returns an NLayer.
     */
    public native NLayer newOperation(NProject _iProj, NLayer _iLayer, NLayer _iAnchorLayer, int _iXClick, int _iOpNat, String _iOpDef);
    public native NLayer newOperationWithMargin(NProject _iProj, NLayer _iLayer, NLayer _iAnchorLayerLayer, int _iClicX, NR2QualificationType _iQualif, String _iOpDef);
    public native NLayer newOperationNLayers(NProject _iProj, NLayer _iLayer, NLayer[] _iGroupLayer, NLayer _iAnchorLayer, int _iClicX, int _iOpNat, String _iOpDef);
    public native NLayer getNextAvailableLayer(NProject _iProj, String _iOpDef, NLayerNatureType _iNat);
    public native void setAsMainStreamLine(NProject _iProj, NLayer _iLayer, NLayer _iMainStreamLayer, String _iOpDef);
    /**
     * layerCaps checks one graph element against a capacity type and layersCaps checks an array of
     * them; both return only a boolean.
     */
    public native boolean layerCaps(NProject _iProj, NC10nGraphElemType _iElem, NLayerCapacityType _iCapType);
    public native boolean layersCaps(NProject _iProj, NC10nGraphElemType _iElems[], NLayersCapType _iCapType);
    public native void shiftOperation(NProject _iProj, NLayer _iOperationLayer, String _iOpDefName);
    public native void shiftSubset(NProject _iProj, NLayer _iSubsetLayer, String _iOpDefName);
    public native NLayer newSubset(NProject _iProj, NLayer _iLayer, NLayer _iAnchorLayer, int _iXClick, String _iLayerName);
    public native NLayer insertSubset(NProject _iProj, NLayer _iDstLayer, NLayer _iOpOnBottom, NLayer _iOpOnTop, int _iXClick, String _iOpDef);
    public native NLayer newTool(NProject _iProj, NLayer _iLayer, NLayer _iAnchorLayer, int _iXClick, String _iOpDef);
    public native NLayer newToolNlayers(NProject _iProj, NLayer _iGroupLayer[], NLayer _iAnchorLayer, int _iXClick, String _iOpDef);
    public native void setAsPart(NProject _iProj, NLayer _iLayer);
    public native void setAsConstruction(NProject _iProj, NLayer _iLayer);
    public native NLayer newPrecut(NProject _iProj, NLayer _iLayer, NLayer _iAnchorLayer, String _iOpDef);
    public native NLayer insertPrecut(NProject _iProj, NLayer _iDstLayer, NLayer _iLayerOnBottom, NLayer _iLayerOnTop, String _iOpDef);
    /**
     * These default-name getters take the layer below as input, and the operation form also takes
     * the int nature that the insert and new methods accept.
     */
    public native String getPrecutLayerDefaultName(NProject _iProj, NLayer _iBottomLay);
    public native String getOperationLayerDefaultName(NProject _iProj, NLayer _iBottomLayer, int _iOpNat);
    public native String getSubsetLayerDefaultName(NProject _iProj, NLayer _iBottomLay);
    public native String getToolLayerDefaultName(NProject _iProj, NLayer _iBottomLayer);
    public native String getLayerDefaultName(NProject _iProj, NLayer _iLayer);
    public native NLayer[] getImpactedLayersAfterRename(NProject _iProj, NLayer _iLayer);
    public native NPrimitive[] getPrimsToDelete(NProject _iProj, NLayer _iLayer);
    public native String getMatiere(NProject _iProj, NLayer _iLayer);
    public native String getInfoOpeSide(NProject _iProj, NLayer _iLayer);
    public native String getMatiereHtml(NProject _iProj, NLayer _iLayer);
    public native Color getMatiereContourColor(NProject _iProj, NLayer _iLayer);
    public native boolean isCategoryConsistent(NProject _iProj, NLayer _iLayer);
    public native boolean areQuantitiesConsistent(NProject _iProj, NLayer _iLayer);
    /**
     * _iEnView is passed straight through, and the quantity comes back as a String, not a number.
     */
    public native String getLayerQty(NProject _iProj, NLayer _iLayer, boolean _iEnView);
    /**
     * Takes no project and returns a plain int from native code.
     */
    public native int getMainWndWidth();
    private static class LazyHolder {
        private static final JunonTabCouchesImpl INSTANCE = new JunonTabCouchesImpl();
    }
}
