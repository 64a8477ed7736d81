package com.solsadex.junon.shared;

public class LTPredefinedNPreferences implements PredefinedNPreferenceDeclaration {

    /**
     * Enum values() returns a new array on each call, so callers may modify it freely.
     */
    public PredefinedNPreference[] getAllValues() {
        return Preference.values();
    }
    /**
     * The enum of preferences
     */
    public enum Preference implements PredefinedNPreference {
        /**
         * When specified, the shortcuts typed in the Java windows (outside the
         * panel under the mouse) are passed through to the host
         */
        PREF_LAYER_TABLE_SHORTCUT_PASS_THROUGH("lt.REG_LAYER_TABLE_SHORTCUT_PASS_THROUGH"),
        /**
         * Are the 3D effects (shading) enabled in the viewers?
         */
        PREF_DISPLAY_3D_EFFECTS_ENABLE("lt.REG_DISPLAY_3D_EFFECTS_ENABLE");
        /**
         * Build a new instance.
         *
         * @param iId the identifier of the preference
         */
        private Preference(String iId) {
            this.id = iId;
        }

        public String getId() {
            return id;
        }
        /**
         * FakeNPreference uses this id for its display name, description, hashCode and equals.
         */
        private final String id;
    }
}
