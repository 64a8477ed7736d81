/*
 * Base of the HTML element classes: holds a tag name, optional raw attribute text and a content
 * object, and renders them as opening tag, content, closing tag.
 */
package com.solsadex.basic.html;

public class TaggedItem
{
    private String tag, par;
    private Object obj;
    
    public TaggedItem(String tag, Object obj)
    {
        this.tag = tag;
        this.obj = obj;
    }
    
    public TaggedItem(String tag, String par, Object obj)
    {
        this.tag = tag;
        this.par = par;
        this.obj = obj;
    }
    public String toString()
    {
        // Content is neither escaped nor null-checked, so a null obj prints as "null"; e.g. tag B,
        // par null, obj x gives <B>x</B>.
        return beginTag(tag, par) + obj + endTag(tag);
    }
    
    public static String beginTag(String tag)
    {
    	return beginTag(tag, null);
    }
    
    public static String beginTag(String tag, String par)
    {
        // The space before par is added here, so par holds only attribute text, e.g. TD with
        // WIDTH="5" gives <TD WIDTH="5">.
        return "<" + tag + ((par != null) ? " " + par : "") + ">";
    }
    
    public static String endTag(String tag)
    {
        return "</" + tag + ">";
    }

}
