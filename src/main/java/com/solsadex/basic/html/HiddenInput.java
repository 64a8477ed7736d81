/*
 * Hidden input carrying a name/value pair, with no caption.
 */
package com.solsadex.basic.html;

public class HiddenInput extends GeneralInput
{
    public HiddenInput(String name, String value)
    {
	    super("hidden", null, name, value);
    }
}
