/*
 * P element around any object, with optional raw attribute text par.
 */
package com.solsadex.basic.html;

public class Paragraph extends TaggedItem
{
    private static final String TAG = "P";
    public Paragraph(Object obj)
    {
        super(TAG, obj);
    }
    
    public Paragraph(String par, Object obj)
    {
        super(TAG, par, obj);
    }
}
