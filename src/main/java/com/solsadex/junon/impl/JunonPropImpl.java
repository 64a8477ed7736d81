/*
 * Lazily created singleton giving native access to the properties shown for a class, project,
 * primitives and viewport. getNProperties yields the NProperty handles; the other methods take a
 * handle to read its name, group, type, value, allowed values, bounds, icons and button text, to
 * test whether it is editable or heritable, to write a value to an array of primitives, or to copy
 * it from a source context to a target.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NProperty;
import com.solsadex.junon.shared.NPropertyGroup;
import com.solsadex.junon.shared.NViewport;

public class JunonPropImpl {

	private static class LazyHolder {
		private static final JunonPropImpl INSTANCE = new JunonPropImpl();
	}

	public static JunonPropImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonPropImpl() {
	}

	/**
	 * Takes the same four arguments as getNPropertyValue and getNPropertyValues, so it is asked
	 * about exactly the context those read.
	 */
	public native boolean areNPropertyValuesComputedByIntersection(NProject pProject, NPrimitive pPrimitive, NViewport pViewport, NProperty pProperty);

	public native String getNPropertyGroupName(NPropertyGroup group);

	/**
	 * Takes a single primitive and an array of primitives along with class, project and viewport;
	 * how they combine is decided in native code.
	 */
	public native NProperty[] getNProperties(NClass pClass, NProject pProject, NPrimitive pPrimitive, NPrimitive[] pPrimitives, NViewport pViewport);

	public native Class<Object> getNPropertyValueType(NProject pProject, NViewport pViewport, NProperty pProperty);

	public native String getNPropertyName(NProperty pProperty);

	public native NPropertyGroup getNPropertyGroup(NProperty pProperty);

	public native Object getNPropertyValue(NProject pProject, NPrimitive pPrimitive, NViewport pViewport, NProperty pProperty);

	public native Object[] getNPropertyValues(NProject pProject, NPrimitive pPrimitive, NViewport pViewport, NProperty pProperty);
	
	public native Comparable[] getNPropertyBounds(NProject pProject, NPrimitive pPrimitive, NViewport pViewport, NProperty pProperty);

	public native String getNPropertyButtonText(NProject pProject, NViewport pViewport, NProperty pProperty);

	public native String[] getNPropertyIconNames(NProject pProject, NPrimitive pPrimitive, NViewport pViewport, NProperty pProperty);

	public native String getNPropertyNameIconName(NProject pProject, NPrimitive pPrimitive, NViewport pViewport, NProperty pProperty);

	/**
	 * The source side accepts an array of primitives while the target is a single primitive;
	 * source and target projects and viewports are passed separately.
	 */
	public native void inherit(NProperty pSourceProperty, NProject pSourceProject, NPrimitive[] pSourcePrimitives, NViewport pSourceViewport, NProject pTargetProject, NPrimitive pTargetPrimitive, NViewport pTargetViewport);

	public native boolean isNPropertyEditable(NProperty pProperty);

	public native boolean isNPropertyHeritable(NProperty pProperty);

	public native void setNPropertyValue(NProject pProject, NPrimitive[] pNPrimitives, NViewport pViewport, NProperty pProperty, Object pValue);
}
