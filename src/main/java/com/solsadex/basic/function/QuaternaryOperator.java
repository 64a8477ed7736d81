/*
 * Function of four arguments of one type, returning that type.
 */
package com.solsadex.basic.function;

public interface QuaternaryOperator<T>
{
      public T apply(T t1, T t2, T t3, T t4);
}
