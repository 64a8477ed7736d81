/*
 * Lets a value give its own tooltip text, which SwingUtil.getToolTipText prefers.
 */
package com.solsadex.util.swing;

public interface ToolTipIF {
    String getToolTipText();
}
