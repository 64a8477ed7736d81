/*
 * Format that prints an object through ParsedText. It appends the text with HTML removed by
 * StringUtil.html2Text, or the tooltip text when there is no text, or nothing when both are null.
 * Parsing is not supported and throws UnsupportedOperationException.
 */
package com.solsadex.util.swing.table;

import com.solsadex.util.StringUtil;
import com.solsadex.util.swing.ParsedText;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class ParsedStringFormat extends Format
{
	@Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
    	ParsedText pt = new ParsedText(obj);

        if (pt.getText() != null)
        {
            toAppendTo.append(StringUtil.html2Text(pt.getText()));
        }
        else if (pt.getToolTipText() != null)
        {
            toAppendTo.append(StringUtil.html2Text(pt.getToolTipText()));
        }

        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
