/*
 * Lazily created singleton exposing the application's preferences through native methods, so every
 * call crosses JNI into a native library that must already be loaded. Callers list or look up
 * NPreference handles, then pass a handle back to read its flags, group, name, description, value
 * type, current, allowed, bounded or default values, or to store a new value.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPreferenceGroup;

public class JunonPrefImpl {

	/**
	 * The JVM initializes this holder only when INSTANCE is first read, so the single instance is
	 * built on the first getInstance call and concurrent first callers share it.
	 */
	private static class LazyHolder {
		private static final JunonPrefImpl INSTANCE = new JunonPrefImpl();
	}

	public static JunonPrefImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonPrefImpl() {
	}

	public native NPreference[] getNPreferences();

	public native NPreference lookup(String pref_path);

	public native boolean isNPreferenceEditable(NPreference preference);

	public native boolean isNPreferenceDirectory(NPreference preference);
	
	public native boolean isNPreferenceHidden(NPreference preference);

	public native boolean isNPreferenceExpert(NPreference preference);

	public native NPreferenceGroup getNPreferenceGroup(NPreference preference);

	public native String getNPreferenceGroupName(NPreferenceGroup group);

	public native String getNPreferenceDescription(NPreference preference);

	public native String getNPreferenceName(NPreference preference);

	public native Class<Object> getNPreferenceValueType(NPreference preference);

	public native Object getNPreferenceValue(NPreference preference);

	public native Object[] getNPreferenceValues(NPreference preference);

	public native Comparable<?>[] getNPreferenceBounds(NPreference preference);

	public native Object getNPreferenceDefaultValue(NPreference preference);

	public native boolean supportsNPreferenceDefaultValue(NPreference preference);

	public native String getNPreferenceNameIconName(NPreference preference);

	/**
	 * Paired with unsimplifyPath, which converts a path in the opposite direction.
	 */
	public native String simplifyPath(String path);

	public native String unsimplifyPath(String path);

	public native void setNPreferenceValue(NPreference pReference, Object pValue);
}
