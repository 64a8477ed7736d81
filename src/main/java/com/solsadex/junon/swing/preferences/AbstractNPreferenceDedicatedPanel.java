package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPreferenceGroupNotSupportedException;

import java.util.Arrays;

/**
 * This class represents an extension of the {@link AbstractNPreferencePanel} for panels dedicated to a single preference
 * group. Construction fails if none of the {@link NPreference} values belongs to the group returned by {@code getGroup()}.
 */
public abstract class AbstractNPreferenceDedicatedPanel extends AbstractNPreferencePanel {
    /**
     * getGroup() runs before subclass constructors, so it must not rely on subclass instance
     * fields. Groups are compared by reference.
     */
    protected AbstractNPreferenceDedicatedPanel() throws NPreferenceGroupNotSupportedException {
        final NPreference[] nPreferences = NPreference.getNPreferences();
        if (Arrays.stream(nPreferences).noneMatch(preference -> preference.getGroup() == getGroup())) {
            throw new NPreferenceGroupNotSupportedException(getGroup());
        }
    }
}
