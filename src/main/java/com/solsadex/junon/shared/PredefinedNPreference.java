/*
 * Contract for a predefined preference constant that exposes a string id.
 */
package com.solsadex.junon.shared;

/**
 * NPreference constants
 */
public interface PredefinedNPreference {
    String getId();
}
