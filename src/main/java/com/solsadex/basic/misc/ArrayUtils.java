package com.solsadex.basic.misc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Outils sur les tableaux.
 */
public final class ArrayUtils {

	private ArrayUtils() {
	}

	/** @return une liste modifiable des elements du tableau (vide si le tableau est null) */
	public static <T> List<T> toList(T[] array) {
		// Copied into an ArrayList because Arrays.asList alone is fixed-size and writes through to
		// the array.
		return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
	}

	/** @return un nouveau tableau (du type du premier) avec les elements des deux tableaux */
	public static <T> T[] concat(T[] t1, T[] t2) {
		if (t1 == null) {
			return t2 == null ? null : t2.clone();
		}
		if (t2 == null) {
			return t1.clone();
		}
		// copyOf keeps the component type of t1, so t2 elements outside it throw
		// ArrayStoreException.
		T[] result = Arrays.copyOf(t1, t1.length + t2.length);
		System.arraycopy(t2, 0, result, t1.length, t2.length);
		return result;
	}
}
