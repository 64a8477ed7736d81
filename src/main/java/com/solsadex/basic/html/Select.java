/*
 * SELECT element with an escaped, quoted NAME attribute, whose body is any object's string form
 * such as concatenated Option items.
 */
package com.solsadex.basic.html;

public class Select extends TaggedItem
{
    private static final String TAG = "SELECT";
    
    public Select(String name, Object obj)
    {
    	 super(TAG, "NAME=\"" + escapeAttribute(name) + "\"", obj);
    }
    
    private static String escapeAttribute(String s)
    {
        if (s == null)
            return null;
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * The static helpers write a bare SELECT tag without the NAME attribute.
     */
    public static String beginTag()
    {
        return TaggedItem.beginTag(TAG);
    }

    public static String endTag()
    {
        return TaggedItem.endTag(TAG);
    }

}
