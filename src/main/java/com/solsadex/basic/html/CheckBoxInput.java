package com.solsadex.basic.html;

public class CheckBoxInput extends GeneralInput
{
    public CheckBoxInput(Object obj, String name, String value)
    {
	    super("checkbox", obj, name, value);
    }
    
    public CheckBoxInput(Object obj, String name, String value, boolean check)
    {
	    // The leading space separates " checked" from the prior attribute; size -1 leaves the size
	    // attribute out.
	    super("checkbox", obj, name, value, check ? " checked" : "", -1);
    }
}
