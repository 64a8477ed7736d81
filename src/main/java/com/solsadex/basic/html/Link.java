/*
 * Anchor element whose href is escaped and quoted while the link text is written unescaped.
 */
package com.solsadex.basic.html;

public class Link extends TaggedItem
{

    public Link(String name, String url)
    {
        super("a", "href= \"" + escapeAttribute(url) + "\"", name);
    }

    private static String escapeAttribute(String s)
    {
        if (s == null)
            return null;
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
