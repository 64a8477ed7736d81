/*
 * Renders a form element whose body is an optional caption followed by the concatenated string
 * forms of its inputs.
 */
package com.solsadex.basic.html;

public class Form extends TaggedItem
{
    public static final String GET = "GET";
    public static final String POST = "POST"; 
    
    /**
     * Joins each element's toString with no separator; an empty array yields "", and a null array
     * throws NullPointerException.
     */
    public static String inputsPrint(Object[] inputs)
    {
        StringBuilder buff = new StringBuilder();
        
        for(int i = 0; i < inputs.length; i++)
            buff.append(inputs[i].toString());
        
        return buff.toString();
    }
    
    public Form(String action, Object obj, Object[] inputs)
    {
        this(action, obj, GET, inputs);
    }
            
    public Form(String action, Object obj, String method, Object[] inputs)
    {
        // Action is escaped and quoted, method is not; a caption is followed by two spaces before
        // the first input.
        super("form", "method=" + method + " action =\"" + escapeAttribute(action) + "\"",
              (obj != null ? obj + "  " : "") + inputsPrint(inputs));
    }
    
    private static String escapeAttribute(String s)
    {
        if (s == null)
            return null;
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
