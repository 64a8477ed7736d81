package com.solsadex.junon.shared;

/**
 * Defines minimum engagements to be fulfilled when building an
 * NProperty identifier.
 *
 */
public interface NPropIdentifierIF {

	/**
	 * Gets the signature used to uniquely identify an NProperty with a String 
	 * for the case it has to be serialized.
	 * 
	 * @return the signature.
	 */
	String getSignature();

}
