/*
 * THEAD element around any object, with optional raw attributes and static helpers that write the
 * tags alone.
 */
package com.solsadex.basic.html;

public class TableHead extends TaggedItem
{
    private static final String TAG = "THEAD";
    public TableHead(Object obj)
    {
        super(TAG, obj);
    }
    /**
     * Takes obj before par, the reverse of TaggedItem's order.
     */
    public TableHead(Object obj, String par)
    {
        super(TAG, par, obj);
    }
    
    public static String beginTag()
    {
        return TaggedItem.beginTag(TAG);
    }

    public static String endTag()
    {
        return TaggedItem.endTag(TAG);
    }
}
