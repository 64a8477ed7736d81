/*
 * Represents a preference as a pair of integer handles and delegates every attribute, such as
 * name, group, value, bounds and flags, to the JunonPrefImpl singleton. Static helpers list all
 * preferences and resolve predefined preferences by id. When a preference is missing, one helper
 * throws and the other falls back to a FakeNPreference. Another helper builds a text report that
 * checks each predefined preference declared through ServiceLoader. Equality and hashing use only
 * the two handles, so separate objects for the same handles compare equal.
 */
package com.solsadex.junon.shared;

import com.solsadex.junon.impl.JunonPrefImpl;

import java.util.Objects;
import java.util.ServiceLoader;

public class NPreference {

    public static final String EMPTY_CATEG_NAME = "-0-";
    private final int handle1;
    private final int handle2;

    public static NPreference[] getNPreferences() {

        return JunonPrefImpl.getInstance().getNPreferences();
    }

    public static String getGroupName(NPreferenceGroup nPrefGroup) {

        return JunonPrefImpl.getInstance().getNPreferenceGroupName(nPrefGroup);
    }

    public static NPreference getPredefinedNPreference(PredefinedNPreference predefinedPref) throws NPreferenceNotFoundException {

        // Lookup is by the predefined preference's id; a null result becomes an
        // NPreferenceNotFoundException carrying the requested preference.
        NPreference predefinedPref2 = JunonPrefImpl.getInstance().lookup(predefinedPref.getId());
        if (predefinedPref2 == null) {
            throw new NPreferenceNotFoundException(predefinedPref);
        }

        return predefinedPref2;
    }
    
    /**
     * Vérifie que les préférences prédéfinies sont OK
     */
    public static String verifyPredefinedNPreferences() {
        // Passing null makes the report use ServiceLoader's default, the thread context class
        // loader.
        return verifyPredefinedNPreferences(null);
    }
    
    public static String verifyPredefinedNPreferences(ClassLoader classLoader) {

        final StringBuilder sb = new StringBuilder();

        sb.append("\n===========================  Predefined NPreferences =======================\n\n");

        Iterable<PredefinedNPreferenceDeclaration> it;
        
        // A given class loader lets declarations from that loader's classpath be found. Either
        // way, providers are instantiated lazily as the loop iterates.
        if (classLoader != null) {
            it = ServiceLoader.load(PredefinedNPreferenceDeclaration.class, classLoader);
        } else {
            it = ServiceLoader.load(PredefinedNPreferenceDeclaration.class);
        }

        for (PredefinedNPreferenceDeclaration predefinedNPreferenceDeclaration : it) {
            sb.append("--------- in ").append(predefinedNPreferenceDeclaration.getClass()).append("\n");

            for (PredefinedNPreference predefinedPref : predefinedNPreferenceDeclaration.getAllValues()) {

                NPreference nPreference = JunonPrefImpl.getInstance().lookup(predefinedPref.getId());

                // Ids are right-aligned in a 45-character column, so a 10-character id gets 35
                // leading spaces. The id is followed by OK with the display name and group, or by
                // a NOT FOUND marker.
                sb.append(String.format("%45s   ", predefinedPref.getId()));
                if (nPreference != null) {
                    sb.append("OK (").append(nPreference.getDisplayName()).
                            append(" in group ").append(nPreference.getGroup()).append(")");
                } else {
                    sb.append("*************** NOT FOUND");
                }
                sb.append("\n");
            }
            sb.append("\n");
        }

        sb.append("===========================  Predefined NPreferences =======================\n");

        return sb.toString();
    }

    /**
     * Never returns null: falls back to a FakeNPreference
     */
    public static NPreference getPredefinedNPreferenceNoError(PredefinedNPreference predefinedPref) {
        // Any Throwable from the lookup, errors included, is swallowed and handled like a missing
        // preference.
        try {
            NPreference result = JunonPrefImpl.getInstance().lookup(predefinedPref.getId());
            if (result != null) {
                return result;
            }
        } catch (Throwable t) {
        }

        // A new fallback object is created on each miss.
        return new FakeNPreference(predefinedPref);
    }

    /**
     * Package-private, so handles are assigned only from within this package.
     */
    NPreference(int handle1, int handle2) {
        this.handle1 = handle1;
        this.handle2 = handle2;

    }

    public boolean isNamedRef() {
        // True only when the preference has a list of allowed values and its value type is String.
        // Each check is a separate call to the implementation.
        return (getValues() != null) && String.class.equals(getValueType());
    }

    @Override
    public int hashCode() {
        return Objects.hash(handle1, handle2);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NPreference other = (NPreference) obj;
        return (this.handle1 == other.handle1) && (this.handle2 == other.handle2);
    }

    /**
     * !! IMPORTANT !! : ne pas utiliser toString() pour stocker à un autre endroit <br/>
     * quels sont les affichages différents (issues de JunonPrefImpl) :
     * {@link NPreference#getDisplayName()} et {@link NPreference#getValue()}
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    public boolean isEditable() {
        // This and every accessor below call the singleton on each use, so nothing is cached here
        // and each result reflects the implementation's current state.
        return JunonPrefImpl.getInstance().isNPreferenceEditable(this);
    }

    public String getDisplayName() {
        return JunonPrefImpl.getInstance().getNPreferenceName(this);
    }

    public String getDescription() {
        return JunonPrefImpl.getInstance().getNPreferenceDescription(this);
    }

    public NPreferenceGroup getGroup() {
        return JunonPrefImpl.getInstance().getNPreferenceGroup(this);
    }

    public String getNameIconName() {
        return JunonPrefImpl.getInstance().getNPreferenceNameIconName(this);
    }

    public Object getValue() {
        return JunonPrefImpl.getInstance().getNPreferenceValue(this);
    }

    public Object[] getValues() {
        return JunonPrefImpl.getInstance().getNPreferenceValues(this);
    }

    public Comparable<?>[] getBounds() {
        return JunonPrefImpl.getInstance().getNPreferenceBounds(this);
    }

    public Object getDefaultValue() {
        return JunonPrefImpl.getInstance().getNPreferenceDefaultValue(this);
    }

    public boolean supportsDefaultValue() {
        return JunonPrefImpl.getInstance().supportsNPreferenceDefaultValue(this);
    }

    public Class<Object> getValueType() {
        return JunonPrefImpl.getInstance().getNPreferenceValueType(this);
    }

    public void setValue(Object pValue) {
        // Writes go straight to the implementation; this method does no checking of its own
        // against getBounds or getValues.
        JunonPrefImpl.getInstance().setNPreferenceValue(this, pValue);
    }

    public boolean isDirectory() {
        return JunonPrefImpl.getInstance().isNPreferenceDirectory(this);
    }

    public boolean isHidden() {
        return JunonPrefImpl.getInstance().isNPreferenceHidden(this);
    }

    public boolean isExpert() {
        return JunonPrefImpl.getInstance().isNPreferenceExpert(this);
    }

}
