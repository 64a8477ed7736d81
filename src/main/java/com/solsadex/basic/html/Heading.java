/*
 * Heading element whose level is used as given, so 7 yields H7.
 */
package com.solsadex.basic.html;

public class Heading extends TaggedItem
{
    public Heading(int level, Object obj)
    {
        super("H" + level, obj);
    }

    public Heading(int level, String par, Object obj)
    {
        super("H" + level, par, obj);
    }
}
