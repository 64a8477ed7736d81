package com.solsadex.basic.misc;

/**
 * interface <b>IsEmptyIF</b><br>
 * Interface utilisée pour informer que les éléments équivalent à vide<br/>
 */
public interface IsEmptyIF {

}
