/*
 * Function of three arguments of one type, returning that type.
 */
package com.solsadex.basic.function;

public interface TernaryOperator<T>
{
      public T apply(T t1, T t2, T t3);
}
