/*
 * Anchor whose visible text is the URL itself, unescaped.
 */
package com.solsadex.basic.html;

public class AutoLink extends Link
{
    public AutoLink(String url)
    {
    	super(url, url);
    }
}
