/*
 * Singleton front for three native operations on a project's primitives: a feature-info string for
 * one primitive, deletion of an array of primitives within an NClass, and a lookup that maps one
 * primitive array to another.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;

public class JunonR2PriImpl {
    public static JunonR2PriImpl getInstance() {
        return LazyHolder.INSTANCE;
    }
    private JunonR2PriImpl() {
    }
    public native String getFeatureInfos(NProject _iProj, NPrimitive _iPrim);
    public native void delete(NClass _iClass, NProject _iProj, NPrimitive[] _iPrimitives);
    public native NPrimitive[] getRecDependants(NProject _iProj, NPrimitive[] _iPrimitives);
    private static class LazyHolder {
        private static final JunonR2PriImpl INSTANCE = new JunonR2PriImpl();
    }
}
