/*
 * Implemented by models that can report whether they are read-only.
 */
package com.solsadex.util.swing.table;

public interface ReadOnlyModel
{
    boolean isReadOnly();
}
