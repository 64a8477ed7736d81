/*
 * Reset button whose name also serves as its label through value.
 */
package com.solsadex.basic.html;

public class ResetInput extends GeneralInput
{
    public ResetInput(String name)
    {
        super("reset", null, name, name);
    }
}
