/*
 * Text field with caption and name, optionally a preset value and a visible size.
 */
package com.solsadex.basic.html;

public class TextInput extends GeneralInput
{
	public TextInput(Object obj, String name, String value)
        {
		super("text", obj, name, value);
	}
	public TextInput(Object obj, String name, String value, int size)
        {
		super("text", obj, name, value, size);
	}
	public TextInput(Object obj, String name)
        {
		// A null value leaves the value attribute out, so the field starts empty; sizes of zero or
		// less are dropped too.
		super("text", obj, name, null);
	}
	public TextInput(Object obj, String name, int size)
        {
		super("text", obj, name, null, size);
	}
}
