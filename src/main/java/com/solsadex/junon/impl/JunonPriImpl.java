/*
 * Lazily created singleton giving native access to the primitives of an NProject: listing them by
 * project, object id or selection, reading and changing selection, visibility, blanking, layer,
 * color, material, line style and type, and showing or hiding groups of them. Every method is
 * native, so its behaviour lives in the linked native library; almost all take the project first,
 * and show takes an NClass before it.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLineStyleIdentifier;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NPrimitiveCode;
import com.solsadex.junon.shared.NProject;
import com.solsadex.util.swing.material.MaterialWithTexture;

import java.awt.Color;
import java.util.List;

public class JunonPriImpl {

	private static class LazyHolder {
		private static final JunonPriImpl INSTANCE = new JunonPriImpl();
	}

	public static JunonPriImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonPriImpl() {
	}

	public native void unselectAllPrim(NProject project);

	public native void unblankAllPrim(NProject project);

	public native boolean containsBlankPrimitives(NProject project);

	/**
	 * Returns the primitive's object id as an int, the kind of value setPrimSurfAttributes,
	 * setPrimMaterial and getPrimsWithObjectId take as their id parameter.
	 */
	public native int getPrimOid(NProject project, NPrimitive primitive);

	public native void setPrimSurfAttributes(NProject project, int pObjectUniqId, MaterialWithTexture material);

	/**
	 * Takes an AWT Color, whereas setNColor takes the library's own NColor type.
	 */
	public native void setPrimMaterial(NProject project, int pObjectUniqId, Color color);

	public native NPrimitive[] getPrimsWithObjectId(NProject project, int pObjectId);

	public native NPrimitive[] getPrims(NProject project);

	/**
	 * Returns a java.util.List rather than the arrays the other listing methods return.
	 */
	public native List<NPrimitive> getObjectPrims(NProject project);

	public native void setPrimSelected(NProject project,NPrimitive primitive, boolean selected);

	public native boolean isPrimSelected(NProject project,NPrimitive primitive);

	public native boolean isPrimDeleted(NProject project,NPrimitive primitive);

	public native boolean isPrimVisible(NProject project,NPrimitive primitive);

	/**
	 * Batch form of setPrimSelected, applying one flag to a whole array.
	 */
	public native void setPrimsSelected(NProject project,NPrimitive[] primitives, boolean selected);

	public native String getPrimType(NProject project,NPrimitive primitive);

	public native String getHtmlLine(NProject project,NPrimitive primitive);

	public native NLayer getLayer(NProject project,NPrimitive primitive);

	public native void setLayer(NProject project,NPrimitive primitive, NLayer layer);

	public native NColor getNColor(NProject project,NPrimitive primitive);

	public native void setNColor(NProject project, NPrimitive primitive, NColor hPreviousColor);

	public native NPrimitiveCode getNPrimitiveCode(NProject project,NPrimitive primitive);

	public native NLineStyleIdentifier getBlockLineStyleIdentifier(NProject project,NPrimitive primitive);

	public native void setBlockLineStyleIdentifier(NProject project,NPrimitive primitive, NLineStyleIdentifier pValue);

	public native NPrimitive[] getSelectedPrims(NProject project);

	/** the primitives of pPrims that are not deleted */
	public native NPrimitive[] notDeleted(NProject project,NPrimitive[] pPrims);

	/**
	 * The only method here that takes an NClass as well as the project.
	 */
	public native void show(NClass nclass, NProject project,NPrimitive[] primitive, NColor pColor);

	public native void visible(NProject project,NPrimitive[] pPrims, boolean pVis);
}
