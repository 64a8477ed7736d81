/*
 * Singleton gateway to native operations on a layer within a project that revolve around an int
 * operation nature: reading and setting it, naming it, listing every nature and fetching the
 * NR2QualificationType entries for one.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NR2QualificationType;

public class JunonR2LayImpl {
    /**
     * Same lazy holder pattern as the other impl classes: the instance is built on the first call.
     */
    public static JunonR2LayImpl getInstance() {
        return LazyHolder.INSTANCE;
    }
    private JunonR2LayImpl() {
    }
    public native int getLayOpNature(NProject _iProj, NLayer _iLay);
    public native void setLayOpNature(NProject _iProj, NLayer _iLay, int _iOpNat);
    public native String getOpNatureName(int _iOpNat);
    public native boolean containsContourExt(NProject _iProj, NLayer _iLayer);
    public native boolean containsPart(NProject _iProj, NLayer _iLayer);
    public native int[] getOpNatures();
    public native NR2QualificationType[] getQualifications(int _iOpNat);
    private static class LazyHolder {
        private static final JunonR2LayImpl INSTANCE = new JunonR2LayImpl();
    }
}
