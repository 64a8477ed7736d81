/*
 * Preference held wholly in Java: it wraps a PredefinedNPreference and reports its id as both name
 * and description. It has no group, bounds, choices or default, stays hidden and read-only, and
 * keeps whatever setValue last stored. Equality and hash code rest on the predefined id alone.
 */
package com.solsadex.junon.shared;

/**
 * Preference predefinie que le noyau ne connait pas : elle repond elle-meme, sans appel au noyau.
 */
public class FakeNPreference extends NPreference {

    private final PredefinedNPreference predefinedPref;
    private Object value;

    FakeNPreference(PredefinedNPreference predefinedPref) {
        // Every instance passes -1 for both superclass arguments, so those values never tell two
        // fake preferences apart; equals and hashCode use the id instead.
        super(-1, -1);
        this.predefinedPref = predefinedPref;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getDisplayName() {
        return predefinedPref.getId();
    }

    @Override
    public String getDescription() {
        return predefinedPref.getId();
    }

    @Override
    public NPreferenceGroup getGroup() {
        return null;
    }

    @Override
    public String getNameIconName() {
        return null;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object[] getValues() {
        return null;
    }

    @Override
    public Comparable<?>[] getBounds() {
        return null;
    }

    @Override
    public Object getDefaultValue() {
        return null;
    }

    @Override
    public boolean supportsDefaultValue() {
        return false;
    }

    @Override
    public Class<Object> getValueType() {
        return Object.class;
    }

    /**
     * Stores any object without a type check, matching getValueType's Object, even though
     * isEditable returns false; the value starts as null.
     */
    @Override
    public void setValue(Object pValue) {
        value = pValue;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return true;
    }

    @Override
    public boolean isExpert() {
        return false;
    }

    @Override
    public int hashCode() {
        return predefinedPref.getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FakeNPreference
                && predefinedPref.getId().equals(((FakeNPreference) obj).predefinedPref.getId());
    }
}
