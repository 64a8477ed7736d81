package com.solsadex.basic.dictionnary;

/**
 * <b>dictionary</b><b>[fr]</b> Permet l'évaluation<b>[eng]</b> Allows evaluation.
 */
public interface StringsToEvaluateIF {
	/** Facility to evaluate the value of a string.
	 * @param value string to evaluate */
    String evaluate(String value);
}
