/*
 * Wraps an object's string form in a SMALL element, unescaped.
 */
package com.solsadex.basic.html;

public class Small extends TaggedItem
{
	public Small(Object obj)
	{
		super("SMALL", obj);
	}
	
}
