/*
 * Native access to a project's layers and layer groups. Layers are read and set per NProject,
 * while the visibility calls also take an NViewport, so the same layer can be queried with
 * different viewports. Layer groups are created by name but then addressed by a String groupId,
 * and their edit calls return a boolean from native code. No state is held in Java; each call goes
 * straight to the host library through the lazily built singleton.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayersGroup;
import com.solsadex.junon.shared.NLineStyleIdentifier;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;

public class JunonLayImpl {

	private static class LazyHolder {
		private static final JunonLayImpl INSTANCE = new JunonLayImpl();
	}

	public static JunonLayImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonLayImpl() {
	}

	public native NLayer getCurrentLayer(NProject nProject);

	public native void setCurrentLayer(NProject nProject, NLayer nLayer);

	/**
	 * Takes only an index and no project, unlike the other layer lookups.
	 */
	public native NLayer getLayerFromIndex(int layIndex);

	public native boolean isLayerVisible(NViewport nViewport, NProject nProject, NLayer nLayer);

	public native void setLayerVisible(NViewport nViewport, NProject nProject, NLayer nLayer, boolean visible);

	public native void setAllLayersVisible(NViewport nViewport, NProject nProject, boolean visible);

	/**
	 * Bulk form of setLayerVisible: one native call covers the whole array rather than one call
	 * per layer.
	 */
	public native void setLayersVisible(NViewport nViewport, NProject nProject, NLayer[] nLayers, boolean visible);

	public native String getLayerNumberAndName(NProject nProject, NLayer nLayer);

	public native String getLayerName(NProject nProject, NLayer nLayer);

	public native void setLayerName(NProject nProject, NLayer nLayer, String name);

	public native NColor getLayerNColor(NProject nProject, NLayer nLayer);

	public native void setLayerNColor(NProject nProject, NLayer nLayer, NColor nColor);

	public native String getLayerLineType(NProject nProject, NLayer nLayer);

	public native NLayersGroup[] getLayersGroups(NProject nProject);

	/**
	 * The count comes back from its own native call, without building the array that
	 * getLayersGroups returns.
	 */
	public native int getLayersGroupsNumber(NProject nProject);

	public native boolean createLayersGroup(String groupName, NProject nProject, NViewport nViewport);

	public native boolean deleteLayersGroup(String groupId, NProject nProject);

	public native boolean redefineLayersGroup(String groupId, NProject nProject, NViewport nViewport);

	public native boolean applyLayersGroup(String groupId, NProject nProject, NViewport nViewport);

	public native boolean setLayersGroupEnableColor(String groupId, boolean enableColor, NProject nProject);

	public native boolean setLayersGroupColor(String groupId, NColor nColor, NProject nProject);

	public native boolean setLayersGroupEnableLineStyle(String groupId, boolean enableLineStyle, NProject nProject);

	public native boolean setLayersGroupLineStyle(String groupId, NLineStyleIdentifier lineStyle, NProject nProject);
}
