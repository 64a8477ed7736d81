package com.solsadex.basicee.ws.rs;

public class UriBuilderHelper {

	/**
	 * Escapes curly braces in the {@code unescaped} string with {@code %7B},
	 * {@code %7D} values.
	 * 
	 * @param unescaped string to escape, can be {@code null}
	 * @return escaped string or {@code null} if {@code unescaped} string
	 *         is {@code null}
	 */
	public String escapeCurlyBraces(String unescaped) {
		// Braces would otherwise be read as URI template parameters; %7B and %7D percent-encode
		// them.
		return unescaped != null
				? unescaped.replace( "{", "%7B" ).replace( "}", "%7D" )
				: null;
	}
}
