/*
 * TD element with optional raw attribute text, plus helpers that build WIDTH attributes meant to
 * be passed as par. The constructor takes obj before par, the reverse of TaggedItem's order.
 */
package com.solsadex.basic.html;

public class TableCell extends TaggedItem
{
    private static final String TAG = "TD";
    private static final String WIDTH_BEGIN = "WIDTH=\"";
    private static final String WIDTH_END   = "\"";

    public TableCell(Object obj)
    {
        super(TAG, obj);
    }
    
    public TableCell(Object obj, String par)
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

    /**
     * Example: 120 gives WIDTH="120"; getWidth(25) instead gives WIDTH="25%".
     */
    public static String getPixelWidth(int width)
    {
        return WIDTH_BEGIN + width + WIDTH_END;
    }

    public static String getWidth(int width)
    {
        return WIDTH_BEGIN + width + "%" + WIDTH_END;
    }
}
