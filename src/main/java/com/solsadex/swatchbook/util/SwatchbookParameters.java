/*
 * Holds connection settings: a user and password for login, or an API domain and token, plus a
 * flag that chooses between the two. Values are stored as given, without checks, so any of them
 * may be null or empty.
 */
package com.solsadex.swatchbook.util;

import java.io.Serializable;

/**
 * Serializable parameters used by SwatchbookAPIManager to create a SwatchbookAPI instance.
 * 
 *
 */
public class SwatchbookParameters implements Serializable {
	private final String swatchbookUser;
	private final String swatchbookPassword;
	private final String swatchbookAPIToken;
	private final String swatchbookAPIDomain;
	/**
	 * When true, the manager connects with the domain and token. When false, it checks or logs in
	 * with the user and password.
	 */
	private final boolean useSwatchbookPermanentAPIToken;

	public SwatchbookParameters(String swatchbookUser, String swatchbookPassword, String swatchbookAPIDomain, String swatchbookAPIToken, boolean useSwatchbookPermanentAPIToken) {
		this.swatchbookUser = swatchbookUser;
		this.swatchbookPassword = swatchbookPassword;
		this.swatchbookAPIDomain = swatchbookAPIDomain;
		this.swatchbookAPIToken = swatchbookAPIToken;
		this.useSwatchbookPermanentAPIToken = useSwatchbookPermanentAPIToken;
	}
	
	public String getSwatchbookUser() {
		return swatchbookUser;
	}

	public String getSwatchbookPassword() {
		return swatchbookPassword;
	}

	public String getSwatchbookAPIToken() {
		return swatchbookAPIToken;
	}

	public String getSwatchbookAPIDomain() {
		return swatchbookAPIDomain;
	}

	public boolean useSwatchbookPermanentAPIToken() {
		return useSwatchbookPermanentAPIToken;
	}
	

}
