/*
 * Lazily created singleton with one native method that hands a viewport a ByteBuffer raster whose
 * layout the native side defines.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NViewport;

import java.nio.ByteBuffer;

public class JunonRenderImpl {

	private static class LazyHolder {
		private static final JunonRenderImpl INSTANCE = new JunonRenderImpl();
	}

	public static JunonRenderImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonRenderImpl() {
	}

	public native void setRaster(NViewport pViewport, ByteBuffer pTypedRaster);

}
