/*
 * Lazily created singleton with native calls to set or read the picture directory, list the
 * texture file names a project uses, and reload all textures.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NProject;

public class JunonTextureImpl {
	
	private static class LazyHolder {
		private static final JunonTextureImpl INSTANCE = new JunonTextureImpl();
	}

	public static JunonTextureImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonTextureImpl() {
	}

	public native void setPictureDirectory(String pPath);

	public native String getPictureDirectory();

	public native String[] getUsedTexturesFileNames(NProject pProject);

	public native void reloadAll();
}
