package com.solsadex.junon.shared;

/**
 * Exception concerning a preference that cannot be found from Junon for some
 * reason.
 *
 */
public class NPreferenceNotFoundException extends RuntimeException {

	/**
	 * Constructor.
	 * 
	 * @param predefinedPreference preference that cannot be found.
	 */
	public NPreferenceNotFoundException(PredefinedNPreference predefinedPreference) {
		// A null cause leaves getCause() returning null.
		this(predefinedPreference, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param predefinedPreference preference that cannot be found.
	 * @param cause                which has caused the error.
	 */
	public NPreferenceNotFoundException(PredefinedNPreference predefinedPreference, Throwable cause) {
		// The preference must not be null, because its id is read to build the message.
		super("NPreference " + predefinedPreference.getId() + " not found", cause);
	}

}
