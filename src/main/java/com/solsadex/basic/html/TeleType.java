/*
 * Wraps an object's string form in a TT element, unescaped.
 */
package com.solsadex.basic.html;

public class TeleType extends TaggedItem
{
    public TeleType(Object obj)
    {
        super("TT", obj);
    }
}
