/*
 * Builds the markup for one input element once, at construction, and keeps it as the string
 * toString returns. Subclasses choose the type and pass name, value, raw extra attribute text and
 * size; the shorter constructors pass null for par and -1 for size.
 */
package com.solsadex.basic.html;

public class GeneralInput
{
    private Object obj;
    
    public GeneralInput( String type,  // Type of the input (e.g. text, checkbox, radio ...
                         Object obj, String name, String value, String par, int size)
    {
        // A null type yields an empty string instead of an element. Otherwise an optional caption
        // plus two spaces comes first, then a newline and the tag; name and value are escaped and
        // added only when non-null, size only when positive, and par is appended raw, so it must
        // start with a space. E.g. type text, name q, size 5 gives <input type="text" name="q"
        // size="5">.
        this.obj = type != null ? 
                ((obj != null) ? obj + "  " : "") + "\n" + "<input" + " type=\"" + type + "\"" +
                                                    (name  != null ?  " name=\"" + escapeAttribute(name) + "\""   : "") +
                                                    (value != null ?  " value=\"" + escapeAttribute(value) + "\"" : "") +
                                                    (size  > 0     ?   " size=\"" + size + "\""        : "") + 
                                                    (par   != null ?           par                     : "") +
                                                     ">"
                : "";

    }
    
    public GeneralInput( String type,  // Type of the input (e.g. text, checkbox, radio ...
                         Object obj, String name, String value) 
    {
        this(type, obj, name, value, null, -1);
    }
    
    public GeneralInput( String type,  Object obj, String name, String value, int size)
                        
    {
        this(type, obj, name, value, null, size);
    }
    
    public String toString()
    {
        return obj.toString();
    }

    private static String escapeAttribute(String s)
    {
        // '&' is replaced first so the ampersands of later entities are not escaped again; callers
        // only pass non-null values.
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
