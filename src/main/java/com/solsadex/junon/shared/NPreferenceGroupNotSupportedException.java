/*
 * Unchecked exception whose message names the preference group for which no preferences were
 * detected, optionally chaining a cause.
 */
package com.solsadex.junon.shared;

public class NPreferenceGroupNotSupportedException extends RuntimeException {

    public NPreferenceGroupNotSupportedException(NPreferenceGroup nPrefGroup) {

        this(nPrefGroup, null);
    }

    public NPreferenceGroupNotSupportedException(NPreferenceGroup nPrefGroup, Throwable cause) {

        // The group must not be null, since name() is called on it while the message is built.
        super("No pref. detected for " + nPrefGroup.name() + " - specific panel disabled ", cause);
    }
}
