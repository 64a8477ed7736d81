/*
 * Wraps an object's string form in a B element, unescaped.
 */
package com.solsadex.basic.html;

public class Bold extends TaggedItem
{
	public Bold(Object obj)
	{
		super("B", obj);
	}
	
}
