/*
 * Contract for a type that lists all of its predefined preference constants as an array.
 */
package com.solsadex.junon.shared;

/**
 * NPreference declaration
 */
public interface PredefinedNPreferenceDeclaration {
    PredefinedNPreference [] getAllValues();
}
