/*
 * Contract for reporting whether another object holds different values.
 */
package com.solsadex.basic.misc;

public interface IsDifferentValuesIF {

	boolean isDifferentValues(Object objectToCompare);

}
