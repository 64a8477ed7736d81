/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.solsadex.util.svg;

public class SalamenderRenderer {
}
