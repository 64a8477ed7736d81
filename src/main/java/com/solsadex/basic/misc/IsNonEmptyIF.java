package com.solsadex.basic.misc;

/**
 * interface <b>IsNonEmptyIF</b><br>
 * Interface utilisée pour informer que les éléments non vides<br/>
 */
public interface IsNonEmptyIF {

}
