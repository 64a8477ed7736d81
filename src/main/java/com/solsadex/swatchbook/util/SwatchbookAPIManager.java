package com.solsadex.swatchbook.util;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.StringUtil;
import com.solsadex.swatchbook.api.SwatchbookAPI;
import com.solsadex.swatchbook.api.User;

import java.io.IOException;
import java.util.Objects;

/**
 * Allows to get a SwatchbookAPI instance according to parameters.
 */
public class SwatchbookAPIManager {
	private static final LoggerIF LOGGER = Logger.getLogger(SwatchbookAPIManager.class);
 	private SwatchbookAPI swatchbookAPI = null;
 	private String errorMessage = null;

	/**
	 * Two nulls count as equal.
	 */
	private static boolean equalsIgnoreCase(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	/**
	 * Reuses the cached instance while it still matches the parameters, otherwise builds a new
	 * one, so the result is never null. The parameters must not be null.
	 */
	public SwatchbookAPI getSwatchbookAPI(SwatchbookParameters swatchbookParameters, ImportParametersIF importParametersManagement) throws IOException {
		// A recorded token is tried first even in user/password mode, and it is checked below like
		// any reused instance.
		if (swatchbookAPI == null && !StringUtil.isNullOrEmpty(swatchbookParameters.getSwatchbookAPIToken())) {
			// create an SwatchbookAPI instance with the recorded API token 
			swatchbookAPI = new SwatchbookAPI(null, null, swatchbookParameters.getSwatchbookAPIDomain(), swatchbookParameters.getSwatchbookAPIToken());
		}
 		if (swatchbookAPI != null) {
 			// check that this instance can access
 			if (swatchbookParameters.useSwatchbookPermanentAPIToken()) {
 				// check that the API token is the same as that currently recorded
 	 			if (!Objects.equals(swatchbookAPI.getApiToken(), swatchbookParameters.getSwatchbookAPIToken())) {
 	 				swatchbookAPI = null;
 	 			}
 			} else {
 	 			try {
 	 				// check that the authenticated user is the same as that currently recorded
 					User me = swatchbookAPI.getMe();
 	 				if (me == null || !equalsIgnoreCase(me.getEmail(), swatchbookParameters.getSwatchbookUser())) {
 	 					swatchbookAPI = null;
 	 				} else {
 	 					// the API token used to create this swatchbookAPI instance may be temporary
 	 					// so that we make it known to the plugin manager so that it can update the parameters
 	 					// on the next transaction if necessary 
 	 					if (importParametersManagement != null) importParametersManagement.setTemporaryAPIDomainAndToken(swatchbookAPI.getApiDomain(), swatchbookAPI.getApiToken());
 	 				}
 				} catch (IOException ioe) {
 					// A failed check is logged and handled like a user mismatch, so a fresh login
 					// follows instead of an exception.
 					LOGGER.warn("get connected user", ioe);
 					swatchbookAPI = null;
 				}
 			}
 		}
 		if (swatchbookAPI == null) {
 			// if there is no instance yet, we create one with the recording data
 			if (swatchbookParameters.useSwatchbookPermanentAPIToken()) {
 				swatchbookAPI = new SwatchbookAPI(null, null, swatchbookParameters.getSwatchbookAPIDomain(), swatchbookParameters.getSwatchbookAPIToken());
 			} else {
				swatchbookAPI = new SwatchbookAPI(swatchbookParameters.getSwatchbookUser(), swatchbookParameters.getSwatchbookPassword(), null, null);
				// Only a password login updates errorMessage, so after a token login it keeps its
				// earlier value.
				errorMessage = swatchbookAPI.getErrorMessage();
 				// the API token used to create this swatchbookAPI instance may be temporary
 				// so that we make it known to the plugin manager so that it can update the parameters
 				// on the next transaction if necessary 
	 			if (importParametersManagement != null) importParametersManagement.setTemporaryAPIDomainAndToken(swatchbookAPI.getApiDomain(), swatchbookAPI.getApiToken());
			}
 		}
 		return swatchbookAPI;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void logout() throws IOException {
		if (swatchbookAPI != null) {
			swatchbookAPI.logout();
		}
	}


}
