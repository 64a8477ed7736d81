/*
 * OPTION element carrying an escaped VALUE attribute and optionally the selected flag; the text
 * between the tags is not escaped.
 */
package com.solsadex.basic.html;

public class Option extends TaggedItem
{
	private static final String TAG = "OPTION";
	
	public Option(String value, String text)
	{
		super(TAG, getPar(value), text);
	}
	
	public Option(String value, String text, boolean selected)
	{
		super(TAG, getPar(value, selected), text);
	}
	
	private static String getPar(String value, boolean selected)
	{
		 // Example: value a&b with selected true gives VALUE="a&amp;b" selected.
		 return "VALUE=\"" + escapeAttribute(value) + "\"" + (selected ? " selected" : "");
	}
	
	private static String escapeAttribute(String s)
	{
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	private static String getPar(String value)
	{
		return getPar(value, false);
	}
}
