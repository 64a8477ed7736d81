/*
 * PRE element; the static beginTag and endTag let callers write the opening and closing tags
 * without building an instance.
 */
package com.solsadex.basic.html;

public class Preformated extends TaggedItem
{

    private static final String TAG = "PRE";
    
    public Preformated(Object obj)
    {
        super(TAG, obj);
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
