/*
 * Singleton exposing two native renderings of a project's layer at a given Dimension. Each writes
 * into a ByteBuffer passed in rather than returned, so the caller allocates and owns the output.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;

import java.awt.Dimension;
import java.nio.ByteBuffer;

public class JunonRenderVignetteImpl {
    public static JunonRenderVignetteImpl getInstance() {
        return LazyHolder.INSTANCE;
    }

    private JunonRenderVignetteImpl() {
    }
    public native void renderVignette(Dimension size, NProject prject, NLayer layer, ByteBuffer buffer);
    public native void renderLayer(Dimension size, NProject prject, NLayer layer, ByteBuffer buffer);
    private static class LazyHolder {
        private static final JunonRenderVignetteImpl INSTANCE = new JunonRenderVignetteImpl();
    }
}
