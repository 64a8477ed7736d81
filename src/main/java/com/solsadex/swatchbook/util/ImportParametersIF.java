/*
 * Callback that receives an API domain and a token which may be temporary.
 */
package com.solsadex.swatchbook.util;

public interface ImportParametersIF {
	void setTemporaryAPIDomainAndToken(String temporaryAPIDomain, String temporaryAPIToken);
}
