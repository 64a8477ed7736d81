/*
 * Callback that receives the new row height after a row resize.
 */
package com.solsadex.util.swing.table;

import java.util.EventListener;

public interface RowIsResizedListener extends EventListener
{
    public void rowIsResized(int newValue);
}
